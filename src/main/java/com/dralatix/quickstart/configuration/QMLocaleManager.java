/*
 * Adds setters for the selected and candidate locales, plus the "en_US" default.
 */
package com.dralatix.quickstart.configuration;

public interface QMLocaleManager extends QMLocaleAccessor {
    
    public static final String LOCALE_DEFAULT = "en_US";
    
    public String getCandidateLocale();
    public void setCandidateLocale(String locale);
    public void setSelectedLocale(String locale);
}
