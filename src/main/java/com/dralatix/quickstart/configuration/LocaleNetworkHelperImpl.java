/*
 * Fetches the list of available app locales over RPC and keeps the most recent parsed list in
 * memory. getAvailableLocales builds a network context and a JSON-RPC body for getLocaleList, then
 * passes them to the injected network manager along with the callback from
 * getAvailableLocalesNetworkCallback. That callback parses the reply with parseJSONToList,
 * replaces mLocales on success and reports a boolean outcome to the caller. getLoadedLocales
 * returns whatever list was stored last. networkManager must be injected before
 * getAvailableLocales is called, because it is dereferenced without a check.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetworkHelper needed for AppLocale Sync
 * This class will make calls to web and lookup the available Locale
 * <p/>
 * <h4 style="color:#BF3226">Responsibilities</h4>
 * <ul>
 * <li>Making a calls for available AppLocales</li>
 * </ul>
 */
public class LocaleNetworkHelperImpl implements LocaleNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;
    /**
     * Starts empty, so getLoadedLocales returns an empty list rather than null before any
     * successful fetch; each fetch replaces the list rather than merging into it.
     */
    protected ArrayList<QMLocale> mLocales = new ArrayList<>();
    private final QMQuickEvent mQMQuickEvent;

    public LocaleNetworkHelperImpl(QMQuickEvent qmQuickEvent){
        mQMQuickEvent = qmQuickEvent;
    }


    @Override
    public void getAvailableLocales(QMCallback<Boolean> callback){

        NetworkCompletionCallback networkCompletionCallback = getAvailableLocalesNetworkCallback(callback);
        // The enum constant's name is used both to build the URL and, below, as the RPC method
        // name, so renaming the constant changes the request.
        String url = mQMQuickEvent.getRPCUrl(LOCALE_RPC_METHOD_NAMES.getLocaleList.name());

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQMQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = LOCALE_RPC_METHOD_NAMES.getLocaleList.name();
        // getLocaleList is sent with an empty parameter list rather than a null one.
        requestBody.params = new ArrayList<>();

        // The reply, or the failure, is delivered to networkCompletionCallback.done.
        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);
    }


    protected NetworkCompletionCallback getAvailableLocalesNetworkCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                super.done(result, networkManagerException);
                // On a network error the caller gets false together with that exception, and
                // mLocales keeps its previous contents.
                if(networkManagerException != null){
                    if(callback != null){
                        callback.done(false,networkManagerException);
                    }
                }else{
                    JSONObject response;
                    ArrayList<QMLocale> locales;
                    Exception exception = null;
                    try {
                        response = new JSONObject(result);
                        locales = parseJSONToList(response);
                        // Assigned only after parsing succeeds, so a malformed reply leaves the
                        // previously loaded list in place.
                        mLocales = locales;
                    } catch (JSONException e) {
                        exception = e;
                        QL.with(mQMQuickEvent.getQMContext(), this).e("Error parsing success response for sending in-app message", e);
                    }
                    if(callback != null){
                        // Success means only that the JSON parsed: a reply such as {} with no
                        // "locales" array stores an empty list and still reports true.
                        callback.done(exception == null, exception);
                    }
                }
            }
        };
    }

    /**
     * Local helper method to parse getLocaleList JSONResults into an ArrayList of QMLocales
     * @link com.dralatix.conference.languages.data.QMLocale
     *
     * @param obj is the JSONObject to be parsed
     * @return will be a list of locales
     */

    protected ArrayList<QMLocale> parseJSONToList(JSONObject obj){
        // Precondition: obj must be non-null, or this throws NullPointerException.
        if(obj == null){
            throw new NullPointerException(" Nothing to parse.  JSONObject is null");

        }

        ArrayList<QMLocale> locales = new ArrayList<QMLocale>();
        QMLocale locale;
        // optJSONArray yields null when "locales" is missing or is not an array, and the method
        // then returns an empty list.
        JSONArray jLocales = obj.optJSONArray("locales");
        JSONObject localObj;
        if(jLocales!=null)
            for(int i = 0; i < jLocales.length(); i++){
                // Entries are handled one at a time: an entry that throws JSONException, such as
                // one that is not an object, is skipped, so three entries with a bad second one
                // produce two locales.
                try {
                    localObj = jLocales.getJSONObject(i);
                    locale = new QMLocale(localObj);
                    locales.add(locale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        return locales;
    }

    /**
     * Each constant's name is sent verbatim as an RPC method name.
     */
    public enum LOCALE_RPC_METHOD_NAMES{
        getLocaleList
    }
    @Override
    public ArrayList<QMLocale> getLoadedLocales() {
        // Returns the stored list itself rather than a copy; a later fetch swaps in a new list
        // instead of changing this one.
        return mLocales;
    }

}
