package com.dralatix.core.database;

import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;

public class QMDatabaseUtility {

    private static final String CONTAINER_APP_ID = "Default";

    /**
     * Key under which an opened database is kept: one per app id and database file
     * (the conference database has one file per locale).
     */
    public static String getDatabaseKey(QMDBContext dbContext, String dbName) {
        String appId = dbContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            appId = CONTAINER_APP_ID;
        }
        String key = appId + "_" + dbName;
        if (dbName.contains(QMDatabaseManager.CONFERENCE_DB_ALIAS)) {
            key += "_" + dbContext.getLocale();
        }
        return key;
    }
}
