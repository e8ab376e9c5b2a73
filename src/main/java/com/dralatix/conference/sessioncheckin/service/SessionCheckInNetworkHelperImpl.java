/*
 * Talks to the server for session check-in through three JSON-RPC requests on the injected network
 * manager: fetching the user's checked-in events, checking in with a scanned code, and editing a
 * check-in note. Each request sends the user's token first and a freshly built network context,
 * and its completion callback turns the raw reply into the QMCallback result. Fetched events are
 * merged into local MySessionCheckIn records and saved. The server's vintage timestamp is stored
 * only when every save succeeded. networkManager is filled by member injection, not by the
 * constructor, so it must be injected before any request is made.
 */
package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionCheckInNetworkHelperImpl implements SessionCheckInNetworkHelper {

	@Inject NetworkManagerInterface networkManager;

	private static final String CHECKIN_RPC_METHOD_NAME     = "sessionCheckIn";
	private static final String EDIT_NOTE_RPC_METHOD_NAME   = "editCheckInNotes";
	private static final String GET_CHECKIN_RPC_METHOD_NAME = "getCheckedInEvents";
	/**
	 * Name of the array in the getCheckedInEvents reply; a reply without it is reported as
	 * success, with nothing stored or timestamped.
	 */
	private static final String JSONResponseArrayName       = "checkins";

	private QMQuickEvent mQMQuickEvent;
	private LastServerUpdateDAO mLastServerUpdateDAO;
	private QMUserManager    mUserManager;
    QMContext mQMContext;
	/**
	 * Update type under which the vintage timestamp is stored for the attendee.
	 */
	private String lastServerUpdateType;

	/**
	 * mQMContext is taken from the given event once, here, so replacing the event later through
	 * setQMQuickEvent leaves logging on this first context.
	 */
	public SessionCheckInNetworkHelperImpl(QMQuickEvent qmQuickEvent, LastServerUpdateDAO lastServerUpdateDAO, String lastUpdateType) {
        mQMQuickEvent = qmQuickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = qmQuickEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        lastServerUpdateType = lastUpdateType;
    }

	public void getCheckedInEvents(final QMCallback<Boolean> callback) {
		NetworkCompletionCallback completionCallback = getUpdateCheckedInEventsCallback(callback);

		String rpcUrl = mQMQuickEvent.getRPCUrl(GET_CHECKIN_RPC_METHOD_NAME);
		QPJsonRequestBody requestBody = new QPJsonRequestBody();
		requestBody.method = GET_CHECKIN_RPC_METHOD_NAME;
		requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        networkManager.callRPCMethodName(rpcUrl, getCurrentContext(), requestBody, null, completionCallback);
	}

	@Override public void checkIn(final QMCallback<String> callback, String checkInBarcodeValue, boolean force){
        NetworkCompletionCallback completionCallback = getCheckInCallback(callback);

        String rpcUrl = mQMQuickEvent.getRPCUrl(CHECKIN_RPC_METHOD_NAME);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = CHECKIN_RPC_METHOD_NAME;
        // Parameters go out as a positional list: token, scanned code, force flag.
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(checkInBarcodeValue);
        requestBody.params.add(force);

        networkManager.callRPCMethodName(
                rpcUrl,
                getCurrentContext(),
                requestBody,
                null,
                completionCallback);
    }

    @Override public void editSessionCheckInNote(final QMCallback<Boolean> callback, String checkInObjectId, String note){
        NetworkCompletionCallback completionCallback = getEditNoteCallback(callback);

        String rpcUrl = mQMQuickEvent.getRPCUrl(EDIT_NOTE_RPC_METHOD_NAME);
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = EDIT_NOTE_RPC_METHOD_NAME;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(checkInObjectId);
        requestBody.params.add(note);

        networkManager.callRPCMethodName(
                rpcUrl,
                getCurrentContext(),
                requestBody,
                null,
                completionCallback);
    }

	/**
	 * Built anew for each request, so the app id and attendee id are read at call time; the
	 * callback key is empty and cacheRequired is false for all three requests.
	 */
	private NetworkContext getCurrentContext() {
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQMQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = false;
		return currentContext;
	}

	/**
	 * A network error gives false with that error. Otherwise the result is true unless parsing,
	 * saving or the timestamp update threw. A save failure that parseCheckedInEvents only returns
	 * as false skips the timestamp but still yields true.
	 */
	protected NetworkCompletionCallback getUpdateCheckedInEventsCallback(final QMCallback<Boolean> callback) {
		return new NetworkCompletionCallback() {
			@Override public void done(String jsonString, NetworkManagerException error) {
				if(error != null) {
					if(callback != null) {
						callback.done(false, error);
					}
				} else {
					JSONObject json;
					Exception exceptionCaught = null;
					try {
						json = getJsonObject(jsonString);
						if(json.has(JSONResponseArrayName)) {
							boolean saveSuccessful = parseCheckedInEvents(json);
							if(saveSuccessful){
								updateVintageTime(json);
							}
						}
					} catch(JSONException e) {
						exceptionCaught = e;
						QL.with(mQMContext,this).e("Error parsing success response for Session Check In ", e);
					} catch(Exception e) {
						exceptionCaught = e;
						QL.with(mQMContext,this).e("Error parsing success response for Session Check In ", e);
					}
					if(callback != null) {
						callback.done(exceptionCaught == null, exceptionCaught);
					}
				}
			}
		};
	}

    /**
     * Key of the timestamp in the fetch reply; its value must be a string that parses as a long.
     */
    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

	/**
	 * On a network error the callback gets the raw reply string and the error. Otherwise it gets
	 * the reply's eventId, or an empty string when the key is absent or the body is not valid
	 * JSON, always with a null error.
	 */
	protected NetworkCompletionCallback getCheckInCallback(final QMCallback<String> callback) {
        return new NetworkCompletionCallback() {
            @Override public void done(String checkInResult, NetworkManagerException error) {
                if(error != null) {
                    if(callback != null) {
						callback.done(checkInResult, error);
					}
                } else {
                	String eventObjectId = "";
                    try {
                        JSONObject json = new JSONObject(checkInResult);
                        if(json.has("eventId")) {
							eventObjectId = json.getString("eventId");
                        }
                    } catch(JSONException e) {
                        QL.with(mQMContext,this).e("Error parsing response for checked in session check in ", e);
                    }
                    if(callback != null) {
						callback.done(eventObjectId, error);
					}
                }
            }
        };
    }

    protected NetworkCompletionCallback getEditNoteCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionCallback() {
            // The reply body is ignored; success means only that no network error came back.
            @Override public void done(String jsonString, NetworkManagerException error) {
                if(callback != null) {
					callback.done(error == null, error);
				}
            }
        };
    }

	/**
	 * Returns true only if no unknown column was met and every save succeeded. Events are keyed by
	 * id, so for ids A, A, B the second A is skipped and two records are saved, unless the first A
	 * failed with an unknown column, in which case the second A is tried.
	 */
	protected boolean parseCheckedInEvents(JSONObject json) throws JSONException {
		boolean saveSuccess = true;
		// If the component is not registered, get returns null and the next line throws
		// NullPointerException, which the fetch callback reports as a failure.
		QMSessionCheckInComponent component = (QMSessionCheckInComponent) mQMQuickEvent.getQMComponentsByName().get(QMSessionCheckInComponent.getComponentName());
		MySessionCheckInDAO mySessionCheckInDAO = component.getMySessionCheckInDAO();
		HashMap<String,QMMySessionCheckIn> checkinHashMap = new HashMap<String,QMMySessionCheckIn>();

		JSONArray jsonArray = json.getJSONArray(JSONResponseArrayName);
		String attendeeObjectId = mUserManager.getUserAttendeeId();

		/**
		 * For each event returned by the server (first occurrence only), a new local check in is filled from
		 * the JSON, or an existing one gets its active and checked in state refreshed. All collected
		 * check ins are then saved.
		 */

		String checkedInEventId;
		QMMySessionCheckIn checkIn;
		for(int i=0; i<jsonArray.length(); i++) {
			// An element without eventId throws JSONException here and aborts the whole parse
			// before anything is saved.
			checkedInEventId = jsonArray.getJSONObject(i).getString(QMMySessionCheckIn.EventId);
			if(checkinHashMap.get(checkedInEventId) == null){

				// The object from init is used in both branches; the existence check below decides
				// whether it is filled from the full element or only refreshed.
				checkIn = mySessionCheckInDAO.init(checkedInEventId, attendeeObjectId);
				if(mySessionCheckInDAO.hasCheckInWithEvent(attendeeObjectId, checkedInEventId) == false){
					try {
						checkIn.setAttendeeId(attendeeObjectId);
						// setWithJSONObject logs and swallows JSON errors, so a record missing
						// some fields is still queued and saved.
						checkIn.setWithJSONObject(jsonArray.getJSONObject(i));
						checkinHashMap.put(checkedInEventId, checkIn);

					} catch(UnknownTableColumnException e) {
						// An unknown column fails the whole result and posts an invalid-state
						// event on the bus, but the loop goes on and this event is not queued.
						saveSuccess = false;
						QMInvalidStateEvent invalidStateEvent = new UnknownTableColumnEvent(mQMContext, e.getMessage());
						QMEventBus.getInstance().post(invalidStateEvent);
					}
				}else{
					/**
					 * we already have this check in, so refresh its state locally
					 */
					checkIn.setIsActive("1".equals(jsonArray.getJSONObject(i).getString("qmActive")));
					checkIn.setCheckedIn("1".equals(jsonArray.getJSONObject(i).getString(QMMySessionCheckIn.CheckedIn)));
					// Only the two flags come from this element, and the record is then queued for
					// saving like a new one.
					checkinHashMap.put(checkedInEventId, checkIn);
			}
			}
		}

		Set<Map.Entry<String,QMMySessionCheckIn>> sessionCheckInSet = checkinHashMap.entrySet();
		QMMySessionCheckIn hcIn;
		Iterator<Map.Entry<String,QMMySessionCheckIn>> iterator = sessionCheckInSet.iterator();
		// A failing save is logged and marks the result false, but the remaining records are still
		// saved, and invalidate runs on each record whatever the save outcome.
		while(iterator.hasNext()){
			Map.Entry<String,QMMySessionCheckIn> entry = iterator.next();
			hcIn = entry.getValue();
			try{
				hcIn.save();
			}catch(Exception e){
				QL.with(mQMContext,this).e("Error saving MySessionCheckIn " + hcIn.toString());
				saveSuccess = false;
			}
			hcIn.invalidate();
		}

		checkinHashMap.clear();


		return saveSuccess;
	}

	/**
	 * Parses the timestamp as a long, so "12345" becomes 12345; a missing key or a non-numeric
	 * value throws, and because the check-ins were already saved, only the timestamp is left
	 * unchanged.
	 */
	protected void updateVintageTime(JSONObject json) throws Exception {
		String vintageTimestampString = json.getString(JSON_KEY_VINTAGE_TIMESTAMP);
		long timestamp = Long.parseLong(vintageTimestampString);
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, timestamp);
	}

	void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
		mQMQuickEvent = qmQuickEvent;
	}

	void setUserManager(QMUserManager userManager) {
		mUserManager = userManager;
	}

	protected JSONObject getJsonObject(String json) throws JSONException{
		return new JSONObject(json);
	}

}
