/*
 * Runs the Twitter OAuth sign-in inside a dialog WebView. A background task fetches a request
 * token and loads its authentication URL, and page starts are then watched: a denied URL cancels
 * and closes the dialog, while an https URL carrying oauth_verifier is exchanged on a worker
 * thread for an access token. The token, secret and screen name go to the OnAuthListener on the UI
 * thread. On failure the listener gets the exception, the request token is dropped and a fresh
 * login page loads. initUI starts the first load using the client configured in initData, so
 * initData must run first.
 */
package com.dralatix.conference.twitter.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterOAuthFragment extends QMDialogFragment {

    /**
     * Query parameter name that carries the verifier on the callback URL; its presence triggers
     * the token exchange.
     */
    public static final String TWITTER_VERIFIED = "oauth_verifier";
    /**
     * Any page URL containing this text is treated as the user refusing access.
     */
    public static final String TWITTER_DENIED = "denied";
    public static final String FRAGMENT_IDENTIFIER = "oauth_frag";
    private WebView mWebView;
    private OnAuthListener mCallback;
    private QMTwitterComponent mQPTwitterComponent;
    private Twitter mTwitter;
    /**
     * Reused across page loads, and cleared after a failed exchange so the next load asks for a
     * fresh token.
     */
    RequestToken mRequestToken;
    private boolean isReturnToPrevious;

    public static TwitterOAuthFragment getInstance(OnAuthListener onAuthFinishedListener){
        TwitterOAuthFragment frag = new TwitterOAuthFragment();
        frag.setCallback(onAuthFinishedListener);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.qmwebview, container, false);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // Looks the component up by name only when it is not already set and an event is
        // available.
        if (mQPTwitterComponent == null && qmQuickEvent != null) {
            mQPTwitterComponent = (QMTwitterComponent) qmQuickEvent.getQMComponentsByName().get(QMTwitterComponent.getComponentName());
        }
        mTwitter = new TwitterFactory().getInstance();
        // The consumer key and secret come from the component's twitterConKey and twitterConSecret
        // fields; the request-token and access-token calls below depend on them.
        mTwitter.setOAuthConsumer(mQPTwitterComponent.getField("twitterConKey"), mQPTwitterComponent.getField("twitterConSecret"));
    }

    @Override
    protected void initUI() {
        super.initUI();
        mWebView = (WebView) mView.findViewById(R.id.qmWebViewWebView);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Denied is checked first, so a URL containing both texts counts as a cancel. Only
                // https URLs with the verifier count as verified; for those, super.onPageStarted
                // is skipped and the exchange starts instead.
                boolean continueToLoad = true;
                if(url.contains(TWITTER_DENIED)) {
                    cancelAuthentication();
                } else if(url.contains(TWITTER_VERIFIED) && url.startsWith("https")) {
                    continueToLoad = false;
                    process(url);
                }
                if(continueToLoad) {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        loadLoginPageOnBackground();
    }

    @Override
    public void onStart(){
        super.onStart();
        // With no arguments the flag defaults to true; with arguments but no such key,
        // Bundle.getBoolean yields false.
        if(getArguments() != null){
            isReturnToPrevious = getArguments().getBoolean(QMBundleKeys.TWITTER_REQUEST_RETURN_TO_PREVIOUS);
        } else {
            isReturnToPrevious = true;
        }
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    void loadLoginPageOnBackground(){
        LoadLoginPageAsyncTask asyncTask = new LoadLoginPageAsyncTask();
        asyncTask.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resize mode lets the keyboard shrink the dialog rather than cover the login form.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Runs on the worker thread started by process, because getOAuthAccessToken makes a network
     * call. Only the verifier is passed, so it relies on the request token held by this same
     * mTwitter instance from LoadLoginPageAsyncTask.
     */
    private void postInit(String verifier){
        try {
            AccessToken mAccessToken = mTwitter.getOAuthAccessToken(verifier);
            final String theToken = mAccessToken.getToken();
            final String theTokenSecret = mAccessToken.getTokenSecret();
            final String theTokenScreenName = mAccessToken.getScreenName();
            // Success is delivered only if a listener is set and the fragment is still attached to
            // an activity; otherwise the tokens are dropped.
            if (mCallback != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onAuthFinished(theToken, theTokenSecret, theTokenScreenName);
                    }
                });
            }
        } catch (Exception e){
            // Any failure is logged, reported through onAuthFailed on the UI thread and followed
            // by a fresh login page.
            QL.with(qmQuickEvent.getQMContext(), this).w("Could not parse the Twitter AccessToken.", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( mCallback != null ) { mCallback.onAuthFailed(e); }
                }
            });
            resetLoginPageAfterLoginFailed();
        }
    }

    /**
     * Shows the unavailable message and clears mRequestToken, so the reload asks for a new request
     * token instead of reusing the old one.
     */
    void resetLoginPageAfterLoginFailed(){
        String errorString = qmQuickEvent.getLocaler().getString(L.LABEL_TWITTER_UNAVAILABLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtility.showSmartToastMessage(mContext, errorString);
            }
        });
        mRequestToken = null;
        loadLoginPageOnBackground();
    }



    private void process(String url) {
        // getQueryParameter returns null when the parameter is absent, and that null is passed on
        // to postInit.
        String oauthVerifier = Uri.parse(url).getQueryParameter(TWITTER_VERIFIED);
        final String oauthVerifierFinal = oauthVerifier;
        new Thread(new Runnable() {
            @Override
            public void run() {
                postInit(oauthVerifierFinal);
            }
        }).start();
    }

    private void cancelAuthentication(){
        // Reports a null exception, which only this path produces, so listeners can tell a user
        // denial from a failed exchange. It then returns the fragment manager to its previous
        // state and closes the dialog.
        if (mCallback != null) {
            mCallback.onAuthFailed(null);
        }
        mQMFragmentManager.requestReturnToPreviousState();
        dismiss();
    }

    public void setCallback(OnAuthListener mCallback) {
        this.mCallback = mCallback;
    }

    public interface OnButtonSelectedListener {
        public void onBackButtonClicked();
    }

    public interface OnAuthListener {
        /**
         * On success the listener receives the access token, its secret and the screen name. On
         * failure it receives the exception, or null when the user denied access.
         */
        void onAuthFinished(String token, String tokenSecret, String screenName);
        void onAuthFailed(Exception e);
    }

    /**
     * Performs a network call to generate and retrieve an oauth request token,
     * and offers its authentication URL as the loading URL for this WebView
     */
    private class LoadLoginPageAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Reuses any request token already held and fetches one only when none is; returns
            // null on any error, which onPostExecute treats as nothing to load.
            String authenticationURL = null;
            try {
                if(mRequestToken == null){
                    mRequestToken = mTwitter.getOAuthRequestToken();
                }
                authenticationURL = mRequestToken.getAuthenticationURL();
            } catch(Exception e){
                QL.with(qmQuickEvent.getQMContext(), this).e("Twitter get request token crashed.", e);
            }
            return authenticationURL;
        }

        @Override
        protected void onPostExecute(String loginUrl) {
            super.onPostExecute(loginUrl);
            // Runs on the UI thread; a null or empty URL leaves the WebView as it was.
            if(!TextUtils.isEmpty(loginUrl)) {
                mWebView.loadUrl(loginUrl);
            }
        }
    }
}
