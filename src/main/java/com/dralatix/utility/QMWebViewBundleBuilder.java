/*
 * Fluent contract for collecting web view options into a Bundle. Each setter returns the builder
 * for chaining, build produces the Bundle, and the builder can itself be written to a Parcel.
 */
package com.dralatix.utility;

import android.os.Bundle;
import android.os.Parcelable;

public interface QMWebViewBundleBuilder extends Parcelable {


    QMWebViewBundleBuilder launchInDefaultBrowser(boolean launchInDefaultBrowser);

    QMWebViewBundleBuilder loadFromWeb(boolean loadFromWeb);

    QMWebViewBundleBuilder enableJavaScript(boolean enableJavaScript);

    QMWebViewBundleBuilder enableZooming(boolean enableZooming);

    QMWebViewBundleBuilder reportAnalytics(boolean reportAnalytics);

    QMWebViewBundleBuilder titleActivity(String titleActivity);

    QMWebViewBundleBuilder url(String url);

    QMWebViewBundleBuilder content(String content);

    /**
     * Name and id are set together. The implementation shown emits them only when both are set.
     */
    QMWebViewBundleBuilder componentNameAndIdForDownload(String componntName, long recordId);

    Bundle build();
}
