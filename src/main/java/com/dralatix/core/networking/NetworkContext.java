/*
 * Extends QMContext with per-request settings; cacheRequired and callbackKey decide whether, and
 * under which key, an offline request is cached.
 */
package com.dralatix.core.networking;

import com.dralatix.core.QMContext;

public class NetworkContext extends QMContext {

	public String locale;
	public String attendeeId;
	public boolean cacheRequired;
	public String callbackKey;
	
	/**
	 * Leaves every field null or false, so cacheRequired is off and offline requests are not
	 * cached.
	 */
	public NetworkContext() {
		
	}
	
	public NetworkContext(String appId, String locale, String attendeeId, boolean cacheRequired, String callbackKey) {
		super(appId);
		this.locale = locale;
		this.attendeeId = attendeeId;
		this.cacheRequired = cacheRequired;
		this.callbackKey = callbackKey;
	}
}
