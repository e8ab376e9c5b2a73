/*
 * Shows either a URL or supplied HTML in a WebView and opens files that the page offers for
 * download. onActivityCreated injects dependencies, configures the WebView from the arguments,
 * styles it and then picks content or URL in bindContents. Link clicks are routed by one of two
 * WebViewClients. Downloads go through the event's file downloader under a tag kept in
 * mDownloadTag, and the @Subscribe methods match bus events against that tag to move the progress
 * bar and open the finished file.
 */
package com.dralatix.qmactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Shows a web page or a piece of HTML in a WebView. The URL comes from the "url" argument, else from
 * the component's url; HTML from the "content" argument. Files the page links to are downloaded
 * through the event's file downloader and opened with a matching application.
 */
public class QMWebFragment extends QMFragment {

    /**
     * Read by loadUrlInWebview; while it is null, no authentication headers are added.
     */
    @Inject
    NetworkTrustedDomainManager trustedDomainManager;

    protected WebView webView;

    /**
     * Set in bindContents to the HTML content or to the URL, whichever one was shown.
     */
    protected String cacheKey;

    /**
     * Tag and target path of the single download being tracked; a new download overwrites both,
     * and the tag is cleared when its completion event arrives.
     */
    protected String mDownloadTag;
    protected String mDownloadPath;

