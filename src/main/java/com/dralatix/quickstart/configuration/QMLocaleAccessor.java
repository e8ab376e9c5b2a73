package com.dralatix.quickstart.configuration;

public interface QMLocaleAccessor {
    
    public String getLocaleName(String filteredResults);
    
    public String getSelectedLocale();
    
}
