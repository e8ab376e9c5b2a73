package com.dralatix.start;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the browser and the person do with a Twitter sign-in page (Robolectric's WebView loads no page): when the
 * app's WebView loads an OAuth authorize page, the browser fetches it, the person taps its "approve" link, and the
 * browser follows the sign-in's redirect, telling the app's own WebViewClient of each page as a WebView does.
 * Enabled for every test in src/test/resources/robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowSignInWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!url.matches("https?://[^/]*/oauth/(authorize|authenticate)\\?.*")) {
            return;
        }
        WebView view = (WebView) realView;
        Handler ui = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Matcher link = Pattern.compile("<a id=\"approve\" href=\"([^\"]*)\"").matcher(get(url, null));
                if (!link.find()) {
                    return;
                }
                URL approve = new URL(new URL(url), link.group(1).replace("&amp;", "&"));
                String[] callback = new String[1];
                get(approve.toString(), callback);
                ui.post(() -> {
                    WebViewClient client = getWebViewClient();
                    client.onPageStarted(view, url, null);
                    client.onPageFinished(view, url);
                    if (!client.shouldOverrideUrlLoading(view, approve.toString()) && callback[0] != null
                            && !client.shouldOverrideUrlLoading(view, callback[0])) {
                        client.onPageStarted(view, callback[0], null); // the redirect's page starts
                    }
                });
            } catch (Exception e) {
                System.out.println("== browser: " + url + " failed: " + e);
            }
        }, "browser").start();
    }

    /** Fetches a page; with redirect != null, doesn't follow a redirect but keeps its Location there. */
    private static String get(String url, String[] redirect) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(redirect == null);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (redirect != null) {
                redirect[0] = c.getHeaderField("Location");
            }
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
