/*
 * Sends meeting-related JSON-RPC requests and writes the server's replies into local storage. Each
 * request method builds a QPJsonRequestBody whose first positional parameter is the user's
 * authentication token, takes a fresh NetworkContext from getCurrentContext, and hands the network
 * manager a completion adapter. For getMyMeetings the raw reply goes through
 * getGetMeetingsCallback into getResponseCallback, which upserts meetings, schedule entries and
 * attendee links, records the server timestamp, posts a refresh event and then tells the UI
 * callback. createMeeting stores the single returned meeting via getCreateMeetingCallback, while
 * the edit, response and read-acknowledgement calls only report success or failure. The DAOs come
 * from the quick meetings component in the constructor, and the setters replace individual
 * collaborators afterwards.
 */
package com.dralatix.conference.quickmeetings.service;

import android.database.Cursor;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state, so several requests may be in flight at once; all shared state is
 * the collaborators set in the constructor or through the setters.
 */
public class QuickMeetingsNetworkHelperImpl implements QuickMeetingsNetworkHelper {

    /**
     * Not set by the constructor, so it must be injected before any request method runs, because
     * each one dereferences it to send the call.
     */
    @Inject
    NetworkManagerInterface networkManagerInterface;

    /**
     * Used only as the context for QL logging; setQMQuickEvent does not refresh it.
     */
    QMContext mQMContext;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private MeetingDAO mMeetingDAO;
    private MyScheduleDAO mMyScheduleDAO;
    /**
     * Can be re-resolved lazily by parseAttendeeMeetingLinksJSONResponse when it is null.
     */
    private AttendeeMeetingsLinkDAO mAMDAO;
    private QMQuickEvent mQuickEvent;
    private QMUserManager mUserManager;

    /**
     * Each name is used twice per request, to build the URL through getRPCUrl and as the method
     * field of the body, so both stay in step.
     */
    private static final String MEETING_GET  = "getMyMeetings";
    private static final String MEETING_CREATE = "createMeeting";
    private static final String MEETING_EDIT = "editMeeting";
    private static final String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
    private static final String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";




    /**
     * Expects the quick meetings component to be registered under its component name, since the
     * cast result is dereferenced at once to obtain the meeting, schedule and link DAOs.
     */
    public QuickMeetingsNetworkHelperImpl(QMQuickEvent quickEvent, LastServerUpdateDAO lastServerUpdateDAO) {

        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mUserManager = quickEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        QMQuickMeetingsComponent qpQuickMeetingsComponent = (QMQuickMeetingsComponent) quickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
        mMeetingDAO = qpQuickMeetingsComponent.getMeetingDAO();
        mMyScheduleDAO = qpQuickMeetingsComponent.getMyScheduleDAO();
        mAMDAO = qpQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();
    }

