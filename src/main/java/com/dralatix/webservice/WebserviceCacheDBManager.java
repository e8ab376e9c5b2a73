/*
 * Names the SQLite table and columns that hold cached webservice requests, and declares access to
 * that database and a way to discard it. Implementations build the table from these constants, so
 * renaming one changes the stored schema.
 */
package com.dralatix.webservice;

import android.database.sqlite.SQLiteDatabase;

public interface WebserviceCacheDBManager{

	public static final String DB_TABLE_CACHE = "caches";
	public static final String URL = "url";
	public static final String COMPONENT_URL = "componentUrl";
	public static final String TYPE = "type"; 
	public static final String NAME = "name";
    public static final String PRIORITY = "priority";
    public static final String APP_KEY = "appKey";
	public static final String PARAMS = "params";
	public static final String CALLBACK_KEY = "callbackKey";
	public static final String ATTEMPT = "attempt";
    public static final String USER_ID = "userId";
	public static final String HEADERS = "headers";
	public static final String PARAMETERS = "parameters";
	public static final String METHOD_TYPE = "methodType";
	
    public abstract SQLiteDatabase getDB();

    public abstract boolean resetDB();

}
