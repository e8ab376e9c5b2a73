package com.dralatix.utility.picasso;

import android.content.Context;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.QMNetworkHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.picasso.OkHttpDownloader;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Picasso downloader over OkHttp that gives image requests to the event's trusted domains the same
 * Authorization and User-Agent headers as its web service calls.
 */
public class SecureOkHttpDownloader extends OkHttpDownloader {

    @Inject
    NetworkTrustedDomainManager mTrustedDomainManager;

    private final String mAppId;
    private final QMNetworkHelper mNetworkHelper = new QMNetworkHelper();

    public SecureOkHttpDownloader(Context context, String appId) {
        super(context);
        mAppId = appId;
        getClient().interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (mTrustedDomainManager != null && mTrustedDomainManager.isTrustedDomainWithHost(request.url().getHost())) {
                    Request.Builder builder = request.newBuilder();
                    try {
                        builder.header(QMNetworkHelper.HEADER_KEY_AUTHORIZATION, mNetworkHelper.getAuthenticationHeader(mAppId, QMNetworkHelper.SERVER_KEY));
                    } catch (Exception e) {
                        // without a usable server key the request goes out without the header
                    }
                    builder.header(QMNetworkHelper.HEADER_KEY_USER_AGENT, mNetworkHelper.getUserAgent());
                    request = builder.build();
                }
                return chain.proceed(request);
            }
        });
    }
}
