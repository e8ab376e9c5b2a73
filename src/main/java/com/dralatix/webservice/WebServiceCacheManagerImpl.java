/*
 * Stores web-service requests in the SQLite table "caches" so they can be sent later, and returns
 * them ordered by priority. cacheJSON and cacheRESTRequest insert rows with attempt set to 0.
 * getCachedRequests turns rows into CachedRequestBundle objects, and increaseAttemptCount counts
 * failed sends until a row is deleted. The constructor also builds a private Dagger graph that
 * injects a CacheNetworkHelperImpl with cached networking.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.dralatix.app3914.R;
import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.modules.BasicContextManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;

public class WebServiceCacheManagerImpl implements WebserviceCacheManagerInterface {

	static final String TAG = WebServiceCacheManagerImpl.class.getName();
	
	public enum WEBSERVICE_CACHE_SEND_STATUS {
		successful,
		fail_but_will_retry_again,
		fail_no_more_chances
	}
	
	/**
	 * Static, so every instance shares one open database; getCacheDatabase reopens it through the
	 * DB manager when it is null or closed.
	 */
	private static SQLiteDatabase cacheDatabase;
	Context mContext;

    ObjectGraph objGraph;
    private CacheNetworkHelper cacheNetworkHelper;
    private NetworkTrustedDomainManager trustedDomainManager;

    WebserviceCacheDBManager webserviceCacheDBManager;

	@Inject
	public WebServiceCacheManagerImpl(NetworkTrustedDomainManager trustedDomainManager) {
        // QMApplication.context must already be set, because initialize and the DB manager both
        // use it.
        mContext = QMApplication.context;
        this.trustedDomainManager = trustedDomainManager;
        // Runs before webserviceCacheDBManager is assigned. This works because only
        // getCacheDatabase uses that manager, and it is called later.
        initialize();
		webserviceCacheDBManager = new WebserviceCacheDBManagerImpl(mContext);
	}

    @Override
    public CacheNetworkHelper getCacheNetworkHelper(){
        return this.cacheNetworkHelper;
    }

    private void initialize() {
        // objGraph is always null when called from the constructor, so each instance builds its
        // graph once.
        if (objGraph == null) {
            ArrayList<Object> modules = new ArrayList();
            modules.add(new BasicContextManagerModule(QMApplication.context));
            // The trusted domain list is read from the injected manager at construction time and
            // handed to the module.
            modules.add(new TrustedDomainBaseModule(trustedDomainManager.getTrustedDomains()));
            // The instance is passed in because this module's only constructor needs a logger
            // level provider.
            modules.add(new NetworkManagerForCacheManagerModule(getQMLoggerLevelProvider()));
            Object[] modulesArray = modules.toArray();
            objGraph = ObjectGraph.create(modulesArray);
            if (cacheNetworkHelper == null) {
                cacheNetworkHelper = new CacheNetworkHelperImpl();
                // Fills the @Inject members of CacheNetworkHelperImpl. The graph can do this
                // because NetworkManagerForCacheManagerModule lists that class in injects.
                objGraph.inject(cacheNetworkHelper);
            }
        }
    }

    QMLoggerLevelProvider getQMLoggerLevelProvider(){
        return new QMLoggerLevelProvider() {
            @Override
            public int getLogLevel() {
                // Maps the boolean resource to ALL or OFF, which provideLogLevel turns into FULL
                // or NONE Retrofit logging.
                return mContext.getResources().getBoolean(R.bool.picassoLogging) ? QL.LOG_LEVEL_ALL : QL.LOG_LEVEL_OFF;
            }
        };
    }

	@Override
	public long cacheJSON(String url, String methodName, int requestId, Object[] params, String callbackKey, int priority, String appKey, String attendeeId) {
		// params must not be null. Its elements go into a JSON array in order, so {"a", 5} is
		// stored as ["a",5].
		final int inputLength = params.length;
		final JSONArray methodParams = new JSONArray();
		for (int i = 0; i < inputLength; i++){
			methodParams.put(params[i]);
		}
		String methodParamsJSON = methodParams.toString();
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("name", methodName);
		// requestId is kept in the "type" column, and getCachedRequests reads it back from there.
		values.put("type", requestId);
		values.put("params", methodParamsJSON);
		values.put("priority", priority);
		values.put("callbackKey", callbackKey);
		// New rows start at attempt 0, which increaseAttemptCount later raises.
		values.put("attempt", 0);
		values.put("appKey", appKey);
        values.put("userId", attendeeId);
        values.put("methodType", CachedRequestBundle.TYPE.RPC.name());

		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		long id = getCacheDatabase().insert("caches", null, values);
		return id;
	}

    @Override
    public long cacheRESTRequest(String method, String baseUrl, String componentUrl, String requestBody, Map<String, String> headers, Map<String, String> parameters, String callbackKey, int priority, String appKey, String attendeeId) {
        ContentValues values = new ContentValues();
        values.put("url", baseUrl);
        values.put("name", method);
        values.put("componentUrl", componentUrl);
        // In REST rows, "params" holds the raw body, whereas RPC rows keep the JSON array there.
        // The "type" column is left unset.
        values.put("params", requestBody);
        values.put("priority", priority);
        values.put("callbackKey", callbackKey);
        values.put("attempt", 0);
        values.put("appKey", appKey);
        values.put("userId", attendeeId);
        values.put("methodType", CachedRequestBundle.TYPE.REST.name());
        // Maps are stored as Map.toString() text, which readStoredMap parses back; a null map
        // stays null.
        values.put("headers", headers == null ? null : headers.toString());
        values.put("parameters", parameters ==null ? null : parameters.toString());

        long id = getCacheDatabase().insert("caches", null, values);
        return id;
    }

    @Override
	public synchronized ArrayList<CachedRequestBundle> getCachedRequests() {
		
		ArrayList<CachedRequestBundle> cacheRequestBundles = new ArrayList<CachedRequestBundle>();
		
		// Highest priority first; the order among rows of equal priority is not fixed by this
		// query.
		String selectSql = "SELECT * FROM caches ORDER BY priority desc";
		Cursor cursor = getCacheDatabase().rawQuery(selectSql, null);
		for(int i = 0 ; i < cursor.getCount(); i++){
			cursor.moveToPosition(i);
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
            String methodType = cursor.getString(cursor.getColumnIndex("methodType"));
            int requestId = cursor.getInt(cursor.getColumnIndex("type"));
			String callbackKey = cursor.getString(cursor.getColumnIndex("callbackKey"));
			String paramsJSON  = cursor.getString(cursor.getColumnIndex("params"));
			String appKey  = cursor.getString(cursor.getColumnIndex("appKey"));
			String attendeeId  = cursor.getString(cursor.getColumnIndex("userId"));
			CachedRequestBundle request = new CachedRequestBundle(id, url, name, requestId, paramsJSON, callbackKey, appKey, attendeeId);

            // Any methodType other than REST, including null, is handled as an RPC request.
            boolean isREST = TextUtils.equals(CachedRequestBundle.TYPE.REST.name(), methodType);
            request.setIsREST(isREST);

            if (request.getIsREST()) {
                String componentUrl = cursor.getString(cursor.getColumnIndex("componentUrl"));
                String headers  = cursor.getString(cursor.getColumnIndex("headers"));
                String parameters  = cursor.getString(cursor.getColumnIndex("parameters"));
                request.setComponentUrl(componentUrl);
                if (headers != null) {
                    for (Map.Entry<String, String> mEntry : readStoredMap(headers).entrySet()) {
                        request.setHeaders(mEntry.getKey(), mEntry.getValue());
                    }
                }

                //add parameters
                if (parameters != null) {
                    for (Map.Entry<String, String> mEntry : readStoredMap(parameters).entrySet()) {
                        request.setParameters(mEntry.getKey(), mEntry.getValue());
                    }
                }
            }

			cacheRequestBundles.add(request);
		}
		cursor.close();
		return cacheRequestBundles;
	}

	@Override
	public synchronized boolean increaseAttemptCount(long id) throws SQLiteException {
		boolean isDeleted = false;
        String selectSql = "SELECT * FROM caches WHERE _id =" + id;
		Cursor cursor = getCacheDatabase().rawQuery(selectSql, null);
		// If no row or more than one row matches, the method returns false and changes nothing.
		if(cursor.getCount() == 0 || !(cursor.getCount() <= 1)){
            cursor.close();
			return false;
		} else {
            cursor.moveToFirst();
			int attempt = cursor.getInt(cursor.getColumnIndex("attempt"));
			// A row's attempt goes 0→1→2→3 over three calls. The fourth call finds 3, deletes the
			// row and returns true.
			if(attempt < 3) {
				attempt = ++attempt;
				String updateSql = "UPDATE caches SET attempt=" + attempt + " WHERE _id = " + id;
				getCacheDatabase().execSQL(updateSql);
			} else {
				deleteCache(id);
				isDeleted = true;
			}
            cursor.close();
			return isDeleted;
		}
	}

	@Override
	public void deleteCache(long id) {
		// Deleting an id that is not in the table does nothing.
		String deleteSql = "DELETE FROM caches WHERE _id = " + id;
		getCacheDatabase().execSQL(deleteSql);
	}

	// Reads a map stored by Map.toString(), "{k1=v1, k2=v2}": a key ends at its first '=', and a piece
	// without '=' belongs to the value before it, so values keep ", ", '=', ':' and '\' as given.
	private static Map<String, String> readStoredMap(String stored) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		String lastKey = null;
		// The outer braces are cut off before splitting. For example, "{a=1, b=x, y}" gives a="1"
		// and b="x, y". An empty map "{}" yields one empty piece with no '=' and no prior key, so
		// the result is empty.
		for (String part : stored.substring(1, stored.length() - 1).split(", ")) {
			int indexOfEquals = part.indexOf('=');
			if (indexOfEquals >= 0) {
				lastKey = part.substring(0, indexOfEquals);
				result.put(lastKey, part.substring(indexOfEquals + 1));
			} else if (lastKey != null) {
				// A piece that comes before any '=' has been seen has no key to join and is
				// dropped.
				result.put(lastKey, result.get(lastKey) + ", " + part);
			}
		}
		return result;
	}

	SQLiteDatabase getCacheDatabase(){
		// Reopens the connection when another caller has closed the shared one.
		if(cacheDatabase == null || !cacheDatabase.isOpen()){
			cacheDatabase = webserviceCacheDBManager.getDB();
		}
		return cacheDatabase;
	}

	/**
	 * Writes the static field, so it replaces the database for every instance.
	 */
	void setCacheDatabase(SQLiteDatabase cacheDatabase) {
		this.cacheDatabase = cacheDatabase;
	}
}
