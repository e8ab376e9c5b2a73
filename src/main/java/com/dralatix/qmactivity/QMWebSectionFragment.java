/*
 * Shows web content in a layout that has a section header, titled from the activity_title
 * argument, and sends every link the page tries to follow out of the WebView. setupFragment finds
 * the header only after the superclass has set up its views, and bindContents fills it only after
 * the superclass has bound its content. The WebViewClient installed here replaces the superclass
 * hook. Mailto, tel, web and all other links each go to a matching outside handler, so the WebView
 * itself never navigates away.
 */
package com.dralatix.qmactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.app3914.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class QMWebSectionFragment extends QMWebFragment {

    protected View mSectionHeader;

    /**
     * The bundle becomes the fragment arguments, and bindContents later reads activity_title from
     * them.
     */
    public static QMWebSectionFragment newInstance(Bundle b){
        QMWebSectionFragment f = new QMWebSectionFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qmwebview_info_fragment;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mSectionHeader = view.findViewById(R.id.qmWebViewHeaderSection);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        String title = getArguments().getString("activity_title");
        final QMStyleSheet styleSheet = getStyleSheet();
        // The header text size is the stylesheet default plus 3, so a default of 14 gives 17.
        TextUtility.setSectionHeaderView(mSectionHeader, title, styleSheet.getSubtitleColor(), styleSheet.getDefaultTextSize() + 3, Typeface.NORMAL, 0);
    }

    @Override
    protected void styleViews() {

    }
    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void setWebviewClientToHandleUrlClicksToStayInApp() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The prefix checks run in order, and a URL that matches none of them, such as
                // geo:, falls through to a generic ACTION_VIEW intent.
                if (url.startsWith("mailto:")) {
                    // Email composer
                    MailTo mt = MailTo.parse(url);
                    // MailTo splits the recipient, subject and body out of the mailto URL so they
                    // can fill the email composer.
                    Intent emailIntent = ActivityUtility.getEmailComposerIntent(mContext, mt.getTo(), mt.getSubject(), mt.getBody());
                    startActivity(emailIntent);
                } else if (url.startsWith("tel:")) {
                    // Dial a number
                    Uri phoneUri = Uri.parse(url);
                    ActivityUtility.dialNumber(mContext, phoneUri);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Web links open in the device browser
                    ActivityUtility.openInDeviceBrowser(mContext, url);
                } else {
                    //View Action
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this link
                    }
                }
                // Every branch returns true, which tells the WebView the link was handled, so it
                // stays on the current page.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This runs on every page start, including the first load, so the menu always
                // matches the page being shown.
                super.onPageStarted(view, url, favicon);
                // Refresh the options menu for the new page
                invalidateOptionsMenu();
            }
        });
    }

}
