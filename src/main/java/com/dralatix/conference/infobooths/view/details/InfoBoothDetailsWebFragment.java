/*
 * Shows one info booth in a web view, loading the QMInfoBooth whose row id arrives under "ID" in
 * the fragment arguments. setupFragment must run before bindContents, because bindContents reads
 * mQPInfoBoothsComponent, which setupFragment sets. bindContents loads the booth's link when it
 * has one; otherwise it renders the booth's stored content as HTML. styleViews sets the minimum
 * font size and, for transparent themes, a blurred background through a cached image target. The
 * fragment registers with the event bus to receive file download progress and completion events.
 */
package com.dralatix.conference.infobooths.view.details;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.app3914.R;
import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMWebViewBundleBuilder;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Presents web information about the Info Booth in the application.
 */
public class InfoBoothDetailsWebFragment extends QMWebFragment {

    /**
     * Kept in a field so the same Target instance outlives the load call and is reused each time
     * styleViews runs.
     */
    protected Target mTarget;
    protected QMWebViewBundleBuilder mWebViewBundleBuilder;

    /**
     * Creates an instance of InfoBoothDetailsWebFragment
     *
     * @param bundle Bundle containing info about the object that the InfoBoothDetailsWebFragment provides info on.
     * @return The instance of InfoBoothDetailsWebFragment created
     */
    public static InfoBoothDetailsWebFragment newInstance(Bundle bundle) {
        // Callers must put the booth's row id as a long under "ID"; if it is missing,
        // Bundle.getLong yields 0.
        InfoBoothDetailsWebFragment f = new InfoBoothDetailsWebFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Loaded lazily on the first bindContents call and reused afterwards; onDestroy invalidates
     * it.
     */
    protected QMInfoBooth mDetailObject;

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mWebViewBundleBuilder = new QMWebViewBundleBuilderImpl();
        // qmComponent must be a QMInfoBoothsComponent, or this cast throws ClassCastException.
        mQPInfoBoothsComponent = (QMInfoBoothsComponent) qmComponent;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WebView reports hit type 0 (UNKNOWN_TYPE) when nothing was identified under the
                // last touch, so only loads tied to a recognised touched element take this branch.
                if (view.getHitTestResult() != null && view.getHitTestResult().getType() > 0) {
                    // Non-web schemes such as mailto: or tel: go to any app that handles
                    // ACTION_VIEW, and a missing handler is silently ignored.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no installed app handles this link
                        }
                    } else {
                        ActivityUtility.openInDeviceBrowser(mContext, url);
                    }
                } else {
                    // Other loads open in a new activity of the app's web view component, with
                    // zooming and JavaScript on.
                    requestReturnToPreviousState();

                    Bundle bundle = mWebViewBundleBuilder
                            .launchInDefaultBrowser(false)
                            .loadFromWeb(true)
                            .enableZooming(true)
                            .enableJavaScript(true)
                            .url(url)
                            .build();
                    // The web view component must be registered under its component name, since
                    // the result is cast and used directly.
                    QMWebViewComponent qpWebComp = (QMWebViewComponent) qmQuickEvent.getQMComponentsByName().get(QMWebViewComponent.getComponentName());
                    Intent webIntent = qpWebComp.getMainViewIntent(mContext);
                    webIntent.putExtras(bundle);
                    startActivity(webIntent);
                }
                // Returning true in both branches stops this WebView from ever loading the
                // intercepted URL itself.
                return true;
            }
        });
    }

    protected QMInfoBoothsComponent mQPInfoBoothsComponent;

    @Override
    protected void bindContents() {

        if (mDetailObject == null) {
            long _id = getArguments().getLong("ID");
            mDetailObject = mQPInfoBoothsComponent.getInfoBoothDAO().init(_id);
        }

        String url = mDetailObject.getInfoBoothUrl();
        // The cache key is the booth URL even when that is empty and the content branch runs.
        cacheKey = url;

        if (!TextUtils.isEmpty(url)) {

            loadUrlInWebview(webView, url);
            setWebviewClientToHandleUrlClicksToStayInApp();

        } else {

            String content = mDetailObject.getContent();

            // Empty content leaves the web view untouched, but the browser link handler below is
            // still attached. The last argument is true unless the content contains the lowercase
            // tag "<html>", so "<p>Hi</p>" passes true and "<html><body>Hi" passes false.
            if (!TextUtils.isEmpty(content)) {

                //determine if the string is HTML ready.
                TextUtility.setTextInWebView(
                        webView,
                        content,
                        styleSheet.toHexString(styleSheet
                                .getBodyTextColor()),
                        !content.contains("<html>"));

            }

            //attach web view client to open in a new browser.
            setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser();
        }


    }

    @Override
    protected void styleViews() {
        //style attributes of web settings
        WebSettings ws = webView.getSettings();
        // The cast truncates, so a default text size of 14.7 becomes a minimum of 14.
        ws.setMinimumFontSize((int) styleSheet.getDefaultTextSize());

        //check for transparent theme before setting any background on the fragment
        if (styleSheet.isThemeTransparent()) {
            // The pre-blurred image is read from the local Artifacts folder and delivered to the
            // cached target.
            QMFileManager fileManager = new QMFileManagerCore(mContext);
            String imagePath = fileManager.getCompleteFilePath(
                    qmContext,
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
                    "image_main_bg_blurred.png");

            qmQuickEvent.getQPicContext().with(mContext)
                    .load(imagePath)
                    .into(getTransparentBackgroundQPicTarget());
        }
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    public String[] getAnalyticsParams() {
        // Assumes bindContents has already loaded mDetailObject.
        String param = mDetailObject.getObjectId();
        String[] params = new String[]{param};
        return params;
    }

    @Override
    protected String getWebViewFileDownloadTagId(String url) {
        // The url argument is ignored, so every download from one booth shares a tag; a component
        // name of "Info Booths" with id 42 would give "InfoBooths42".
        return QMInfoBoothsComponent.getComponentName().replaceAll(" ", "") + mDetailObject.getId();
    }

    @Override
    @Subscribe
    public void onFileDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        super.onFileDownloadProgressUpdate(event);
    }

    @Override
    @Subscribe
    public void onFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        super.onFileDownloadComplete(event);
    }

    @Override
    protected void registerBusStops() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before bindContents ever loaded a booth.
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
    }

    /**
     * Returns the target that sets the picasso-loaded image as the fragment's styled background
     *
     * @return returns the target for the picasso object
     */
    protected Target getTransparentBackgroundQPicTarget() {

        if (mTarget == null) {
            mTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    //set the new background on the actual fragment
                    Drawable blurredBackgroundDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    // The bitmap is tinted with the info_booth_transparent_background_filter
                    // colour before it becomes the root view's background.
                    BitmapDrawableUtility.styleDrawable(blurredBackgroundDrawable, InfoBoothDetailsWebFragment.this.getResources().getColor(R.color.info_booth_transparent_background_filter));
                    mView.setBackgroundDrawable(blurredBackgroundDrawable);
                }

                // On a failed load the background is left unchanged.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }

        return mTarget;
    }
}
