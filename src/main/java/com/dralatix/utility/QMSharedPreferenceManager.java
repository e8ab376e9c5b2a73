/*
 * Contract for typed key-value preference storage, plus the key names callers use with it. Each
 * typed put, get, contains and remove comes in two overloads: one takes a QMContext to scope the
 * key to an app, and one does not. In the implementation shown, the form without a context passes
 * null and uses the key unprefixed. Typed getters take a default that is returned when the key is
 * absent.
 */
package com.dralatix.utility;

import com.dralatix.core.QMContext;

import java.util.Set;

public interface QMSharedPreferenceManager {
    
    /**
     * Interface fields are implicitly public, static and final, so the mix of modifiers on these
     * constants changes nothing. The string values, not the constant names, are what reach storage
     * after any app prefix and transform. Editing a value therefore leaves data saved under the
     * old key unreachable.
     */
    static final String SP_HAS_VIEWED_INTRO_VIDEO = "hasViewedIntroVideo";
    static final String SP_LAST_MEETING_UPDATES_TIME_STAMP = "LastMeetingUpdateTimeStamp";
    static final String SP_SPEAKOUT_LAST_UPDATE_TIMESTAMP = "speakoutLastpUpdateTimeStamp";
    static final String SP_SHOULD_SHOW_SNAP_SPLASH = "shouldShowSnapSplash";
    /**
     * These three stored values do not match their constant names. Keep the values unchanged when
     * renaming the constants.
     */
    static final String SP_MANDATORY_APP_VERSION = "archivedVersion";
    static final String SP_MANDATORY_APP_UPDATE_URL = "archivedAppUpdateUrl";
    static final String SP_MANDATORY_APP_REQUIRE_UPDATE = "archivedApp";
    static final String SP_TIME_ZONE_FROM_QUICKSTART = "timeZoneFromQuickstartCMS";
    /**
     * Unlike the other values, these two end in an underscore.
     */
    static final String SP_DATABASE_ENCRYPTED_PREFIX = "dbEncrypted_";
    static final String SP_DATABASE_SWAP_NEW_VINTAGE_TIME_PREFIX = "dbSwapNewVintagTime_";
    static final String SP_TIMEZONE = "globalTimeZone"; 
    static final String SP_TIME_ZONE_CANDIDATE = "globalTimeZoneCandidate"; 
    public static final String SP_APPLICATION_FIRST_LAUNCH = "applicationFirstLaunch"; 
    static final String SP_ISTABLET = "deviceIsTablet";
    static final String SP_HAS_LOGGED_IN_ONCE = "hasLoggedInOnce";
    public static final String SP_PIXELS_AVAILABLE_FOR_MAIN_ICONS = "pixelsAvaialble"; 
    public static final String SHARED_PREFERENCE_IS_FIRST_TIME_ON_ACTIVITY_RESULT = "firstOnActivityResult"; 
    public static final String CURRENT_SELECTED_LOCALE = "selectedLocale"; 
    public static final String CANDIDATE_LOCALE = "candidateLocale"; 
    public static final String SP_APPLICATION_HAS_CHANGED_LOCALE = "applicationHasChangedLocale";
    public static final String SP_APPLICATION_HAS_SHOWN_ENTERPRISE_LOCALE = "applicationHasShownEnterpriseLocale";
    public static final String SP_APPLICATION_HAS_ENCRYPTED_DB = "applicationHasDoneInitialDBEncryption"; 
    public static final String CURRENT_SNAP_EVENT_APP_ID = "snapEventAppId";
    public static final String CONTAINER_APP_ID = "containerAppId";
    public static final String SP_SETTING_DEV_SHOW_LOCALE_KEY = "settingDev_showLocaleKey";
    public static final String SP_SETTING_DEV_SHOW_SHOW_DRAWER_MAIN_EVENTS = "settingDev_showDrawerMainEvent";
    
    public static final String SP_CONTAINER_HAS_SHOWN_LANGUAGE_STARTUP_EVENT = "containerHasShownLanguageStartupEvent";

    /**
     * A null qmContext behaves like the overload without a context in the implementation shown.
     */
    void putStringSharedPreferences(QMContext qmContext, String key, String value);

    void putStringSharedPreferences(String key, String value);

    void putStringSetSharedPreferences(QMContext qmContext, String key, Set<String> values);

    void putStringSetSharedPreferences(String key, Set<String> values);

    void putIntSharedPreferences(QMContext qmContext, String key, int value);

    void putIntSharedPreferences(String key, int value);

    void putLongSharedPreferences(QMContext qmContext, String key, long value);

    void putLongSharedPreferences(String key, long value);

    void putFloatSharedPreferences(QMContext qmContext, String key, float value);

    void putFloatSharedPreferences(String key, float value);

    void putBooleanSharedPreferences(QMContext qmContext, String key, boolean value);

    void putBooleanSharedPreferences(String key, boolean value);

    String getStringSharedPreferences(QMContext qmContext, String key, String defaultValue);

    String getStringSharedPreferences(String key, String defaultValue);

    /**
     * The only getter without a default value. The implementation shown returns an empty set for a
     * missing key.
     */
    Set<String> getStringSetSharedPreferences(String key);

    Set<String> getStringSetSharedPreferences(QMContext qmContext, String key);

    int getIntSharedPreferences(QMContext qmContext, String key, int defaultValue);

    int getIntSharedPreferences(String key, int defaultValue);

    long getLongSharedPreferences(QMContext qmContext, String key, long defaultValue);

    long getLongSharedPreferences(String key, long defaultValue);

    float getFloatSharedPreferences(QMContext qmContext, String key, float defaultValue);

    float getFloatSharedPreferences(String key, float defaultValue);

    boolean getBooleanSharedPreferences(QMContext qmContext, String key, boolean defaultValue);

    boolean getBooleanSharedPreferences(String key, boolean defaultValue);

    boolean containsKey(QMContext qmContext, String key);

    boolean containsKey(String key);

    /**
     * The public and abstract modifiers are implicit for interface methods and change nothing.
     */
    public abstract void removeKey(String key);

    void removeKey(QMContext qmContext, String key);

}
