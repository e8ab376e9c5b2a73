/*
 * Checks an event's status and platform strings through one lazily created instance. Every check
 * returns false for null input instead of throwing.
 */
package com.dralatix.snap;

public class SnapEventStatusUtil {

    protected static final String STATUS_LOCKED = "Locked";
    protected static final String STATUS_ACTIVE = "Active";
    protected static final String STATUS_INACTIVE = "Inactive";

    private static SnapEventStatusUtil instance;

    private SnapEventStatusUtil() {
        super();
    }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SnapEventStatusUtil getInstance() {
        if (instance == null) {
            instance = new SnapEventStatusUtil();
        }

        return instance;
    }
    
    /**
     * Whether the status is "Locked".
     */
    public boolean isLocked(String status){
    	return (status == null) ? false: status.equals(STATUS_LOCKED);
    }
    
    /**
     * Whether the status is "Active" or "Locked".
     */
    public boolean isActive(String status){
    	// Matching is exact and case-sensitive, so "active" or "Active " returns false, and null
    	// returns false before any equals call.
    	return status != null && (status.equals(STATUS_ACTIVE) || status.equals(STATUS_LOCKED)) && (!status.equals(STATUS_INACTIVE));
    }

    /**
     * Whether the platform string contains "android", ignoring case.
     */
    public boolean isEnabledOnThisPlatform(String platform){
    	// Any substring match counts, so both "Android,iOS" and "ANDROID" return true.
    	return (platform == null) ? false : platform.toLowerCase().contains("android");
    }
    
}
