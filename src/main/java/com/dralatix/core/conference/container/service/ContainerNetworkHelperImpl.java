/*
 * Sends JSON RPC requests about container events and turns their replies into
 * QMContainerQuickEvent objects. Each public method builds a request body naming an RPC method and
 * tags it with this event's app id. It then hands the request to the injected network manager with
 * a callback made by one of the factory methods. Those callbacks parse the reply through the event
 * DAO and pass the result or error to the caller's QMCallback. On failure they also post a
 * deleted-event notice when the error mentions 404. networkManager must be injected before any
 * call.
 */
package com.dralatix.core.conference.container.service;

import com.dralatix.conference.start.event.OnContainerEventDeletedEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerNetworkHelperImpl implements ContainerNetworkHelper {

    private QMQuickEvent mQMQuickEvent;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
    @Inject NetworkManagerInterface networkManager;
    QMContext mQMContext; // for logging

    /**
     * The constant names double as the RPC method names, both in the request body and when
     * building the URL through getRPCUrl.
     */
    protected enum CONTAINER_RPC_METHOD_NAMES {
        getSnapEvents,
        getSnapEventSynopsis,
        verifySnapEventPwd
    }

    public ContainerNetworkHelperImpl(QMQuickEvent quickEvent, ContainerQuickEventDAO containerQuickEventDAO) {
        mQMQuickEvent = quickEvent;
        mContainerQuickEventDAO = containerQuickEventDAO;
        // The context is read once here, so the helper keeps logging under the event it was built
        // with.
        mQMContext = mQMQuickEvent.getQMContext();
    }

    @Override
    public void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> qmCallback, String... appIds) {
        NetworkCompletionCallback networkCompletionCallback = getGetEventsNetworkCallback(qmCallback);

        String url = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.getSnapEvents.name());
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = CONTAINER_RPC_METHOD_NAMES.getSnapEvents.name();
        requestBody.params = new ArrayList<>();
        // A null appIds array sends an empty parameter list; otherwise each id becomes one string
        // parameter, in order. For example, getEvents(cb, "a", "b") sends params ["a", "b"].
        if (appIds != null) {
            for (String appId : appIds) {
                requestBody.params.add(appId);
            }
        }
        networkManager.callRPCMethodName(url, context, requestBody, null, networkCompletionCallback);
    }

    @Override
    public void getEventSynopsis(final QMCallback<QMContainerQuickEvent> qmCallback, String key) {
        NetworkCompletionCallback networkCompletionCallback = getEventInfoAndSynopsisNetworkCallback(qmCallback);

        String url = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name());
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name();
        requestBody.params = new ArrayList<>();
        // The key is the single parameter of getSnapEventSynopsis.
        requestBody.params.add(key);
        networkManager.callRPCMethodName(url, context, requestBody, null, networkCompletionCallback);
    }

    @Override
    public void getEventInfo(final QMCallback<QMContainerQuickEvent> qmCallback, String serverUrl) {
        NetworkCompletionCallback networkCompletionCallback = getEventInfoAndSynopsisNetworkCallback(qmCallback);

        // the given url is used as is, not built from an RPC method name
        String url = serverUrl;
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        // The body still names getSnapEventSynopsis but carries no parameters. The reply goes
        // through the same parsing as getEventSynopsis.
        requestBody.method = CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name();
        requestBody.params = new ArrayList<>();

        networkManager.callRPCMethodName(url, context, requestBody, null, networkCompletionCallback);
    }

    @Override
    public void verifyEventPassword(QMCallback<Boolean> qmCallback, String appId, String password) {
        NetworkCompletionCallback networkCompletionCallback = getVerifyEventPasswordNetworkCallback(qmCallback);

        String url = mQMQuickEvent.getRPCUrl(CONTAINER_RPC_METHOD_NAMES.verifySnapEventPwd.name());
        NetworkContext context = new NetworkContext();
        context.setAppId(mQMQuickEvent.getAppId());
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = CONTAINER_RPC_METHOD_NAMES.verifySnapEventPwd.name();
        requestBody.params = new ArrayList<>();
        // Parameter order is app id, then password.
        requestBody.params.add(appId);
        requestBody.params.add(password);

        networkManager.callRPCMethodName(url, context, requestBody, null, networkCompletionCallback);
    }

    protected NetworkCompletionCallback getGetEventsNetworkCallback(final QMCallback<ArrayList<QMContainerQuickEvent>> qmCallback) {
        return new NetworkCompletionBaseCallback() {

            @Override
            public void done(String result, NetworkManagerException ex) {
                super.done(result, ex);

                // On a network error the caller gets a null list plus the exception.
                if (ex != null) {
                    postContainerAppDeletedEvent(ex);

                    if (qmCallback != null) {
                        qmCallback.done(null, ex);
                    }
                } else {
                    ArrayList<QMContainerQuickEvent> listOfSnapEvents = null;
                    boolean isSuccess = false;
                    // Parsing runs before deleteAll, so stored events are cleared only once the
                    // reply has parsed; a parse failure leaves them in place.
                    try {
                        listOfSnapEvents = parseJSONToSnapEventRecords(result);

                        // remove old SnapEvent data
                        isSuccess = mContainerQuickEventDAO.deleteAll();
                    } catch (Exception e) {
                        QL.with(mQMContext, this).e("Unable to parse QuickEvent data from getSnapEvents", e);
                    }

                    // The list is passed on only when the delete succeeded. If parsing threw or
                    // deleteAll returned false, the caller gets null with no exception.
                    if (!isSuccess) {
                        listOfSnapEvents = null;
                    }

                    if (qmCallback != null) {
                        qmCallback.done(listOfSnapEvents, null);
                    }
                }
            }
        };
    }

    protected NetworkCompletionCallback getEventInfoAndSynopsisNetworkCallback(final QMCallback<QMContainerQuickEvent> qmCallback) {
        return new NetworkCompletionBaseCallback() {

            @Override
            public void done(String result, NetworkManagerException ex) {
                super.done(result, ex);

                if (ex != null) {
                    postContainerAppDeletedEvent(ex);

                    if (qmCallback != null) {
                        qmCallback.done(null, ex);
                    }
                } else {
                    // Tracks whether the catch block has already answered, so the caller is not
                    // called twice.
                    boolean shouldCallTheCallback = true;
                    QMContainerQuickEvent qmContainerQuickEvent = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply must hold a "snapEvent" object; a missing key throws and lands
                        // in the catch block.
                        JSONObject quickEventJSON = jsonObject.getJSONObject("snapEvent");
                        qmContainerQuickEvent = mContainerQuickEventDAO.init(quickEventJSON);

                        // carry over the id
                        QMContainerQuickEvent potentialMatchQuickEvent = mContainerQuickEventDAO.init(qmContainerQuickEvent.getObjectId());
                        // When a stored record with the same object id exists, its local id is
                        // copied onto the parsed event. The lookup object is then invalidated
                        // either way.
                        if (potentialMatchQuickEvent.exists()) {
                            qmContainerQuickEvent.setId(potentialMatchQuickEvent.getId());
                        }
                        potentialMatchQuickEvent.invalidate();
                    } catch (Exception e) {
                        // If qmCallback is null the flag stays true, but the final call is skipped
                        // anyway by its own null check.
                        if (qmCallback != null) {
                            qmCallback.done(null, e);
                            shouldCallTheCallback = false;
                        }
                    }

                    if (qmCallback != null && shouldCallTheCallback) {
                        qmCallback.done(qmContainerQuickEvent, null);
                    }
                }
            }
        };
    }

    protected NetworkCompletionCallback getVerifyEventPasswordNetworkCallback(final QMCallback<Boolean> qmCallback) {
        return new NetworkCompletionBaseCallback() {

            @Override
            public void done(String result, NetworkManagerException ex) {
                super.done(result, ex);

                // With a null callback nothing is reported, and the 404 check below does not run
                // either.
                if (qmCallback != null) {
                    if (ex != null) {
                        postContainerAppDeletedEvent(ex);
                        qmCallback.done(false, ex);
                    } else {
                        // Any reply without a network error counts as a correct password; the
                        // reply body is not read.
                        qmCallback.done(true, null);
                    }
                }
            }
        };
    }

    /**
     * Reads the "snapEvents" array and turns each element into an event through the DAO, keeping
     * server order. An empty array yields an empty list, and a missing key throws.
     */
    protected ArrayList<QMContainerQuickEvent> parseJSONToSnapEventRecords(String jsonResponse) throws Exception {
        ArrayList<QMContainerQuickEvent> snapEvents = new ArrayList<QMContainerQuickEvent>();
        JSONObject jsonObject = new JSONObject(jsonResponse);
        JSONArray jsonSnapEventsArray = jsonObject.getJSONArray("snapEvents");

        for (int index = 0; index < jsonSnapEventsArray.length(); index++) {
            JSONObject snapEventJSON = jsonSnapEventsArray.getJSONObject(index);
            QMContainerQuickEvent snapEvent = mContainerQuickEventDAO.init(snapEventJSON);
            snapEvents.add(snapEvent);
        }

        return snapEvents;
    }

    protected void postContainerAppDeletedEvent(NetworkManagerException ex) {
        // an error message containing 404 means the container event was not found
        if (ex.getErrorMessage() != null) {
            if (ex.getErrorMessage().contains("404")) {
                QMEventBus.getInstance().post(new OnContainerEventDeletedEvent());
            }
        }
    }

}
