/*
 * Gives the selected locale and a display name for a locale string.
 */
package com.dralatix.quickstart.configuration;

public interface QMLocaleAccessor {
    
    public String getLocaleName(String locale);
    
    public String getSelectedLocale();
    
}
