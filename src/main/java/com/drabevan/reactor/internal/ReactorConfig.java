/*
 * Holds the connection's timing limits in milliseconds, an optional device id and a string
 * settings lookup with caller-supplied defaults. The timing values have no setters, so they stay
 * at the values declared here. ReactorConnection uses them for its ping and timeout checks, and
 * SslCertificateManager uses the settings to find its keystore.
 */
package com.drabevan.reactor.internal;

import java.util.HashMap;
import java.util.UUID;

public class ReactorConfig {
	
	private int pingDelay = 30000;
	private int pingPeriod = 10000;
	private int pingTimeout = 120000;
	private int reconnectDelay = 20000;
	private int connectTimeout = 120000;
	private int networkTimeout = 300000;
	private UUID deviceId = null;
	
	public void setDeviceId(UUID newDeviceId) {
		this.deviceId = newDeviceId;
	}
	
	public UUID getDeviceId() {
		return this.deviceId;
	}
	
	/**
	 * Returns defaultValue when the name has no entry or maps to null.
	 */
	public String getSetting(String name, String defaultValue) {
		String rt = this.settings.get(name);
		if (rt == null) {
			return defaultValue;
		}
		return rt;
	}
	
	public int getPingDelay() {
		return pingDelay;
	}
	public int getPingPeriod() {
		return pingPeriod;
	}
	public int getPingTimeout() {
		return pingTimeout;
	}
	public int getReconnectDelay() {
		return reconnectDelay;
	}
	public int getConnectTimeout() {
		return connectTimeout;
	}
	public int getNetworkTimeout() {
		return networkTimeout;
	}

	private HashMap<String, String> settings = new HashMap<String, String>();
}
