// Stand-in for com.crashlytics.android.core.CrashlyticsCore (crash-report service, not served):
// instead of uploading, an uncaught exception is written as a report to
// <files>/crash-reports/crash-<time>.txt and logged, then handed to the previous handler.
package com.crashlytics.android.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashlyticsCore {
    private static final String TAG = "CrashReport";
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void start(Context context, final String appIdentifier) {
        if (disabled) {
            return;
        }
        final File dir = new File(context.getFilesDir(), "crash-reports");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                String report = "app: " + appIdentifier + "\nthread: " + thread.getName()
                        + "\nsdk: " + Build.VERSION.SDK_INT + "\ntime: " + System.currentTimeMillis() + "\n\n" + trace;
                Log.e(TAG, report);
                try {
                    dir.mkdirs();
                    FileWriter w = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt"));
                    w.write(report);
                    w.close();
                } catch (Exception ignored) {
                    // the report stays in the log
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
