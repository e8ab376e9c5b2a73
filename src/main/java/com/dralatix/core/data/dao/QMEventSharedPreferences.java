/*
 * Declares a typed key/value settings store keyed by a setting id. Each getter comes in two forms:
 * one returns a fallback chosen by the implementation, the other returns a default given by the
 * caller.
 */
package com.dralatix.core.data.dao;

public interface QMEventSharedPreferences {

	void setStringValue(String settingId, String value);
	void setIntValue(String settingId, int value);
	void setLongValue(String settingId, long value);
	void setBooleanValue(String settingId, boolean value);

	String getStringValue(String settingId);
	String getStringValue(String settingId, String defaultStringValue);
	int getIntValue(String settingId);
	int getIntValue(String settingId, int defaultIntValue);
	long getLongValue(String settingId);
	long getLongValue(String settingId, long defaultLongValue);
	boolean getBooleanValue(String settingId);
	boolean getBooleanValue(String settingId, boolean defaultBooleanValue);
}
