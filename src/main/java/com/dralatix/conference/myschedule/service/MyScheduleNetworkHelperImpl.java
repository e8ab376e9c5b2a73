/*
 * Sends the attendee's schedule requests to the conference RPC endpoint and applies each reply to
 * the local schedule store. Each public request method builds a NetworkContext and a JSON body
 * whose first parameter is the user's authentication token, then passes a completion callback to
 * the network manager. That callback comes from a matching protected factory method. It updates
 * the DAO-backed records, reports analytics for adds and deletes, posts a success or failure event
 * on the bus and tells the caller's QMCallback the outcome. A fetch walks the AttendeeEventLinks
 * array and upserts or deletes one local row per link through insertMyScheduleFromJSON.
 */
package com.dralatix.conference.myschedule.service;

import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidAddEventToMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidDeleteEventFromMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailDeleteEventFromMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidFailToAddEventToMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.QMContext;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * networkManager is filled by field injection, not by the constructor, so injection has to run
 * before any request method is called; the other collaborators all arrive through the constructor.
 */
public class MyScheduleNetworkHelperImpl implements MyScheduleNetworkHelper {

    /**
     * Every request reads the RPC URL, app id, attendee id and auth token through this component's
     * quick event.
     */
    private QMMyScheduleComponent mMyScheduleComponent;

    @Inject
    NetworkManagerInterface networkManager;

    QMContext mQMContext;

    private MyScheduleDAO mMyScheduleDAO;
    private EventDAO mEventDAO;
    private QMAnalyticsHelper mAnalyticsHelper;

    public MyScheduleNetworkHelperImpl(QMQuickEvent mQMQuickEvent, MyScheduleDAO msDAO, EventDAO eventDAO,
            QMAnalyticsHelper analcticsHelper) {
        mAnalyticsHelper = analcticsHelper;
        // The object registered under the component name must be a QMMyScheduleComponent,
        // otherwise this cast throws ClassCastException during construction.
        mMyScheduleComponent = (QMMyScheduleComponent) mQMQuickEvent.getQMComponentsByName().get(
                QMMyScheduleComponent.getComponentName());
        mQMContext = mQMQuickEvent.getQMContext();
        mMyScheduleDAO = msDAO;
        mEventDAO = eventDAO;
    }

