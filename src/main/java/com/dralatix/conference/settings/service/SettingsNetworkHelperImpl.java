/*
 * Sends the current attendee's profile changes to the server and turns the network layer's
 * completion and progress events into QMCallback calls. Saving and photo removal go as RPC
 * requests built from QPJsonRequestBody, with the user's authentication token as the first
 * positional parameter. The photo upload is a multipart form request that carries the token as an
 * extra parameter. Each public request method builds a completion callback and a progress notifier
 * from the getter methods below, then hands both to networkManager. Removing a photo also clears
 * the cached attendee's image URLs locally once the server accepts the call.
 */
package com.dralatix.conference.settings.service;

import android.content.Context;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNetworkHelperImpl implements SettingsNetworkHelper {

    /**
     * RPC method names: each is used both to build the endpoint URL through getRPCUrl and as the
     * method field of the request body, so the two always match.
     */
    private static final String MY_PROFILE_SAVE = "updateAttendeeProfile";
    private static final String MY_PROFILE_REMOVE_PHOTO = "removeAttendeeProfilePhoto";
    /**
     * Boundary string that separates the parts of the multipart photo upload body.
     */
    private static final String POST_URL_BOUNDARY = "----------MyB0uNDryStr1ng4QuickMobile";

    private QMQuickEvent mQMQuickEvent;
    private QMUserManager mUserManager;
    private AttendeeDAO mAttendeeDAO;
    /**
     * Set by field injection, not by the constructor, so it stays null and every request method
     * fails until injection has run.
     */
    @Inject NetworkManagerInterface networkManager;
    QMContext mQMContext;

    /**
     * The QMContext is captured here once, so a later setQMQuickEvent changes the URLs and app id
     * used but not the context used for logging.
     */
    public SettingsNetworkHelperImpl(QMQuickEvent qmQuickEvent, QMUserManager userManager, AttendeeDAO attendeeDao) {
        mQMQuickEvent = qmQuickEvent;
        mQMContext = qmQuickEvent.getQMContext();
        mUserManager = userManager;
        mAttendeeDAO = attendeeDao;
    }

    @Override
    public void saveMyProfile(QMCallback<Boolean> cb, Map<String, String> updateParms, QMCallback<Integer> progressCallback) {
        NetworkCompletionCallback ncc = getUpdateSettingsCallback(cb);
        NetworkProgressCallback npc = getUpdateSettingsProgressNotifier(progressCallback);
        String updateUrl = mQMQuickEvent.getRPCUrl(MY_PROFILE_SAVE);
        QPJsonRequestBody req = new QPJsonRequestBody();
        req.method = MY_PROFILE_SAVE;
        // Positional params: the authentication token first, then the map of changed profile
        // fields.
        req.params = new ArrayList<>();
        req.params.add(mUserManager.getUserAuthenticationToken());
        req.params.add(updateParms);
        // Results arrive asynchronously through ncc and npc; getCurrentContext marks this request
        // as cacheable.
        networkManager.callRPCMethodName(updateUrl, getCurrentContext(), req, null, ncc, npc);
    }

    @Override
    public void uploadMyProfilePhoto(QMCallback<String> cb, Context context, String serverUrl, byte[] profileImage, Map<String, String> postUrlParams, QMCallback<Integer> progressCallback) {
        NetworkCompletionCallback ncc = getUploadPhotoCallback(cb);
        NetworkProgressCallback npc = getUpdateSettingsProgressNotifier(progressCallback);
        // A null image fails fast: cb receives an empty string and an IllegalArgumentException and
        // no request is made. Unlike the network path, cb is called here without a null check, so
        // it must be non-null.
        if (profileImage == null) {
            QL.with(mQMContext, this).key("Profile Photo Upload")
                    .e("Profile photo upload does not have a valid image");
            cb.done("", new IllegalArgumentException("uploadMyProfilePhoto could not find image data to upload"));
        } else {
            String photoUrl;
            if (serverUrl.startsWith("https")) {
                photoUrl = serverUrl;
            } else {
                photoUrl = "https" + serverUrl.substring("http".length());
            }
            NetworkContext networkContext = new NetworkContext();
            networkContext.setAppId(mQMQuickEvent.getAppId());
            // Uploads are not cached, unlike the RPC calls whose context comes from
            // getCurrentContext.
            networkContext.cacheRequired = false;
            networkContext.attendeeId = mUserManager.getUserAttendeeId();
            networkContext.callbackKey = "";

            // The image bytes travel as a single file part: field media, file name media.jpg, type
            // image/jpeg.
            NetworkManagerMultipartFormMetadata metadata = new NetworkManagerMultipartFormMetadata();
            metadata.setBoundaryMessage(POST_URL_BOUNDARY);
            metadata.setFileFieldName("media");
            metadata.setFileName("media.jpg");
            metadata.setFileMimeType("image/jpeg");
            // The authentication token goes through the metadata's extra parameters rather than
            // the URL.
            Map<String,String> additionalParameters = metadata.getExtraParams();
            additionalParameters.put("authenticationToken", mUserManager.getUserAuthenticationToken());

            networkManager.multipartFormRequest(photoUrl,
                                                networkContext,
                                                profileImage,
                                                metadata,
                                                ncc,
                                                npc);
        }
    }

    @Override
    public void removeMyProfilePhoto(QMCallback<Boolean> cb, QMCallback<Integer> progressCallback) {
        NetworkCompletionCallback ncc = getRemoveProfilePhotoCallback(cb);
        NetworkProgressCallback npc = getUpdateSettingsProgressNotifier(progressCallback);
        String removeUrl = mQMQuickEvent.getRPCUrl(MY_PROFILE_REMOVE_PHOTO);
        QPJsonRequestBody req = new QPJsonRequestBody();
        req.method = MY_PROFILE_REMOVE_PHOTO;
        req.params = new ArrayList<>();
        req.params.add(mUserManager.getUserAuthenticationToken());
        networkManager.callRPCMethodName(removeUrl, getCurrentContext(), req, null, ncc, npc);
    }

    /**
     * Builds the upload completion handler. A network error yields an empty URL plus that error.
     * On success the body is parsed and result.url is returned. A body without result gives an
     * empty URL and no error. Malformed JSON, or a result that lacks url, gives an empty URL and
     * the JSONException. A null callback only suppresses delivery; parsing and logging still
     * happen.
     */
    public NetworkCompletionCallback getUploadPhotoCallback(final QMCallback<String> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String json, NetworkManagerException e) {
                super.done(json, e);
                if (e != null) {
                    if (callback != null) {
                        callback.done("", e);
                    }
                } else {
                    String url = "";
                    JSONException potentialJSONException = null;
                    JSONObject jb;
                    try {
                        jb = getJSONObject(json);
                        if (jb.has("result")) {
                            url = jb.getJSONObject("result").get("url").toString();
                        }
                    } catch (JSONException ex) {
                        potentialJSONException = ex;
                        QL.with(mQMContext, this).e("Error parsing success response for profile photo upload ", ex);
                    }
                    if (callback != null) {
                        String callbackResult = "";
                        if (potentialJSONException == null) {
                            callbackResult = url;
                        }
                        callback.done(callbackResult, potentialJSONException);
                    }
                }
            }
        };
    }

    /**
     * Save completion: any network error maps to false with the error, anything else maps to true;
     * the response body is never inspected.
     */
    public NetworkCompletionCallback getUpdateSettingsCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String json, NetworkManagerException e) {
                super.done(json, e);
                if (e != null) {
                    if (callback != null) {
                        callback.done(false, e);
                    }
                } else {
                    if (callback != null) {
                        callback.done(true, null);
                    }
                }
            }
        };
    }

    /**
     * Remove-photo completion. After the server succeeds, the current user's local attendee record
     * is loaded. If it exists, its three image URLs are blanked and saved. The record is
     * invalidated either way.
     */
    public NetworkCompletionCallback getRemoveProfilePhotoCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String json, NetworkManagerException e) {
                super.done(json, e);
                if (e != null) {
                    if (callback != null) {
                        callback.done(false, e);
                    }
                } else {
                    JSONException potentialJSONException = null;
                    try {
                        QMAttendee qpAttendee = mAttendeeDAO.init(mUserManager.getUserAttendeeId());
                        if(qpAttendee.exists()){
                            qpAttendee.setSmallImageUrl("");
                            qpAttendee.setMediumImageUrl("");
                            qpAttendee.setLargeImageUrl("");
                            qpAttendee.save();
                        }
                        qpAttendee.invalidate();
                    } catch (JSONException ex) {
                        potentialJSONException = ex;
                        QL.with(mQMContext, this).e("Error parsing success response for log on ", ex);
                    } catch (Exception e1) {
                        QL.with(mQMContext, this).w("Could not remove photo url locally after request to remove photo from QP.");
                    }
                    if (callback != null) {
                        callback.done(potentialJSONException == null, potentialJSONException);
                    }
                }
            }
        };
    }

    /**
     * Bridges network progress to the caller: each processing percentage is forwarded as is, and
     * finishedProcessing always reports 100, so a caller may see 100 more than once. Logging
     * happens even when progressCallback is null.
     */
    public NetworkProgressCallback getUpdateSettingsProgressNotifier(final QMCallback<Integer> progressCallback) {
        return new NetworkProgressCallback() {
            @Override
            public void processing(int percentComplete) {
                QL.tag(mQMContext, "Retrofit progress").d("this is percentage " + String.valueOf(percentComplete));
                if (progressCallback != null) {
                    progressCallback.done(percentComplete, null);
                }
            }

            @Override
            public void finishedProcessing() {
                QL.tag(mQMContext, "Retrofit progress").d("progress 100");
                if (progressCallback != null) {
                    progressCallback.done(100, null);
                }
            }
        };
    }

    /**
     * Builds a fresh context for each RPC call and reads the attendee id at call time, so a change
     * of user is picked up; RPC responses are marked cacheable.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext ctx = new NetworkContext();
        ctx.setAppId(mQMQuickEvent.getAppId());
        ctx.attendeeId = mUserManager.getUserAttendeeId();
        ctx.callbackKey = "";
        ctx.cacheRequired = true;
        return ctx;
    }

    /**
     * These setters replace collaborators after construction; the QMContext captured by the
     * constructor is kept.
     */
    public void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        mQMQuickEvent = qmQuickEvent;
    }

    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }

    /**
     * Public and non-final, so a subclass can override how response text is parsed; throws
     * JSONException on malformed text.
     */
    public JSONObject getJSONObject(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }
}
