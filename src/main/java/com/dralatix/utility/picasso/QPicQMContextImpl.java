/*
 * Builds the quick event's Picasso lazily in with, from the application context and a downloader
 * the event injects, and wraps that one shared instance in a new QPicLoader on each call.
 */
package com.dralatix.utility.picasso;

import android.content.Context;

import com.dralatix.app3914.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.picasso.Picasso;

/**
 * The quick event's image loader: one Picasso, made on first use, whose downloader sends the
 * event's headers to its trusted domains.
 */
public class QPicQMContextImpl implements QPicQMContext {

    private final QMQuickEvent mQuickEvent;
    private Picasso mPicasso;

    public QPicQMContextImpl(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    @Override
    public synchronized QPicLoader with(Context context) {
        if (mPicasso == null) {
            // The application context keeps the long-lived Picasso from holding on to an activity.
            Context appContext = context.getApplicationContext();
            SecureOkHttpDownloader downloader = new SecureOkHttpDownloader(appContext, mQuickEvent.getAppId());
            mQuickEvent.inject(downloader);
            mPicasso = new Picasso.Builder(appContext)
                    .downloader(downloader)
                    .loggingEnabled(appContext.getResources().getBoolean(R.bool.picassoLogging))
                    .build();
        }
        return new QPicLoader(mPicasso);
    }
}
