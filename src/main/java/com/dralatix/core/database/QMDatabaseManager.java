/*
 * Declares how per-context databases are found, opened, attached to each other, closed, swapped
 * for a new file and cleaned on app upgrade, all keyed by a database context and a database name.
 */
package com.dralatix.core.database;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import java.io.File;
import java.util.List;

public interface QMDatabaseManager {

    /**
     * These three names are the database names used with every method here, and the implementation
     * also uses the user and conference names as schema names when attaching one file to the
     * other.
     */
    public static final String USER_DB_ALIAS = "UserInfoDB";
    public static final String CONFERENCE_DB_ALIAS = "ConferenceDB";
    public static final String SNAP_APP_DB_ALIAS = "SnapAppDB";

    public boolean doesDatabaseExist(QMDBContext dbContext, String dbName);
    public QMDatabase getQMDatabase(QMDBContext dbContext, String dbName);
    public QMDatabase getQPDatabase(QMDBContext dbContext, String dbName, File dbFile);
    public QMDatabase getQPDatabaseWithAttachedDB(QMDBContext dbContext, String dbName);
    public void closeDBsForContext(QMDBContext dbContext);
    public void closeDBsForContextInBackground(QMDBContext dbContext);
    public void swapDatabase(QMDBContext dbContext);
    public File getTemporaryDatabaseFile(QMDBContext dbContext, String dbName);
    public String getQPDatabaseFileName(QMDBContext dbContext, String dbName);
    public boolean onUpgrade(AppUpgradeStatus appUpgradeStatus, QMDBContext containerQMDBContext, List<QMContext> listOfContexts, QMMultiEventManager eventManager);

}
