/*
 * Gathers web view options through chained setters and turns them into a Bundle keyed by
 * QMBundleKeys names, then resets itself so the next build starts from defaults. As a Parcelable
 * it writes the five flags as one boolean array, followed by four strings and the record id. The
 * Parcel constructor reads them back in that order, and CREATOR uses that constructor.
 */
package com.dralatix.utility;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;

public class QMWebViewBundleBuilderImpl implements QMWebViewBundleBuilder {

    private boolean launchInDefaultBrowser;
    private boolean loadFromWeb;
    private boolean enableJavaScript;
    private boolean enableZooming;
    private boolean reportAnalytics;
    private String titleActivity;
    private String url;
    private String content;
    private String componentName;
    /**
     * The value -1 marks that no download record is set, and build skips both download entries
     * while it holds.
     */
    private long recordId = -1;

    public QMWebViewBundleBuilderImpl() {
        super();
    }

    public QMWebViewBundleBuilderImpl(Parcel source) {
        // Same order as written in writeToParcel
        boolean[] theBooleans = new boolean[5];
        // readBooleanArray requires the array length to match the written one, so adding a flag
        // means changing both this size and writeToParcel. Index 2 is zooming and index 3 is
        // JavaScript, matching the write order rather than the field order.
        source.readBooleanArray(theBooleans);
        launchInDefaultBrowser = theBooleans[0];
        loadFromWeb = theBooleans[1];
        this.enableZooming = theBooleans[2];
        this.enableJavaScript = theBooleans[3];
        this.reportAnalytics = theBooleans[4];

        this.titleActivity = source.readString();
        this.url = source.readString();
        this.content = source.readString();
        this.componentName = source.readString();
        this.recordId = source.readLong();
    }

    @Override
    public QMWebViewBundleBuilder launchInDefaultBrowser(boolean launchInDefaultBrowser) {
        this.launchInDefaultBrowser = launchInDefaultBrowser;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder loadFromWeb(boolean loadFromWeb) {
        this.loadFromWeb = loadFromWeb;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder enableJavaScript(boolean enableJavaScript) {
        this.enableJavaScript = enableJavaScript;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder enableZooming(boolean enableZooming) {
        this.enableZooming = enableZooming;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder reportAnalytics(boolean reportAnalytics) {
        this.reportAnalytics = reportAnalytics;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder titleActivity(String titleActivity) {
        this.titleActivity = titleActivity;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder componentNameAndIdForDownload(String componentName, long id) {
        this.componentName = componentName;
        this.recordId = id;
        return this;
    }

    @Override
    public Bundle build() {
        Bundle bundle = new Bundle();
        // The five flags are always written, so the receiver reads false for any flag that was not
        // set.
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, launchInDefaultBrowser);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, loadFromWeb);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, enableJavaScript);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_REPORT_ANALYTICS, reportAnalytics);

        if (!TextUtils.isEmpty(titleActivity)) {
            // This key is a literal rather than a QMBundleKeys constant. A null or empty title
            // leaves it out entirely.
            bundle.putString("activity_title", titleActivity);
        }
        if (!TextUtils.isEmpty(url)) {
            bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, url);
        }
        // Unlike title and url, content is put even when null or empty.
        bundle.putString(QMBundleKeys.QM_WEBVIEW_CONTENT, content);

        // The two download entries are added only together. With componentName "pdf" and id 7 both
        // go in, while an id of -1 or an empty name omits both.
        if (!TextUtils.isEmpty(componentName) && recordId != -1) {
            bundle.putString(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_TYPE, componentName);
            bundle.putLong(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_ID, recordId);
        }

        // Clearing after build lets one instance be reused. A second build with no new setter
        // calls yields false flags and a null content entry only.
        reset();

        return bundle;

    }

    protected void reset() {
        launchInDefaultBrowser = false;
        loadFromWeb = false;
        enableZooming = false;
        enableJavaScript = false;
        reportAnalytics = false;
        titleActivity(null);
        url(null);
        content(null);
        // Sets the name to null and the id back to the -1 sentinel in one call.
        componentNameAndIdForDownload(null, -1);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        boolean[] theBooleans = new boolean[]{
                launchInDefaultBrowser, loadFromWeb, enableZooming,
                enableJavaScript, reportAnalytics
        };
        dest.writeBooleanArray(theBooleans);
        dest.writeString(this.titleActivity);
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeString(this.componentName);
        dest.writeLong(this.recordId);
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object, and each rebuild goes
     * through the Parcel constructor, which depends on the write order in writeToParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public QMWebViewBundleBuilder createFromParcel(Parcel source) {
            return new QMWebViewBundleBuilderImpl(source);
        }

        @Override
        public QMWebViewBundleBuilder[] newArray(int size) {
            return new QMWebViewBundleBuilderImpl[size];
        }
    };
}