    @Override
    public void getMySchedule(final QMCallback<Boolean> callback) {

        // The completion callback is built before the request so that it captures the caller's
        // QMCallback; a null callback is allowed and only skips the caller notification.
        NetworkCompletionCallback networkCompletionCallback = getGetMyScheduleCompletionCallback(callback);

        String url = mMyScheduleComponent.getQMQuickEvent().getRPCUrl(
                MYSCHEDLUE_RPC_METHOD_NAMES.getMySchedule.name());

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(this.mMyScheduleComponent.getQMQuickEvent().getAppId());
        currentContext.attendeeId = this.mMyScheduleComponent.getQMQuickEvent().getQMUserManager()
                .getUserAttendeeId();
        // Fetch and delete set cacheRequired to false, while addToMySchedule sets it to true; all
        // three leave callbackKey empty.
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();

        requestBody.method = MYSCHEDLUE_RPC_METHOD_NAMES.getMySchedule.name();
        requestBody.params = new ArrayList<Object>();
        // Fetching sends only one parameter, the auth token; the reply is expected to hold an
        // AttendeeEventLinks array.
        requestBody.params.add(this.mMyScheduleComponent.getQMQuickEvent().getQMUserManager().getUserAuthenticationToken());

        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);
    }

    @Override
    public void addToMySchedule(QMEvent qEvent, QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getAddToMyScheduleCompletionCallback(qEvent, callback);

        String url = mMyScheduleComponent.getQMQuickEvent().getRPCUrl(
                MYSCHEDLUE_RPC_METHOD_NAMES.AddRemoveMySchedule.name());

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(this.mMyScheduleComponent.getQMQuickEvent().getAppId());
        currentContext.attendeeId = this.mMyScheduleComponent.getQMQuickEvent().getQMUserManager()
                .getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MYSCHEDLUE_RPC_METHOD_NAMES.AddRemoveMySchedule.name();
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(this.mMyScheduleComponent.getQMQuickEvent().getQMUserManager().getUserAuthenticationToken());
        // Parameters are ordered token, event object id, then the action word;
        // deleteFromMySchedule calls the same RPC method with "Remove" in the third slot.
        requestBody.params.add(qEvent.getObjectId());
        requestBody.params.add("Add");
        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);

    }

    @Override
    public void deleteFromMySchedule(QMMySchedule qMySchedule, final QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getRemoveFromScheduleCompletionCallback(qMySchedule,
                callback);

        String url = mMyScheduleComponent.getQMQuickEvent().getRPCUrl(
                MYSCHEDLUE_RPC_METHOD_NAMES.AddRemoveMySchedule.name());

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(this.mMyScheduleComponent.getQMQuickEvent().getAppId());
        currentContext.attendeeId = this.mMyScheduleComponent.getQMQuickEvent().getQMUserManager()
                .getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MYSCHEDLUE_RPC_METHOD_NAMES.AddRemoveMySchedule.name();
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(this.mMyScheduleComponent.getQMQuickEvent().getQMUserManager().getUserAuthenticationToken());
        // The schedule's object id is set from the link's eventId in insertMyScheduleFromJSON, so
        // add and remove both identify the entry by its event id.
        requestBody.params.add(qMySchedule.getMyScheduleObjectId());
        requestBody.params.add("Remove");

        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);

    }

    protected NetworkCompletionCallback getGetMyScheduleCompletionCallback(final QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionBaseCallback() {

            @Override
            public void done(String rawResponse, NetworkManagerException exception) {
                // The base class handles the response first, before any local schedule update.
                super.done(rawResponse, exception);

                Exception potentialException = null;

                // On a network error no local record changes: the caller gets false with the
                // network exception and a refresh-failure event is posted.
                if (exception != null) {

                    if (callback != null) {
                        callback.done(false, exception);
                    }

                    getEventBusInstance().post(new QMMyScheduleDidFailRefreshMyScheduleEvent());

                } else {

                    try {

                        JSONObject responseJSON = getJSONObject(rawResponse);

                        // getJSONArray throws JSONException when the key is missing, which lands
                        // in the catch below and is reported as a failed refresh.
                        JSONArray attendeeEventLinkArray = responseJSON.getJSONArray("AttendeeEventLinks");

                        // Links are saved one at a time, so an exception part way through stops
                        // the loop with the earlier links already stored locally.
                        for (int index = 0; index < attendeeEventLinkArray.length(); index++) {
                            JSONObject obj = attendeeEventLinkArray.getJSONObject(index);
                            insertMyScheduleFromJSON(obj);

                        }

                        getEventBusInstance().post(new QMMyScheduleDidRefreshMyScheduleEvent());

                    } catch (Exception e) {
                        potentialException = e;
                        QL.with(mQMContext, this).e("Could not initialize or commit JSON update: " + e.getMessage(), e);

                        getEventBusInstance().post(new QMMyScheduleDidFailRefreshMyScheduleEvent());

                    }
                    // Success is reported only when nothing was caught; for example a malformed
                    // reply gives done(false, e) together with the failure event.
                    if (callback != null) {
                        callback.done(potentialException == null, potentialException);
                    }

                }

            }
        };
        return networkCompletionCallback;
    }

    /**
     * Subclasses can override this to supply a different bus; every callback posts through it
     * rather than calling the singleton directly.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    protected NetworkCompletionCallback getAddToMyScheduleCompletionCallback(final QMEvent qEvent,
            final QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionBaseCallback() {

            @Override
            public void done(String response, NetworkManagerException exception) {
                super.done(response, exception);
                
                Exception potentialException = null;

                if (exception != null) {

                    if(callback != null){
                        callback.done(false, exception);
                    }
                    

                    getEventBusInstance().post(new QMMyScheduleDidFailToAddEventToMyScheduleEvent());

                } else {

                    // Declared outside the try so the finally block can release the record; it
                    // stays null if init throws.
                    QMMySchedule ms = null;
                    try {
                        // The local row is created only after the server accepted the add, keyed
                        // by the event and the current attendee id.
                        ms = mMyScheduleDAO.init(qEvent, mMyScheduleComponent.getQMQuickEvent().getQMUserManager()
                                .getUserAttendeeId());
                        ms.save();

                        mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleAdd",
                                qEvent.getObjectId());

                        getEventBusInstance().post(new QMMyScheduleDidAddEventToMyScheduleEvent());

                    } catch (Exception e) {
                        potentialException = e;
                        QL.with(mQMContext, this).key("My Schedule")
                                .e("Could not save newly added Event into local MySchedule table. ", e);
                        getEventBusInstance().post(new QMMyScheduleDidFailToAddEventToMyScheduleEvent());
                    } finally {
                        // The record is invalidated whether or not save succeeded; the null check
                        // covers an init that threw before assignment.
                        if (ms != null) {
                            ms.invalidate();
                        }
                    }
                    if(callback != null){
                        callback.done(potentialException == null, potentialException);
                    }

                }
            }
        };
        return networkCompletionCallback;
    }

    protected NetworkCompletionCallback getRemoveFromScheduleCompletionCallback(final QMMySchedule qMySchedule,
            final QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionBaseCallback() {

            @Override
            public void done(String response, NetworkManagerException exception) {
                super.done(response, exception);
                
                Exception potentialException = null;
                // Kept alongside potentialException; it becomes false only in the catch, so it
                // always matches potentialException == null.
                boolean isSuccess = true;

                if (exception != null) {

                    if(callback != null){
                        callback.done(false, exception);
                    }

                    getEventBusInstance().post(new QMMyScheduleDidFailDeleteEventFromMyScheduleEvent());

                } else {

                    try {

                        // The object id is read before inActivate runs, and that id is what the
                        // analytics report receives.
                        String eventId = qMySchedule.getMyScheduleObjectId();
                        qMySchedule.inActivate();
                        mAnalyticsHelper.reportAnalyticsByDescription("MyScheduleDelete", eventId);

                        getEventBusInstance().post(new QMMyScheduleDidDeleteEventFromMyScheduleEvent());

                    } catch (Exception e) {
                        potentialException = e;
                        QL.with(mQMContext, this).key("My Schedule")
                                .e("Could not delete MySchedule from local MySchedule table.", e);

                        getEventBusInstance().post(new QMMyScheduleDidFailDeleteEventFromMyScheduleEvent());
                        isSuccess = false;
                    }
                    if(callback != null){
                        callback.done(isSuccess, potentialException);
                    }

                }
            }
        };
        return networkCompletionCallback;
    }

    /**
     * Requires eventId and qmActive in the link object; a missing key makes getString or getInt
     * throw JSONException to the fetch callback. A qmActive value other than 1 or 0 leaves the
     * local row untouched.
     */
    protected void insertMyScheduleFromJSON(JSONObject obj) throws Exception {

        String eventId = obj.getString("eventId");

        boolean userAdded = false;

        // createdBy is optional; userAdded becomes true only for the exact value "user", so an
        // absent key or any other value counts as a server-added link.
        if (obj.has("createdBy")) {

            if (TextUtils.equals(obj.getString("createdBy"), "user")) {
                userAdded = true;
            }

        }

        QMMySchedule qMySchedule;

        // Looks up the existing row for this event and attendee; whether it exists decides between
        // update and insert below.
        qMySchedule = mMyScheduleDAO.init(eventId, mMyScheduleComponent.getQMQuickEvent().getQMUserManager()
                .getUserAttendeeId());

        if (obj.getInt("qmActive") == 1) {

            QMEvent qEvent = mEventDAO.init(eventId);
            // A link whose event is not in the local event table is skipped, so no schedule row is
            // saved without its event details.
            if (qEvent.exists()) {

                // With no stored row, the lookup record is released and replaced by a blank one
                // from init(), which is then filled in and saved as a new row.
                if (!qMySchedule.exists()) {
                    qMySchedule.invalidate();
                    qMySchedule = mMyScheduleDAO.init();
                }

                String attendeeEventLinkId = obj.getString("attendeeEventLinkId");

                // Only an empty id triggers the fallback, since a missing key already threw; for
                // eventId "E1" and attendeeId "A9" the id becomes "E1-A9".
                if (TextUtils.isEmpty(attendeeEventLinkId)) {
                    attendeeEventLinkId = obj.getString("eventId") + "-" + obj.getString("attendeeId");
                }

                // Copy the event details only when the entry has no title or start time yet.
                if(TextUtils.isEmpty(qMySchedule.getTitle()) || TextUtils.isEmpty(qMySchedule.getStartTime())){
                    qMySchedule.setTitle(qEvent.getTitle());
                    qMySchedule.setDate(qEvent.getEventDate());
                    qMySchedule.setStartTime(qEvent.getStartTime());
                    qMySchedule.setEndTime(qEvent.getEndTime());
                }

                // Unlike title and times, the identity and status fields are overwritten on every
                // sync from the link's values.
                qMySchedule.setMyScheduleId(attendeeEventLinkId);
                qMySchedule.setMyScheduleObjectId(obj.getString("eventId"));
                qMySchedule.setObjectType(mEventDAO.getObjectTypeName());
                qMySchedule.setAttendeeId(obj.getString("attendeeId"));
                qMySchedule.setUserAdded(userAdded ? 1 : 0);
                qMySchedule.setQmActive(obj.getInt("qmActive"));
                qMySchedule.save();
            }
            // The event record is released whether or not it existed.
            qEvent.invalidate();

        } else if (obj.getInt("qmActive") == 0) {

            // Server-added rows are removed whenever their link turns inactive, while user-added
            // rows are removed only when the inactive link is user-created too; for example a
            // stored userAdded 1 row with no createdBy in the link is kept.
            if (qMySchedule.exists()) {

                // the stored entry was not added by the user
                if (qMySchedule.getUserAdded() == 0) {
                    qMySchedule.delete(qMySchedule.getMyScheduleId());
                }
                // the stored entry was added by the user and the inactive link is user-created too
                if (qMySchedule.getUserAdded() == 1 && userAdded) {
                    qMySchedule.delete(qMySchedule.getMyScheduleId());
                }
            }
        }
        // Releases whichever record qMySchedule now refers to, including the blank one created for
        // an insert.
        qMySchedule.invalidate();

    }

    /**
     * Public and non-final so a subclass can override how the raw reply is parsed; a malformed
     * string throws JSONException.
     */
    public JSONObject getJSONObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Replaces the DAO used by later callbacks and by insertMyScheduleFromJSON; callbacks created
     * earlier read the field at run time, so they see the replacement too.
     */
    protected void setMyScheduleDAO(MyScheduleDAO testDAO) {
        mMyScheduleDAO = testDAO;
    }

    /**
     * Replaces the event DAO consulted by insertMyScheduleFromJSON for event lookups and the
     * object type name.
     */
    protected void setEventDAO(EventDAO testDAO) {
        mEventDAO = testDAO;
    }

}