    /**
     * Chains three callbacks: the network completion adapter turns errors into an empty result,
     * the string callback parses and stores the reply, and only then is handleResponseCallback
     * told whether everything was applied.
     */
    public void getMyMeetings(QMCallback<Boolean> handleResponseCallback, String timeStamp) {
         QMCallback<String> responseCallback = getResponseCallback(handleResponseCallback);
         NetworkCompletionCallback networkCompletionCallback = getGetMeetingsCallback(responseCallback);
         String url = mQuickEvent.getRPCUrl(MEETING_GET);
         QPJsonRequestBody requestBody = new QPJsonRequestBody();
         requestBody.method = MEETING_GET;
         requestBody.params = new ArrayList<Object>();
         requestBody.params.add(mUserManager.getUserAuthenticationToken());
         requestBody.params.add(timeStamp);
         // The null argument is passed straight to the network manager alongside the body; replies
         // arrive only through the completion callback.
         networkManagerInterface.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCompletionCallback);
    }

    /**
     * Parameters are positional on the server side, so the order of the adds below is the
     * contract. The reply reaches getCreateMeetingCallback through the same error-to-empty adapter
     * that getMyMeetings uses.
     */
    @Override
    public void createMeeting(QMCallback<Boolean> UpdateMeetingCallback, String title, String startTime,
                              String endTime, String description, String location, String status, ArrayList<String> inviteeIds, String ownerId, String ownerType) {
        QMCallback<String> creatMeetingCallBack = getCreateMeetingCallback(UpdateMeetingCallback);
        NetworkCompletionCallback networkCompletionCallback = getGetMeetingsCallback(creatMeetingCallBack);
        String url = mQuickEvent.getRPCUrl(MEETING_CREATE);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MEETING_CREATE;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(title);
        requestBody.params.add(startTime);
        requestBody.params.add(endTime);
        requestBody.params.add(description);
        requestBody.params.add(location);
        requestBody.params.add(status);
        requestBody.params.add(inviteeIds);
        requestBody.params.add(ownerType);
        networkManagerInterface.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCompletionCallback);
    }

    /**
     * Reports only success or failure to UICallback; nothing in local storage changes here, so the
     * stored meeting keeps its old status until a later getMyMeetings reply brings the new one.
     */
    @Override
    public void editMeeting(QMCallback<Boolean> UICallback, String meetingId, String status, String ownerId) {
        NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(UICallback);
        String url = mQuickEvent.getRPCUrl(MEETING_EDIT);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MEETING_EDIT;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(meetingId);
        requestBody.params.add(status);
        networkManagerInterface.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCompletionCallback);
    }

    /**
     * The reply body is ignored and only the presence of a network error decides the Boolean given
     * to responseCallback.
     */
    @Override
    public void sendMeetingResponse(QMCallback<Boolean> responseCallback, String response, String message, String meetingId, String attendeeId) {
        NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(responseCallback);
        String url = mQuickEvent.getRPCUrl(MEETING_SEND_MEETING_RESPONSE);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MEETING_SEND_MEETING_RESPONSE;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(meetingId);
        requestBody.params.add(response);
        requestBody.params.add(message);
        NetworkContext networkContext = getCurrentContext();
        // Safe to mutate because getCurrentContext builds a new object on every call, so the flag
        // applies to this request alone.
        networkContext.cacheRequired = true;
        networkManagerInterface.callRPCMethodName(url, networkContext, requestBody, null, networkCompletionCallback);
    }


    /**
     * Note the parameter order differs from sendMeetingResponse: attendeeId is sent before
     * meetingId here.
     */
    @Override
    public void ownerHasReadMeetingResponse(QMCallback<Boolean> ackCallback, String meetingId, String attendeeId, String flag) {
        NetworkCompletionCallback networkCompletionCallback = getEditMeetingsCallback(ackCallback);
        String url = mQuickEvent.getRPCUrl(MEETING_OWNER_HAS_READ_MEETING);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = MEETING_OWNER_HAS_READ_MEETING;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(attendeeId);
        requestBody.params.add(meetingId);
        NetworkContext networkContext = getCurrentContext();
        networkContext.cacheRequired = true;
        networkManagerInterface.callRPCMethodName(url, networkContext, requestBody, null, networkCompletionCallback);
    }


    /**
     * Builds a new context per call with an empty callback key, the current attendee id and
     * caching off; callers that need caching flip the flag on their own copy.
     */
    public NetworkContext getCurrentContext(){
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.callbackKey = "";
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.cacheRequired = false;
        return networkContext;
    }

    /**
     * Converts network completion into a string callback, passing an empty string rather than the
     * result when an error is present. A null responseCallback turns the call into a no-op.
     */
    public NetworkCompletionCallback getGetMeetingsCallback(final QMCallback<String> responseCallback){
        return new NetworkCompletionCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                if (e != null) {
                    if(responseCallback != null){
                    responseCallback.done("", e);
                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.done(result, null);
                    }
                }
            }
        };
    }

    /**
     * Discards the reply body entirely: the callback gets true exactly when the network layer
     * reported no exception, otherwise false with that exception.
     */
    public NetworkCompletionCallback getEditMeetingsCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                if (e != null) {
                    if(callback != null){
                        callback.done(false, e);
                    }
                } else {
                    if (callback != null) {
                        callback.done(true , null);
                    }
                }
            }
        };

    }

    /**
     * Network errors are forwarded with false and nothing is parsed. On success the steps run in a
     * fixed order: meetings, then links, then the last-update timestamp. If meeting parsing throws
     * UnknownTableColumnException, the links and timestamp steps are skipped, so the stored
     * timestamp stays old and the next fetch asks again from the earlier point.
     */
    public QMCallback<String> getResponseCallback(final QMCallback<Boolean> UICallback) {
        return  new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                // Stays false unless every step up to posting the refresh event completes.
                boolean success = false;
                if (e != null) {
                    if(UICallback != null) {
                        UICallback.done(success, e);
                    }
                } else {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        handleMeetingsResponses(jsonResult);
                        handleLinksResponses(jsonResult);
                        handleLastUpdate(jsonResult);
                        // The refresh event is posted only after all stores have been written, so
                        // listeners reading the DAOs see the new data.
                        QMQuickMeetingsDidRefreshMeetingsEvent refreshEvent = new QMQuickMeetingsDidRefreshMeetingsEvent(QMQuickMeetingsComponent.getComponentName());
                        getEventBusInstance().post(refreshEvent);
                        success = true;
                    } catch (UnknownTableColumnException ex) {
                        // Reassigning e makes the UI callback receive the parse failure together
                        // with false.
                        e = ex;
                        QL.with(mQMContext, this).e("Error parsing meetings response for getMyMeetings", e);
                        // Also broadcasts an UnknownTableColumnEvent, which is a
                        // QMInvalidStateEvent, so other parts of the app can react to a schema
                        // mismatch.
                        QMInvalidStateEvent invalidEvent = new UnknownTableColumnEvent(mQMContext, ex.getMessage());
                        getEventBusInstance().post(invalidEvent);
                    } catch (JSONException ex) {
                        e = ex;
                        QL.with(mQMContext, this).e("Error parsing success response for getMyMeetings", e);
                    }

                    if (UICallback != null) {
                        UICallback.done(success, e);
                    }
                }
            }
        };
    }


    /**
     * Bus access goes through this overridable method in the refresh path, while
     * parseAttendeeMeetingLinksJSONResponse calls QMEventBus.getInstance() directly.
     */
    protected QMEventBus getEventBusInstance(){
        return QMEventBus.getInstance();
    }

    /**
     * A missing or non-array Meetings entry is only logged, so no meeting is updated, yet the
     * caller continues with links. UnknownTableColumnException from parsing is not caught here and
     * propagates to getResponseCallback.
     */
    protected void handleMeetingsResponses(JSONObject jsonObj) throws UnknownTableColumnException{
        try {
            JSONArray meetings = jsonObj.getJSONArray("Meetings");
            ArrayList<QMMeeting> mMeetings = parseMeetingsJSONResponse(meetings);
            updateMeetings(mMeetings);
        } catch (JSONException e) {
            QL.with(mQMContext , this).e("Error parsing success response for getMyMeetings Meetings object",e);
        }

    }

    /**
     * Each array element is copied into a fresh DAO object. A JSONException stops the loop and
     * returns what was parsed so far: if element 2 of 4 is not an object, the list holds elements
     * 0 and 1.
     */
    protected ArrayList<QMMeeting> parseMeetingsJSONResponse(JSONArray meetings) throws UnknownTableColumnException{
         ArrayList<QMMeeting> mMeetings = new ArrayList<QMMeeting>();
         try {
             int size = meetings.length();
             for (int i = 0; i < size; i++) {
                 JSONObject obj = meetings.getJSONObject(i);
                 QMMeeting aMeeting = mMeetingDAO.init();
                 aMeeting.setWithJSONObject(obj);
                 mMeetings.add(aMeeting);
             }
         } catch (JSONException e) {
             QL.with(mQMContext , this).e("Error parsing meetings response for getMyMeetings",e);
         }

        return mMeetings;
    }

    /**
     * Runs in two phases: first it upserts the meetings from this reply, then it reconciles
     * schedule entries for every meeting the attendee owns in the database, not just those in the
     * reply.
     */
    protected void updateMeetings(ArrayList<QMMeeting> meetings){
        String attendeeId =  mQuickEvent.getQMUserManager().getUserAttendeeId();
        int size = meetings.size();
        for (int i=0; i<size; ++i) {
            QMMeeting meeting = meetings.get(i);
            try {
                String meetingId = meeting.getMeetingId();
                // Loads any stored row with the same meeting id; exists tells whether one was
                // found.
                QMMeeting check = mMeetingDAO.init(meetingId);
                boolean exists = check.exists();
                // For an existing meeting only the active flag and status are copied from the
                // server; other fields in the reply are not written, and the incoming object is
                // never saved in this branch.
                if (exists) {
                    check.setQmActive(meeting.getQmActive());
                    check.setStatus(meeting.getStatus());
                    check.save();
                } else {
                    meeting.save();
                }
                check.invalidate();
                QMMySchedule existingMySchedule = mMyScheduleDAO.init(meeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), attendeeId);
                // Compares against the Cancelled enum name, so a status string with different
                // spelling or case leaves the schedule entry active.
                if(existingMySchedule.exists() && meeting.getStatus().equals(QMMeeting.MEETING_STATUS.Cancelled.name())){
                       existingMySchedule.inActivate();
                   }
                existingMySchedule.invalidate();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage());
            }
        }
        // Queries by the same attendee id used above; for example a cancelled meeting stored last
        // week is still visited here even if this reply omitted it.
        Cursor allMeetingsCursor = mMeetingDAO.getAllOwnedMeetingsByAttendeeId(attendeeId);
        for ( int i=0; i<allMeetingsCursor.getCount(); i++ ) {
            // Rows are read by index, so the loop bound is the cursor's row count.
            QMMeeting meeting = mMeetingDAO.init(allMeetingsCursor, i);
            QMMySchedule existingMySchedule = mMyScheduleDAO.init(meeting.getMeetingId(), mMeetingDAO.getObjectTypeName(), attendeeId);
            if(existingMySchedule.exists()){
                // An existing schedule entry is deactivated when its meeting is inactive; an
                // active meeting's entry is left untouched.
                if(!meeting.isActive()){
                    try{
                        existingMySchedule.inActivate();
                    }catch (Exception e){
                        QL.with(mQMContext , this).e("Meeting exists but couldn't update",e);
                    }
                }
            }else{
                try{
                    // Without an entry, one is built from the meeting for this attendee and saved.
                    QMMySchedule converted = mMyScheduleDAO.init(meeting, attendeeId);
                    converted.save();
                    converted.invalidate();
                }catch (Exception e){
                    QL.with(mQMContext , this).e("Convert Meeting to My Schedule but failed with ",e);
                }
            }
            existingMySchedule.invalidate();
        }
        // Closing after the loop releases the cursor once all rows have been read.
        allMeetingsCursor.close();
    }

    /**
     * Mirrors handleMeetingsResponses for AttendeeMeetingLinks, except that schema errors are
     * handled inside parsing and never reach the caller.
     */
    protected void handleLinksResponses(JSONObject jsonObj){
        try{
            JSONArray Links = jsonObj.getJSONArray("AttendeeMeetingLinks");
            ArrayList<QMAttendeeMeetingsLink> mLinks = parseAttendeeMeetingLinksJSONResponse(Links);
            updateMeetingLinks(mLinks);
        }
        catch(JSONException e){
            QL.with(mQMContext, this).e("Error parsing success response for getMyMeetings AttendeeMeetingLinks object", e);
        }

    }

    protected ArrayList<QMAttendeeMeetingsLink> parseAttendeeMeetingLinksJSONResponse(JSONArray mLinks){
        // resolve the link DAO from the meetings component if it has not been set
        if(mAMDAO == null){
            QMQuickMeetingsComponent qpQuickMeetingsComponent = (QMQuickMeetingsComponent) mQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
            mAMDAO = qpQuickMeetingsComponent.getAttendeeMeetingsLinkDAO();
        }
        ArrayList<QMAttendeeMeetingsLink> mAttendeeMeetingLinks = new ArrayList<QMAttendeeMeetingsLink>();
        try{
            int size = mLinks.length();
            for (int i=0; i < size; i++){
                JSONObject obj = mLinks.getJSONObject(i);
                QMAttendeeMeetingsLink link = mAMDAO.init(obj);
                mAttendeeMeetingLinks.add(link);
            }
        } catch(UnknownTableColumnException e){
            QL.with(mQMContext , this).e("Error parsing attendeeMeetingLinks response for getMyMeetings",e);
            QMInvalidStateEvent invalidEvent = new UnknownTableColumnEvent(mQMContext, e.getMessage());
            QMEventBus.getInstance().post(invalidEvent);
        } catch (JSONException e) {
            QL.with(mQMContext , this).e("Error parsing attendeeMeetingLinks response for getMyMeetings",e);
        }
        return mAttendeeMeetingLinks;
    }

    /**
     * Upserts by link id, with each link wrapped in its own try so one failure does not stop the
     * rest.
     */
    protected void updateMeetingLinks(ArrayList<QMAttendeeMeetingsLink> links){
        int size = links.size();
        for(int i=0; i<size; ++i){
            QMAttendeeMeetingsLink aLink = links.get(i);
            try {
                String linkId = aLink.getAttendeeMeetingLinkId();
                QMAttendeeMeetingsLink check = mAMDAO.init(linkId);
                boolean exists = check.exists();
                if (exists) {
                    check.setQmActive(aLink.getQmActive());
                    check.setOwnerHasViewedResponse(aLink.getOwnerHasViewedResponse());
                    check.setStatus(aLink.getStatus());
                    // A blank incoming response keeps the stored one: if the stored response is
                    // "Yes" and the server sends "", the row still holds "Yes" after saving.
                    if(!TextUtility.isEmpty(aLink.getResponse())){
                        check.setResponse(aLink.getResponse());
                    }
                    check.save();
                } else {
                    aLink.save();
                }
                check.invalidate();
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage());
            }
        }
    }

    /**
     * Reads vintageTimestamp as a string and parses it to a long before storing it for the current
     * attendee under the quickMeeting update type. A missing key is logged and the previously
     * stored value stays.
     */
    protected void handleLastUpdate(JSONObject jsonObj){
        try{
            String vintageTimeStamp = jsonObj.getString("vintageTimestamp");
            long meetingUpdateVintageTimeStamp = Long.parseLong(vintageTimeStamp);
            mLastServerUpdateDAO.setLastServerUpdate(mQuickEvent.getQMUserManager().getUserAttendeeId(),
                    LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.quickMeeting.name(), null, meetingUpdateVintageTimeStamp);
        }
        catch(JSONException e){
            QL.with(mQMContext, this).e("Error parsing vintageTimeStamp in getMyMeetings ", e);
        }
    }

    /**
     * Here Meetings is expected to be a single object rather than an array, and a reply without it
     * stores nothing. After any non-network outcome the UI callback receives true with no
     * exception, including when the body failed to parse.
     */
    protected QMCallback<String> getCreateMeetingCallback(final QMCallback<Boolean> uiCallback) {
        return new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                if (e != null) {
                    if (uiCallback != null) {
                        uiCallback.done(false, e);
                    }
                } else {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        if(jsonResult.has("Meetings")){
                            handleCreateMeetingResponse(jsonResult.getJSONObject("Meetings"));
                        }
                    } catch (JSONException ex) {
                        QL.with(mQMContext , this).e("Error parsing creatMeetings response ",ex);
                    }
                    if (uiCallback != null) {
                        uiCallback.done(true, null);
                    }
                }
            }
        };
    }

    /**
     * The list holds at most one meeting; if building it throws, the list is empty and nothing is
     * saved.
     */
    protected void handleCreateMeetingResponse(JSONObject jsonObj){
        ArrayList<QMMeeting> meetingsList = new ArrayList<>();
        try{
            QMMeeting meeting = mMeetingDAO.init();
            meeting.setWithJSONObject(jsonObj);
            meetingsList.add(meeting);
        }
        catch(ClassCastException e){
            QL.with(mQMContext, this).e("Could not cast or commit JSON update:  " +e.getMessage());
        }
        catch(Exception e){
            QL.with(mQMContext, this).e("Could not initialize or commit JSON update: " + e.getMessage());
        }
        for(QMMeeting meeting : meetingsList){
            try{
                meeting.save();
                // The schedule entry is keyed by the attendee id carried in the meeting itself
                // rather than by the logged-in user's id.
                QMMySchedule mySchedule = mMyScheduleDAO.init(meeting, meeting.getAttendeeId());
                mySchedule.save();
            }
            catch(Exception e){
                // Save failures here are printed to standard error instead of going through QL.
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces only the event reference; mQMContext and the DAOs keep the values taken from the
     * constructor's event.
     */
    public void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        this.mQuickEvent = qmQuickEvent;
    }

    /**
     * Later requests use this manager for the auth token and attendee id, though updateMeetings
     * and handleLastUpdate still read the attendee id through the event.
     */
    public void setUserManager(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

    public void setLastServerUpdateDAO(LastServerUpdateDAO lastServerUpdateDAO) {
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
    }

    /**
     * Passing null here makes the next link parse re-resolve the DAO from the quick meetings
     * component.
     */
    public void setAttendeeMeetingsLinkDAO(AttendeeMeetingsLinkDAO attendeeMeetingLinksDAO) {
        this.mAMDAO = attendeeMeetingLinksDAO;
    }
}
