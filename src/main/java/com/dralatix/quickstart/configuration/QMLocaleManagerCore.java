/*
 * Stores a selected and a candidate locale for each app id in shared preferences, and turns locale
 * codes into display names. Each preference key is a fixed prefix with the app id appended, so
 * every app id gets its own pair of entries. Display names come from a fixed table first. Codes
 * not in the table fall back to java.util.Locale, which names the language in that language
 * itself.
 */
package com.dralatix.quickstart.configuration;

import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Locale;

public class QMLocaleManagerCore extends QMBaseLocaleManager {

    /**
     * This table is checked before the Locale fallback, so its entries win over platform names.
     * For example, "ru_RU" yields "Russian" rather than the language's own name. Keys must match
     * the exact code string, including case and underscore.
     */
    private static HashMap<String, String> LOCALE_LANGUAGE_MAP = new HashMap<String, String>();
    private QMSharedPreferenceManager qpSharedPreference = new QMSPManagerImpl(QMApplication.context);

    static {
        // set up the basic language map
        LOCALE_LANGUAGE_MAP.put("de_DE", "Deutsch");
        LOCALE_LANGUAGE_MAP.put("en_CA", "English (Canada)");
        LOCALE_LANGUAGE_MAP.put("en_US", "English (US)");
        LOCALE_LANGUAGE_MAP.put("es_ES", "Español");
        LOCALE_LANGUAGE_MAP.put("fr_CA", "Français (Canada)");
        LOCALE_LANGUAGE_MAP.put("fr_FR", "Français (France)");
        LOCALE_LANGUAGE_MAP.put("it_IT", "Italiano");
        LOCALE_LANGUAGE_MAP.put("ja_JP", "日本語");
        LOCALE_LANGUAGE_MAP.put("ko_KR", "한국어");
        LOCALE_LANGUAGE_MAP.put("pt_BR", "Português");
        LOCALE_LANGUAGE_MAP.put("ru_RU", "Russian");
        LOCALE_LANGUAGE_MAP.put("tr_TR", "Turkish");
        LOCALE_LANGUAGE_MAP.put("zh_CN", "简体中文");
        LOCALE_LANGUAGE_MAP.put("zh_HANT", "繁體中文");
    }

    public QMLocaleManagerCore(QMContext qmContext) {
        super(qmContext);
    }

    @Override
    public String getSelectedLocale() {
        // The key is the prefix with the app id appended and no separator. For example, app id
        // "abc" gives "selectedLocaleabc".
        final String SNAP_LOCALE = getSnapLocaleIdentifier("selectedLocale", getQMContext().getAppId());
        String locale = qpSharedPreference.getStringSharedPreferences(SNAP_LOCALE, "");
        // A missing or empty stored value falls back to "en_US" and logs a warning. The default is
        // not written back, so every later call warns again until setSelectedLocale stores a
        // value.
        if (TextUtils.isEmpty(locale)) {
            locale = "en_US";
            QL.with(getQMContext(), this).key("Locale").w(String.format("Locale for %s was not found and defaulted to %s", getQMContext().getAppId(), locale));
        }
        return locale;
    }

    @Override
    public void setSelectedLocale(String locale) {
        qpSharedPreference.putStringSharedPreferences(this.getSnapLocaleIdentifier("selectedLocale", getQMContext().getAppId()), locale);
    }

    @Override
    public void setCandidateLocale(String locale) {
        qpSharedPreference.putStringSharedPreferences(this.getSnapLocaleIdentifier("candidateLocale", getQMContext().getAppId()), locale);
    }

    @Override
    public String getCandidateLocale() {
        // Unlike getSelectedLocale, this has no default and returns "" when no candidate was
        // stored.
        return qpSharedPreference.getStringSharedPreferences(getSnapLocaleIdentifier("candidateLocale", getQMContext().getAppId()), "");
    }

    @Override
    public String getLocaleName(String locale) {
        String localeName;
        if (LOCALE_LANGUAGE_MAP.containsKey(locale)) {
            localeName = LOCALE_LANGUAGE_MAP.get(locale);
        } else {
            // A split limit of 2 keeps everything after the first underscore as the country. For
            // example, "pt_PT" gives language "pt" and country "PT", which yields "português",
            // capitalized to "Português". A code with no underscore builds a language-only Locale.
            String[] parts = locale.split("_", 2);
            Locale l = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            localeName = l.getDisplayLanguage(l);
            localeName = TextUtility.capitalizeFirstLetter(localeName);
        }
        return localeName;
    }

    private String getSnapLocaleIdentifier(String localeIdentifier, String appId) {
        return localeIdentifier + appId;
    }
}
