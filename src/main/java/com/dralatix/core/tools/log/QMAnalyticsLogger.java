/*
 * Appends analytics text to a log file on external storage through one lazily created shared
 * instance. The file name comes from the short locale date at the moment the instance is created,
 * so a process keeps writing to that one file for its whole life. Failures are reported to the
 * Android log and are not thrown.
 */
package com.dralatix.core.tools.log;

import android.util.Log;

import com.dralatix.utility.DateTimeExtensions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class QMAnalyticsLogger {

    private static QMAnalyticsLogger mLogger;
    private File mLogFile;

    public static QMAnalyticsLogger getInstance() {
        if (mLogger == null) {
            mLogger = new QMAnalyticsLogger();
        }
        return mLogger;
    }

    private QMAnalyticsLogger() {
        try {
            // Slashes in the short date would otherwise act as path separators, so they become
            // dashes.
            final String time = DateTimeExtensions.formatLocaleDate(new Date(), DateFormat.SHORT).replace("/", "-");
            String logFileLocation = String.format("/storage/sdcard0/DralaTix/logs/%s_analytics.log", time);
            mLogFile = new File(logFileLocation);
            if (!mLogFile.exists()) {
                File parent = mLogFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                mLogFile.createNewFile();
                mLogFile.setWritable(true);
            }
        } catch (IOException e) {
            String className = QMAnalyticsLogger.class.getName();
            String log = "Unable to create analytics log file: " + e.getMessage();
            Log.e(className, log);
        }
    }

    /**
     * Opens the file in append mode on each call and adds no line separator, so callers supply
     * their own.
     */
    public void log(String log) {
        try {
            FileWriter fileWritter = new FileWriter(mLogFile,true);
            BufferedWriter bWritter = 
                    new BufferedWriter(fileWritter);
            bWritter.write(log);
            bWritter.close();
        } catch (IOException e) {
            String className = QMAnalyticsLogger.class.getName();
            Log.e(className, e.getMessage());
        }
    }

}
