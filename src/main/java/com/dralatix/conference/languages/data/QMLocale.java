package com.dralatix.conference.languages.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * A language an event's data is offered in: its display name (e.g. "Deutsch") and its locale code
 * (e.g. "de_DE"). Built from a getLocaleList entry {"name":..,"locale":..} or from a name and a
 * code; lists show the name.
 */
public class QMLocale {

    static final String JSON_NAME = "name";
    static final String JSON_LOCALE = "locale";

    private String name;
    private String locale;

    public QMLocale(String name, String locale) {
        this.name = name;
        this.locale = locale;
    }

    public QMLocale(JSONObject jsonObject) throws JSONException {
        this.locale = jsonObject.getString(JSON_LOCALE);
        this.name = jsonObject.optString(JSON_NAME, locale);
    }

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * The device's locale as language_COUNTRY, e.g. "en_US".
     */
    public static String getSystemLocale() {
        Locale systemLocale = Locale.getDefault();
        return systemLocale.getLanguage() + "_" + systemLocale.getCountry();
    }

    @Override
    public String toString() {
        return name;
    }
}
