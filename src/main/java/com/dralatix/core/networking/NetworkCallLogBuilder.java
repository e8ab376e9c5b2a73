/*
 * Collects key/value pairs for one HTTP call and writes them as a framed block of info-level lines
 * through QL, tagged as either a request or a response. A caller builds it with the context, URL
 * and direction, adds pairs with logValueSameLine or logValueSeparateLine, then calls log. log
 * writes a start line, one line per pair in the order added, then an end line. The list is never
 * cleared, so calling log twice writes every pair again.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;

public class NetworkCallLogBuilder {

	/**
	 * Marks the start and end lines of an outbound block, for example "---> HTTP <url>"; inbound
	 * blocks use the reversed arrow below.
	 */
	static final String NETWORK_CALL_OUTBOUND_PREFIX = "--->";
	static final String NETWORK_CALL_INBOUND_PREFIX = "<---";
	QMContext mQMContext;
	String url;
	boolean isOutboundCall = false;
	
	private ArrayList<NetworkLogKeyValue> logKeyValues;
	
	public NetworkCallLogBuilder(QMContext qmContext,
								 String url,
								 boolean isOutboundCall) {
		this.isOutboundCall = isOutboundCall;
		this.url = url;
		mQMContext = qmContext;
		logKeyValues = new ArrayList<>();
	}
	
	public void logValueSameLine(String key, String value){
		// TextUtils.isEmpty is true for both null and "", so a pair without a key is silently
		// dropped; a null value is kept and String.format prints it as "null".
		if (!TextUtils.isEmpty(key)) {
			NetworkLogKeyValue logKeyValue = new NetworkLogKeyValue(key, value, false);
			logKeyValues.add(logKeyValue);
		}
	}
	
	public void logValueSeparateLine(String key, String value){
		if (!TextUtils.isEmpty(key)) {
			NetworkLogKeyValue logKeyValue = new NetworkLogKeyValue(key, value, true);
			logKeyValues.add(logKeyValue);
		}
	}
	
	/**
	 * Performs the actual logging based on the active key-value pairs added
	 */
	public void log(){
		String startPrefix;
		String callTypeString;
		if (isOutboundCall) {
			startPrefix = NETWORK_CALL_OUTBOUND_PREFIX;
			callTypeString = 
					QL.LOG_KEY.NetworkRequest.name();
		}
		else {
			startPrefix = NETWORK_CALL_INBOUND_PREFIX;
			callTypeString = 
					QL.LOG_KEY.NetworkResponse.name();
		}
		// Every line of one block shares this tag, for example "NetworkRequest-Retrofit" for an
		// outbound call.
		callTypeString = callTypeString + "-Retrofit";
		
		QL.tag(mQMContext, callTypeString).i(String.format("%s HTTP %s", startPrefix, url));
		for (NetworkLogKeyValue logKeyValue : logKeyValues) {
			String stringToLog = String.format("%s: %s", logKeyValue.getKey(), logKeyValue.getValue());
			if (logKeyValue.isSeparateLine()) {
				// Wrapping in blank lines sets a separate-line value apart from the one-line
				// entries around it in the log output.
				stringToLog = "\n" + stringToLog + "\n";
			}
			QL.tag(mQMContext, callTypeString).i(stringToLog);
		}
		QL.tag(mQMContext, callTypeString).i(String.format("%s END HTTP %s", startPrefix, url));
	}
	
	/**
	 * Non-static inner class, so each pair keeps a reference to the builder that created it.
	 */
	class NetworkLogKeyValue {
		String key;
		String value;
		boolean separateLine = false;
		
		public NetworkLogKeyValue(String key, String value, boolean separateLine) {
			this.key = key;
			this.value = value;
			this.separateLine = separateLine;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getValue() {
			return value;
		}
		
		public boolean isSeparateLine() {
			return separateLine;
		}
	}
}
