/*
 * Declares a callback-based request for available locales and a getter returning a list of
 * QMLocale.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;

import java.util.ArrayList;

public interface LocaleNetworkHelper {
    void getAvailableLocales(QMCallback<Boolean> qmTranslationSubScribeCallback);

    ArrayList<QMLocale> getLoadedLocales();
}
