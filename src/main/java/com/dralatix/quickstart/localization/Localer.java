package com.dralatix.quickstart.localization;

/**
 * Helper class for getting and setting custom locale strings.
 * <p/>
 * These are strings that can be customized, in order to change defaults or to
 * support different languages.
 */
public abstract interface Localer {
    public abstract void setLocaleKeyIndicator(boolean showLocaleKey);

    public abstract String getString(String key);

    public abstract String getString(String key,
                                     String... args);

    public abstract String getContainerString(L key, String defaultText,
                                              String... arguments);

    public abstract String getString(L key);

    public abstract String getString(L key, String... arguments);

}
