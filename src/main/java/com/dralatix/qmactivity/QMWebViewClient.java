/*
 * Opens every link the page follows through an ACTION_VIEW intent started from the WebView's
 * context, and returns true so the WebView itself never loads it.
 */
package com.dralatix.qmactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class QMWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent;
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app handles this link
        }
        return true;
	}

}
