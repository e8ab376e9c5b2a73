/*
 * Talks to the update RPC endpoint for one QMQuickEvent. Each call reads the stored database
 * vintage for the locale, the user's authentication token and the app id, packs them into a
 * JSON-RPC body and calls the network manager synchronously. checkStatus parses the reply's
 * version, data and package objects with Gson into one response, leaving any section null when it
 * is absent or malformed, while getDeltaDB hands back the raw reply text. The injected
 * networkManager must be set before either call, and network errors propagate as
 * NetworkManagerException.
 */
package com.dralatix.core.conference.update.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.events.OnDatabaseParseFailedEvent;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdateNetworkHelperImpl implements DataUpdateNetworkHelper {

    /**
     * Top-level keys of the status reply, one for each section of QMDataUpdateStatusCheckResponse.
     */
    protected static final String STATUS_CHECK_JSONOBJECT_VERSION = "version";
    protected static final String STATUS_CHECK_JSONOBJECT_DATA = "data";
    protected static final String STATUS_CHECK_JSONOBJECT_PACKAGE = "package";


    private QMQuickEvent mQMQuickEvent;

    @Inject
    NetworkManagerInterface networkManager;

    /**
     * Taken from the QMQuickEvent at construction and used only as the logging context.
     */
    QMContext mQMContext;


    public DataUpdateNetworkHelperImpl(QMQuickEvent qmQuickEvent){
        this.mQMQuickEvent = qmQuickEvent;
        this.mQMContext = mQMQuickEvent.getQMContext();
    }

    /**
     * Request to see whether the server has updates for us to download and use.
     */
    @Override
    public QMDataUpdateStatusCheckResponse checkStatus(String locale) throws NetworkManagerException {

        // The same method name builds the URL and fills body.method, so the two stay in step.
        String url = mQMQuickEvent.getRPCUrl(DataUpdateNetworkHelperImpl.DB_UPDATE_RPC_METHOD_NAMES.getStatus.name());

        // The database vintage is stored per locale, while the project vintage below is read with
        // a null locale.
        long version = mQMQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale);
        long packageVintage = mQMQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null);
        String authenticationToken = mQMQuickEvent.getQMUserManager().getUserAuthenticationToken();
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEvent.getAppId());
        currentContext.locale = (locale);

        QPJsonRequestBody body = new QPJsonRequestBody();
        body.method = DB_UPDATE_RPC_METHOD_NAMES.getStatus.name();
        // Params form a positional list; the order locale, version, token, package vintage defines
        // the request, so reordering changes what is sent.
        body.params = new ArrayList<Object>();
        body.params.add(locale);
        body.params.add(version);
        body.params.add(authenticationToken);
        body.params.add(packageVintage);

        // Blocks until the reply arrives; a NetworkManagerException leaves the method before the
        // bus registration below.
        String resultString = networkManager.callRPCMethodNameSynchronous(url, currentContext, body, null);

        // The helper stays registered on the event bus only while the reply is parsed.
        QMEventBus.getInstance().register(this);
        // Created before parsing so a reply that is not a JSON object still yields a response,
        // with all three sections null.
        QMDataUpdateStatusCheckResponse result = new QMDataUpdateStatusCheckResponse();
        try {
            JSONObject resultJSONObject = new JSONObject(resultString);
            // Each section is parsed independently; a missing or bad one becomes null without
            // stopping the others.
            result.versionData = parseCheckVersionData(resultJSONObject);
            result.dataData = parseCheckStatusData(resultJSONObject);
            result.packageData = parseCheckStatusPackageData(resultJSONObject);
        }
        catch (JSONException e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error parsing response from get status into an object.");
        }

        QMEventBus.getInstance().unregister(this);
        return result;
    }

    /**
     * Work horse method for downloading deltas from the server
     */
    @Override
    public String getDeltaDB(String locale) throws NetworkManagerException {

        // Uses the same locale-specific database vintage as checkStatus but sends no project
        // vintage, so the params list has three entries.
        String url = mQMQuickEvent.getRPCUrl(DataUpdateNetworkHelperImpl.DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name());
        long version = mQMQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale);

        String authenticationToken = mQMQuickEvent.getQMUserManager().getUserAuthenticationToken();
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEvent.getAppId());
        currentContext.locale = (locale);
        QPJsonRequestBody body = new QPJsonRequestBody();
        body.method = DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name();
        body.params = new ArrayList<Object>();
        body.params.add(locale);
        body.params.add(version);
        body.params.add(authenticationToken);

        // The reply is returned unparsed; turning it into data is left to the caller.
        String result = networkManager.callRPCMethodNameSynchronous(url, currentContext, body, null);

        return result;
    }

    /**
     * Each constant's name() is sent as the RPC method and passed to getRPCUrl, so renaming a
     * constant changes the request.
     */
    protected enum DB_UPDATE_RPC_METHOD_NAMES {
        checkDBUpdates, downloadDeltaDB, getStatus, getDeltaDb
    }

    private QMDataUpdateStatusCheckData parseCheckStatusData(JSONObject resultJSON) throws JSONException {
        //TODO: need a better error catch here for invalid or incomplete request parameters or result
        QMDataUpdateStatusCheckData result = null;
        // optJSONObject yields null when the key is absent or not an object, so such a reply gives
        // a null data section.
        JSONObject data = resultJSON.optJSONObject(STATUS_CHECK_JSONOBJECT_DATA);
        if (data == null) {
            return result;
        }
        Gson gson = new GsonBuilder().create();

        String jsonStr = data.toString();
        try {
            // On a Gson failure the error is logged and an OnDatabaseParseFailedEvent carrying the
            // raw text is posted; null is returned.
            result = gson.fromJson(jsonStr, QMDataUpdateStatusCheckData.class);
        } catch (Exception e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the data response with data " + jsonStr, e);
            QMEventBus.getInstance().post(new OnDatabaseParseFailedEvent("Error in parsing the data response with data "
                    + jsonStr));
        }

        return result;
    }

    private QMDataUpdateStatusCheckStatus parseCheckVersionData(JSONObject resultJSON) {
        //TODO: need a better error catch here for invalid or incomplete request parameters or result
        QMDataUpdateStatusCheckStatus result = null;
        JSONObject data = null;

        try{
            // Unlike the other parsers this uses getJSONObject, which throws when the key is
            // missing or not an object; the catch turns that into a null section.
            data = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_VERSION);
        }catch (JSONException e){
            return result;
        }


        Gson gson = new GsonBuilder().create();

        String jsonStr = data.toString();
        try {
            // A Gson failure here is only logged, with no bus event.
            result = gson.fromJson(jsonStr, QMDataUpdateStatusCheckStatus.class);
        } catch (Exception e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the version response with data " + jsonStr, e);
        }
        return result;
    }

    private QMDataUpdateStatusCheckPackageData parseCheckStatusPackageData(JSONObject resultJSON) throws JSONException {
        //TODO: need a better error catch here for invalid or incomplete request parameters or result
        QMDataUpdateStatusCheckPackageData result = null;
        // Same handling as the data section, except that a Gson failure is only logged.
        JSONObject data = resultJSON.optJSONObject(STATUS_CHECK_JSONOBJECT_PACKAGE);
        if (data == null) {
            return result;
        }
        Gson gson = new GsonBuilder().create();

        String jsonStr = data.toString();
        try {
            result = gson.fromJson(jsonStr, QMDataUpdateStatusCheckPackageData.class);
        } catch (Exception e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the package response with data " + jsonStr, e);
        }

        return result;
    }

}
