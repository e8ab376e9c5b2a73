/*
 * Sends exhibitor-document RPCs and stores the documents that come back. Both public methods build
 * the same NetworkContext and a JSON-RPC body that starts with the user's auth token and the
 * exhibitor id, then pass a completion callback made by a protected factory. The fetch also sends
 * the last stored vintage timestamp and, once every returned document is inserted through the DAO,
 * saves the response's new vintage under the same attendee-plus-exhibitor key. The unlock call
 * sends the PIN instead and never touches the vintage. Both callbacks report to the caller's
 * QMCallback when one is given.
 */
package com.dralatix.conference.exhibitorfiles.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorFilesNetworkHelperImpl implements ExhibitorFilesNetworkHelper {

	/**
	 * Filled by field injection, so it stays null until the injector has run, even though the
	 * other collaborators come in through the constructor.
	 */
	@Inject
	NetworkManagerInterface networkManager;

	static final String GET_UNLOCKED_DOCUMENTS ="getUnlockedExhibitorDocuments";

	static final String UNLOCK_DOCUMENTS = "unlockExhibitorDocuments";

	/**
	 * Response field holding the vintage as a string; updateVintageTime parses it into a long.
	 */
	static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

	private QMQuickEvent qmQuickEvent;

	private final ExhibitorDocumentDAO mDocumentDAO;

	/**
	 * Category key used both to read and to write the vintage, so reads and writes find the same
	 * stored value.
	 */
	private String mLastServerUpdateType;
	private LastServerUpdateDAO mLastServerUpdateDAO;

	public ExhibitorFilesNetworkHelperImpl(QMQuickEvent qmQuickEvent, ExhibitorDocumentDAO exhibitorDocumentDAO,
			LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType){
	 this.qmQuickEvent = qmQuickEvent;

		mDocumentDAO = exhibitorDocumentDAO;
		mLastServerUpdateDAO = lastServerUpdateDAO;
		mLastServerUpdateType = lastServerUpdateType;
	}

	@Override
	public void getUnlockedDocuments(Context context, final String targetId, final QMCallback<Boolean> callback){
		NetworkCompletionCallback networkCompletionCallback = getGetUnlockedDocumentsCallback(targetId, callback);
		String url = qmQuickEvent.getRPCUrl(GET_UNLOCKED_DOCUMENTS);
		// The last update vintage is tracked per attendee and exhibitor pair
		String attendeeAndExhibitorId = qmQuickEvent.getQMUserManager().getUserAttendeeId() + targetId;
		long documentUpdateVintageTimeStamp = mLastServerUpdateDAO
				.getLastServerUpdate(attendeeAndExhibitorId, mLastServerUpdateType, null);
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(qmQuickEvent.getAppId());
		QMUserManager userManager = qmQuickEvent.getQMUserManager();
		currentContext.attendeeId = userManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = false;

		QPJsonRequestBody requestBody = new QPJsonRequestBody();
		requestBody.method = GET_UNLOCKED_DOCUMENTS;
		requestBody.params = new ArrayList<Object>();
		requestBody.params.add(userManager.getUserAuthenticationToken());
		requestBody.params.add(targetId);
		// The vintage travels as a string: 1500 becomes "1500".
		requestBody.params.add(documentUpdateVintageTimeStamp + "");

		// The null argument and the completion callback are passed straight through; all parsing
		// and storage happen later, in the callback from getGetUnlockedDocumentsCallback.
		networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);
	}

	@Override
	public void unlockDocuments(Context context, String pinEntry, final String targetId, final QMCallback<Boolean> callback){
		NetworkCompletionCallback networkCompletionCallback = getUnlockDocumentsCallback(targetId, callback);
		String url = qmQuickEvent.getRPCUrl(UNLOCK_DOCUMENTS);
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(qmQuickEvent.getAppId());
		QMUserManager qmUserManager = qmQuickEvent.getQMUserManager();
		currentContext.attendeeId = qmUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = false;

		QPJsonRequestBody requestBody = new QPJsonRequestBody();
		requestBody.method = UNLOCK_DOCUMENTS;
		requestBody.params = new ArrayList<Object>();
		requestBody.params.add(qmUserManager.getUserAuthenticationToken());
		requestBody.params.add(targetId);
		// The PIN takes the third position, where the fetch sends its vintage.
		requestBody.params.add(pinEntry);

		networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);
	}

	protected NetworkCompletionCallback getGetUnlockedDocumentsCallback(final String targetId, final QMCallback<Boolean> callback) {
		return new NetworkCompletionCallback() {
			@Override
			public void done(String result, NetworkManagerException networkManagerException) {
				// On a network failure nothing is parsed or stored, and the caller gets false with
				// the network exception.
				if(networkManagerException != null){
					if(callback != null){
						callback.done(false, networkManagerException);
					}
				} else {
					Exception potentialJsonException = null;
					try
					{
						JSONObject response = getJSONObject(result);
						final JSONArray unlockedDocsJSONArray = response.getJSONArray("documents");

						for (int i = 0; i < unlockedDocsJSONArray.length(); i++)
						{
							JSONObject documentJSONObject = unlockedDocsJSONArray.getJSONObject(i);
							mDocumentDAO.insertScannedDocumentFromJSON(documentJSONObject, targetId);
						}

						// Runs only after every document in the array has been inserted. If
						// parsing or an insert throws, the vintage is not advanced, so the next
						// fetch asks again from the old timestamp.
						updateVintageTime(response, targetId);
					} catch (JSONException e) {
						potentialJsonException = e;
						QL.with(qmQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - getUnlockedDocuments ", e);
					} catch (Exception e){
						potentialJsonException = e;
						QL.with(qmQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - getUnlockedDocuments ", e);
					}
					if(callback != null){
						// True only when no exception was recorded; otherwise false together with
						// that exception.
						callback.done(potentialJsonException == null, potentialJsonException);
					}
				}
			}
		};
	}


	protected NetworkCompletionCallback getUnlockDocumentsCallback(final String targetId, final QMCallback<Boolean> callback) {
		return new NetworkCompletionCallback() {
			@Override
			public void done(String result, NetworkManagerException networkManagerException) {
				if(networkManagerException != null){
					if(callback != null){
						callback.done(false, networkManagerException);
					}
				} else {
					// Only JSONException is caught here, so any other exception thrown by the DAO
					// leaves this method without calling the callback.
					JSONException potentialJsonException = null;
					boolean existing = false;
					try
					{
						JSONObject response = getJSONObject(result);
						final JSONArray documentsArray = response.getJSONArray("documents");

						for (int i = 0; i < documentsArray.length(); i++)
						{
							JSONObject documentJSONObject = documentsArray.getJSONObject(i);
							// The result is ORed over all documents, so with three inserts
							// returning false, true, false it ends as true.
							existing |= mDocumentDAO.insertScannedDocumentFromJSON(documentJSONObject, targetId);
						}

					} catch (JSONException e) {
						potentialJsonException = e;
						QL.with(qmQuickEvent.getQMContext(), this).e("Error in parsing success response for exhibitors collateral - UnlockDocuments ", e);
					}
					if(callback != null){
						// After a JSONException the partly accumulated flag is still passed on,
						// together with the exception.
						callback.done(existing, potentialJsonException);
					}
				}
			}
		};
	}

	/**
	 * Throws when the vintage field is missing or not a valid long; in that case nothing is
	 * stored.
	 */
	protected void updateVintageTime(JSONObject response, String targetId) throws Exception
	{
		String vintageTime = response.getString(JSON_KEY_VINTAGE_TIMESTAMP);
		long documentUpdateVintageTimeStamp = Long.parseLong(vintageTime);

		String attendeeAndExhibitorId = qmQuickEvent.getQMUserManager().getUserAttendeeId() + targetId;
		mLastServerUpdateDAO.setLastServerUpdate(attendeeAndExhibitorId, mLastServerUpdateType, null, documentUpdateVintageTimeStamp);
	}

	/**
	 * Protected so a subclass can change how the raw response string becomes a JSONObject;
	 * malformed text throws JSONException, which both callbacks catch.
	 */
	protected JSONObject getJSONObject(String result) throws JSONException {
		return new JSONObject(result);
	}
}
