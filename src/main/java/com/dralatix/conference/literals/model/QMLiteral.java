/*
 * Maps one row of the Literals table in the ConferenceDB database: a record keyed by literalId and
 * literalKey, with one text column per client platform, a DefaultStr value and a qmActive integer.
 * Every getter and setter goes through the data mapper inherited from QMObject, using the
 * column-name constants below as keys, so each constant must match its column name exactly.
 */
package com.dralatix.conference.literals.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLiteral extends QMObject {

    public final static String TABLE_NAME = "Literals";
    /**
     * These constants are both column names and data-mapper keys, so renaming one without its
     * column changes what the matching getter and setter read and write.
     */
    public final static String LiteralId = "literalId";
    public final static String LiteralKey = "literalKey";
    public final static String WP7Str = "WP7Str";
    public final static String IPhoneStr = "iPhoneStr";
    public final static String BlackBerryStr = "BlackBerryStr";
    public final static String AndroidStr = "AndroidStr";
    public final static String WebSiteStr = "WebSiteStr";
    public final static String DefaultStr = "DefaultStr";
    public final static String QmActive = "qmActive";
    
    /**
     * Holds a literalKey value, not a column name like the constants above.
     */
    public static final String LITERAL_KEY_INTERACTIVE_MAP = "interactiveMapId";

    /**
     * Each constructor only forwards to the QMObject constructor with the same parameters; the
     * variants differ in where the row comes from: nothing, a given data mapper, a cursor, a
     * cursor with a position, a string objectId or a numeric id.
     */
    public QMLiteral(QMDBContext dbContext,
    				 QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMLiteral(QMDBContext dbContext,
    				 QMDatabaseManager databaseManager,
    				 QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }

    public QMLiteral(QMDBContext dbContext,
    				 QMDatabaseManager databaseManager,
    				 Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMLiteral(QMDBContext dbContext,
    				 QMDatabaseManager databaseManager,
    				 Cursor cursor, int position) {
        super(dbContext, databaseManager, cursor, position);
    }

    public QMLiteral(QMDBContext dbContext,
    				 QMDatabaseManager databaseManager,
    				 String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    public QMLiteral(QMDBContext dbContext,
    				 QMDatabaseManager databaseManager,
    				 long id) {
        super(dbContext, databaseManager, id);
    }


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Written as a literal string, not a constant, so it must be kept in step with the
        // database that holds the Literals table.
        return "ConferenceDB";
    }

    /**
     * Each getter returns whatever the data mapper holds under its column key, and each setter
     * stores the value under the same key.
     */
    public String getLiteralId() {
    	return getDataMapper().getString(LiteralId);
    }

    public void setLiteralId(String literalId) {
        getDataMapper().setValue(LiteralId, literalId);
    }

    public String getLiteralKey() {
    	return getDataMapper().getString(LiteralKey);
    }

    public void setLiteralKey(String literalKey) {
        getDataMapper().setValue(LiteralKey, literalKey);
    }

    public String getWP7Str() {
    	return getDataMapper().getString(WP7Str);
    }

    public void setWP7Str(String wP7Str) {
        getDataMapper().setValue(WP7Str, wP7Str);
    }

    public String getIPhoneStr() {
    	return getDataMapper().getString(IPhoneStr);
    }

    public void setIPhoneStr(String iPhoneStr) {
        getDataMapper().setValue(IPhoneStr, iPhoneStr);
    }

    public String getBlackBerryStr() {
    	return getDataMapper().getString(BlackBerryStr);
    }

    public void setBlackBerryStr(String blackBerryStr) {
        getDataMapper().setValue(BlackBerryStr, blackBerryStr);
    }

    public String getAndroidStr() {
    	return getDataMapper().getString(AndroidStr);
    }

    public void setAndroidStr(String androidStr) {
        getDataMapper().setValue(AndroidStr, androidStr);
    }

    public String getWebSiteStr() {
    	return getDataMapper().getString(WebSiteStr);
    }

    public void setWebSiteStr(String webSiteStr) {
        getDataMapper().setValue(WebSiteStr, webSiteStr);
    }

    public String getDefaultStr() {
    	return getDataMapper().getString(DefaultStr);
    }

    public void setDefaultStr(String defaultStr) {
        getDataMapper().setValue(DefaultStr, defaultStr);
    }

    /**
     * Read and written as an int through getInt and setValue, so any yes/no meaning is left to
     * callers.
     */
    public int getQmActive() {
    	return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }


}
