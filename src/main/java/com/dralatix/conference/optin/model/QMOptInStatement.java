/*
 * Database-backed model for one opt-in statement row in the OptInStatements table of ConferenceDB.
 * The statement id and text are read and written through the data mapper. Whether the user has
 * opted in is held only in a plain field on the object.
 */
package com.dralatix.conference.optin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMOptInStatement extends QMObject{

	public static final String TABLE_NAME = "OptInStatements";
	
	/**
	 * The two id constants hold different strings, statementId and optInStatementId. The id
	 * accessors use OptInStatementId, so they read and write the optInStatementId key.
	 */
	public static final String STATEMENT_ID = "statementId";
	@QMTestColumn(type = String.class)
	public static final String OptInStatementId = "optInStatementId";
	
	public static final String STATEMENT = "statement";
	@QMTestColumn(type = String.class)
	public static final String Statement = "statement";
	
	public static final String IS_OPTED = "opted";

	/**
	 * Kept outside the data mapper, so it is not loaded from a cursor; it starts false until
	 * setIsOpted is called.
	 */
	private boolean mIsOpted;
	
	public QMOptInStatement(QMDBContext dbContext, QMDatabaseManager dbManager, String tableName, String dbName) {
		super(dbContext, dbManager, tableName, dbName);
	}

	public QMOptInStatement(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}

	public QMOptInStatement(QMDBContext dbContext, QMDatabaseManager dbManager, String id) {
		super(dbContext, dbManager, id);
	}
	
	public QMOptInStatement(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}
	
	public QMOptInStatement(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int countOffset){
		super(dbContext, dbManager, cursor, countOffset);
	}
	
	public QMOptInStatement(QMDBContext dbContext, QMDatabaseManager dbManager, long qmId) {
		super(dbContext, dbManager, qmId);
	}
	
	public QMOptInStatement(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}
	
	/**
	 * Reads the optInStatementId key, not the statementId key held in STATEMENT_ID.
	 */
	public String getOptInStatementId(){
		return getDataMapper().getString(OptInStatementId);
	}
	
	public void setOptInStatementId(String statementId){
		getDataMapper().setValue(OptInStatementId, statementId);
	}
	
	/**
	 * Text accessors use the statement column key through the data mapper, the same value as the
	 * annotated Statement constant.
	 */
	public String getStatement(){
		return getDataMapper().getString(STATEMENT);
	}
	
	public void setStatement(String statement){
		getDataMapper().setValue(STATEMENT, statement);
	}

	public boolean isOpted() {
		return mIsOpted;
	}

	public void setIsOpted(boolean isOpted) {
		mIsOpted = isOpted;
	}
	
}