    public static QMWebFragment newInstance(Bundle bundle) {
        QMWebFragment f = new QMWebFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qmwebview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection comes first because bindContents may reach loadUrlInWebview, which reads
        // trustedDomainManager. setupFragment must also run before styleViews and bindContents,
        // since both use the webView it looks up.
        inject(this);
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        webView = (WebView) view.findViewById(R.id.qmWebViewWebView);
        // Missing arguments act as an empty bundle, so every flag falls back to its default:
        // JavaScript on, zoom off.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(args.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, true));
        boolean zoom = args.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
        settings.setSupportZoom(zoom);
        // Built-in zoom enables pinch zoom, while setDisplayZoomControls(false) hides the
        // on-screen zoom buttons.
        settings.setBuiltInZoomControls(zoom);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Offline, cached resources are used even when expired, so pages visited earlier can still
        // show.
        settings.setCacheMode(ActivityUtility.isOnline(mContext) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadFile(url, contentDisposition, mimetype);
            }
        });
    }

    @Override
    protected void bindContents() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString(QMBundleKeys.QM_WEBVIEW_URL);
        if (TextUtils.isEmpty(url) && qmComponent != null) {
            url = qmComponent.getUrl();
        }
        String content = args.getString(QMBundleKeys.QM_WEBVIEW_CONTENT);

        if (args.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, false)) {
            setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser();
        } else {
            setWebviewClientToHandleUrlClicksToStayInApp();
        }

        // Content is shown unless a URL exists and QM_WEBVIEW_LOAD_FROM_WEB is set. With both
        // present, the HTML is shown when the flag is false and the URL loads when it is true. The
        // last argument to setTextInWebView is true only when the content has no lowercase
        // "<html>" tag.
        if (!TextUtils.isEmpty(content) && (TextUtils.isEmpty(url) || !args.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, false))) {
            cacheKey = content;
            TextUtility.setTextInWebView(webView, content, styleSheet.toHexString(styleSheet.getBodyTextColor()), !content.contains("<html>"));
        } else if (!TextUtils.isEmpty(url)) {
            cacheKey = url;
            loadUrlInWebview(webView, url);
        } else {
            QL.with(qmContext, this).w("WebView: neither a url nor content was supplied");
        }
    }

    @Override
    protected void styleViews() {
        // The float text size is truncated, so 14.7 becomes 14.
        webView.getSettings().setMinimumFontSize((int) styleSheet.getDefaultTextSize());
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return getArguments() != null && getArguments().getBoolean(QMBundleKeys.QM_WEBVIEW_REPORT_ANALYTICS, false);
    }

    /**
     * Loads the url; pages of trusted domains get the authentication headers.
     */
    protected void loadUrlInWebview(WebView webView, String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Map<String, String> headers = new HashMap<String, String>();
        // Headers are added only for trusted domains and when the event is known. If building the
        // auth header throws, the error is logged and that header is left out, but the user agent
        // header is still sent.
        if (trustedDomainManager != null && trustedDomainManager.isTrustedDomainWithURL(url) && qmQuickEvent != null) {
            QMNetworkHelper networkHelper = new QMNetworkHelper();
            try {
                headers.put(QMNetworkHelper.HEADER_KEY_AUTHORIZATION, networkHelper.getAuthenticationHeader(qmQuickEvent.getAppId(), QMNetworkHelper.SERVER_KEY));
            } catch (Exception e) {
                QL.with(qmContext, this).e("Auth header generation failed: " + e.getMessage());
            }
            headers.put(QMNetworkHelper.HEADER_KEY_USER_AGENT, networkHelper.getUserAgent());
        }
        webView.loadUrl(url, headers);
    }

    /**
     * Links on the page open inside this WebView; other schemes (mailto:, tel:, ...) go to the
     * application that handles them.
     */
    protected void setWebviewClientToHandleUrlClicksToStayInApp() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links are reloaded through loadUrlInWebview so trusted pages get
                // their headers again; returning true keeps the WebView from loading the link on
                // its own.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    loadUrlInWebview(view, url);
                } else {
                    try {
                        // Other schemes such as mailto go to whatever app handles ACTION_VIEW; if
                        // none exists, only a warning is logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        QL.with(qmContext, this).w("No application for " + url);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Links on the page open outside the app.
     */
    protected void setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser() {
        webView.setWebViewClient(new QMWebViewClient());
    }

    public WebView getWebViewInFragment() {
        return webView;
    }

    protected String getWebViewFileDownloadTagId(String url) {
        Bundle args = getArguments();
        if (args != null && args.containsKey(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_TYPE)) {
            // Spaces are stripped from the component type and the id is appended, so type "Speaker
            // Files" with id 12 gives "SpeakerFiles12". Without that argument the tag is the URL's
            // hashCode as text, which may be negative.
            return args.getString(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_TYPE).replaceAll(" ", "")
                    + args.getLong(QMBundleKeys.QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_ID);
        }
        return String.valueOf(url.hashCode());
    }

    protected void downloadFile(String url, String contentDisposition, String mimetype) {
        // The file goes to temporary storage under the name URLUtil guesses from the URL,
        // Content-Disposition and MIME type; qmQuickEvent must be non-null by this point.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        mDownloadPath = fileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Temporary, fileName);
        mDownloadTag = getWebViewFileDownloadTagId(url);
        setLoadingProgressBarVisible(true);
        qmQuickEvent.getFileDownloader().downloadFile(url, mDownloadPath, mDownloadTag);
    }

    @Subscribe
    public void onFileDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        // Events for other downloads are ignored by comparing their tag with the tracked one.
        if (event.tag != null && event.tag.equals(mDownloadTag)) {
            setProgressBarStatus(event.percentage);
        }
    }

    @Subscribe
    public void onFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        if (event.tag == null || !event.tag.equals(mDownloadTag)) {
            return;
        }
        // Clearing the tag first means any repeated completion event for this download is ignored.
        mDownloadTag = null;
        // UI work is posted through runOnUiThread whatever thread delivers the event; the progress
        // bar is hidden on both success and failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingProgressBarVisible(false);
            }
        });
        if (!event.isSuccess) {
            QL.with(qmContext, this).e("WebView file download failed: " + mDownloadPath);
            return;
        }
        // A null intent and an ActivityNotFoundException both end in the same "no app available"
        // toast.
        final Intent intent = ActivityUtility.getOpenDocumentIntent(mDownloadPath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        ActivityUtility.showShortToastMessage(mContext, mContext.getString(R.string.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
                    }
                } catch (ActivityNotFoundException e) {
                    ActivityUtility.showShortToastMessage(mContext, mContext.getString(R.string.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
                }
            }
        });
    }

    @Override
    protected void registerBusStops() {
        // Registration lets the bus deliver download events to the two @Subscribe methods until
        // unregisterBusStops removes it.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }
}
