/*
 * Flags gallery photos and uploads new ones through the event's RPC endpoints. An upload takes two
 * requests. A contributePhoto RPC returns a JSON object whose "url" field names where the image
 * goes. The callback built by getContributePhotoNetworkCompletionCallback then posts the image
 * bytes as a multipart form to that url, converting a Bitmap only at that point. Every request
 * carries the app id, the attendee id and the authentication token taken from the component's
 * QMQuickEvent. Because networkManager is field-injected and not set by the constructor, injection
 * must happen before any request.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dralatix.conference.gallery.QMGalleryComponent;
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
import com.dralatix.core.tools.notification.ProgressNotificationClassic;
import com.dralatix.core.tools.notification.ProgressNotificationUtility;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtil;
import com.dralatix.utility.BitmapDrawableUtilImpl;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryNetworkHelperImpl implements GalleryNetworkHelper{

    private static final String LOG_KEY_GALLERY_NETWORK_HELPER = "PhotoUpload";

    /**
     * Sent as the second positional flagContent parameter; protected so subclasses can read it.
     */
    protected static final String PHOTOS_FLAG_TYPE = "Photos";
    /**
     * Reached by subclasses only through getPostUrlBoundary.
     */
    private static final String POST_URL_BOUNDARY = "----------MyB0uNDryStr1ng4QuickMobile";

    private QMGalleryComponent qmGalleryComponent;
    private ProgressNotificationUtility mProgressNotificationUtility;
    /**
     * Converts a Bitmap to bytes for the upload; replaceable through setDrawableUtility.
     */
    private BitmapDrawableUtil mDrawableUtility;

    /**
     * Logging context for every QL call, read once from the component at construction.
     */
    QMContext mQMContext;

    @Inject
    NetworkManagerInterface networkManager;

    /**
     * getQMQuickEvent must already return an event here, because the QMContext is read from it
     * immediately.
     */
    public GalleryNetworkHelperImpl(QMGalleryComponent qmGalleryComponent) {
        this.qmGalleryComponent = qmGalleryComponent;

        mProgressNotificationUtility = new ProgressNotificationClassic();
        mDrawableUtility = new BitmapDrawableUtilImpl();
        mQMContext = qmGalleryComponent.getQMQuickEvent().getQMContext();
    }

    @Override
    public void uploadPhoto(Context context, byte[] imageBytes, String comments, QMCallback<Boolean> uploadPhotoCallback, QMCallback<Integer> progressCallBack) {

        // Passes a null Bitmap so the completion callback uploads these bytes as given.
        NetworkCompletionCallback contributePhotoNetworkCompletionCallback = getContributePhotoNetworkCompletionCallback(context, null, imageBytes, comments, uploadPhotoCallback, progressCallBack);
        contributePhotoRequest(contributePhotoNetworkCompletionCallback);
    }

    @Override
    public void uploadPhoto(Context context, Bitmap bitmapImage, String comments, QMCallback<Boolean> uploadPhotoCallback, QMCallback<Integer> progressCallBack) {

        // Passes null bytes, so the Bitmap is converted only after contributePhoto has returned an
        // upload url.
        NetworkCompletionCallback contributePhotoNetworkCompletionCallback = getContributePhotoNetworkCompletionCallback(context, bitmapImage, null, comments, uploadPhotoCallback, progressCallBack);
        contributePhotoRequest(contributePhotoNetworkCompletionCallback);
    }

    @Override
    public void reportPhoto(String photoId, QMCallback<String> reportPhotoCallback) {

        // This callback reports photoId back to the caller rather than the server's reply.
        NetworkCompletionCallback reportPhotoNetworkCompletionCallback = getReportPhotoCallback( photoId, reportPhotoCallback);
        QMQuickEvent qmQuickEvent = qmGalleryComponent.getQMQuickEvent();

        // The RPC url and the body's method both use the enum constant name, flagContent.
        String url = qmQuickEvent.getRPCUrl(GALLERY_RPC_METHOD_NAMES.flagContent.name());
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(qmQuickEvent.getAppId());
        networkContext.cacheRequired = false;
        networkContext.attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = GALLERY_RPC_METHOD_NAMES.flagContent.name();
        // Parameters are positional: authentication token, the flag type "Photos", the photo id,
        // then an empty string as the fourth argument.
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(qmQuickEvent.getQMUserManager().getUserAuthenticationToken());
        requestBody.params.add(PHOTOS_FLAG_TYPE);
        requestBody.params.add(photoId);
        requestBody.params.add("");

        // Uses the five-argument callRPCMethodName overload, whereas contributePhotoRequest passes
        // one more trailing null.
        networkManager.callRPCMethodName(url, networkContext, requestBody, null, reportPhotoNetworkCompletionCallback);
    }

    /**
     * Protected factory, so subclasses or tests can substitute the completion callback.
     */
    protected NetworkCompletionCallback getReportPhotoCallback(String photoId,
                                                               QMCallback<String> reportPhotoCallback) {
         return new GalleryNetworkCompletionCallback(photoId, reportPhotoCallback);
    }

    /**
     * First step of an upload: asks contributePhoto for an upload url. The image, comment and
     * progress only come into play in the multipart request that the given callback starts.
     */
    private void contributePhotoRequest( NetworkCompletionCallback contributePhotoNetworkCompletionCallback) {

        String url = qmGalleryComponent.getQMQuickEvent().getRPCUrl(GALLERY_RPC_METHOD_NAMES.contributePhoto.name());
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(qmGalleryComponent.getQMQuickEvent().getAppId());
        networkContext.cacheRequired = false;
        networkContext.attendeeId = qmGalleryComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = GALLERY_RPC_METHOD_NAMES.contributePhoto.name();
        ArrayList<Object> contributePhotoParams = new ArrayList<Object>();
        // The authentication token is the only RPC parameter.
        contributePhotoParams.add(qmGalleryComponent.getQMQuickEvent().getQMUserManager().getUserAuthenticationToken());
        requestBody.params = contributePhotoParams;


        networkManager.callRPCMethodName(url, networkContext, requestBody, null, contributePhotoNetworkCompletionCallback, null);
    }

    /**
     * Builds the callback that links the two upload steps. If both imageBytes and bitmap are set,
     * the bytes win. Each failure path ends in callback.done(false, error), so callback must not
     * be null, while progressCallback is only handed on to the multipart step.
     */
    protected NetworkCompletionCallback getContributePhotoNetworkCompletionCallback(final Context context,
                                            final Bitmap bitmap, final byte[] imageBytes, final String comments,
                                            final QMCallback<Boolean> callback, final QMCallback<Integer> progressCallback){

        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                super.done(result, e);

                // A failed contributePhoto call ends the upload before any image work is done.
                if (e != null) {
                    callback.done(false, e); // failure
                } else {
                    //get the media posting url for photo upload
                    String url = "";
                    try {
                        // Expects a body like {"url": "..."}. A parse error or a missing key is
                        // logged and leaves url as "", which the next check turns into a failure.
                        url = new JSONObject(result).getString("url");
                    } catch (Exception exception) {
                        QL.with(mQMContext, this).key("Contribute Photo").e("error parsing result from contribute photo - "+result, exception);
                    }
                    // TextUtils.isEmpty catches both the untouched default and an empty url sent
                    // by the server.
                    if (TextUtils.isEmpty(url)) {
                        callback.done(false, new IllegalArgumentException("PhotoUpload url from contributePhoto is blank or invalid."));
                    } else { //do the photo upload
                        // Uses the given image bytes, or converts the bitmap to bytes if none were given
                        byte[] imageBytesToUpload = imageBytes;
                        // Conversion happens only here, after a url is known, so a failed
                        // contributePhoto never costs a Bitmap encode.
                        if(imageBytesToUpload == null && bitmap != null) {
                            imageBytesToUpload = mDrawableUtility.convertBitmapToBytes(bitmap);
                        }
                        // Reached when both bytes and Bitmap were null, or when the conversion
                        // produced no bytes.
                        if(imageBytesToUpload == null){
                            QL.with(mQMContext, this).key("Photo Upload").e("Photo upload does not have a valid image (byte[] or Bitmap)");
                            callback.done(false, new IllegalArgumentException("PhotoUpload could not find image data to upload."));
                        } else {

                            // Fresh context for the multipart request, with the same app id,
                            // attendee id and caching setting as the RPC.
                            NetworkContext networkContext = new NetworkContext();
                            networkContext.setAppId(qmGalleryComponent.getQMQuickEvent().getAppId());
                            networkContext.cacheRequired = false;
                            networkContext.attendeeId = qmGalleryComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();

                            // Sent as the "UID" form field; getDeviceId returns the literal
                            // "android_id" unless a subclass overrides it.
                            String udid = getDeviceId();

                            // The image is posted in form field "media" as media.jpg with mime
                            // type image/jpeg.
                            NetworkManagerMultipartFormMetadata metadata = new NetworkManagerMultipartFormMetadata();
                            metadata.setFileFieldName("media");
                            metadata.setFileName("media.jpg");
                            metadata.setFileMimeType("image/jpeg");

                            // Extra fields are written into the metadata's own map, so
                            // getExtraParams must return a non-null, mutable map.
                            Map<String, String> extraParams = metadata.getExtraParams();
                            // Adds the user device id
                            extraParams.put("UID", udid);

                            // The comment and authentication token travel as form fields next to
                            // the image.
                            extraParams.put("comment", comments);
                            extraParams.put("authenticationToken", qmGalleryComponent.getQMQuickEvent().getQMUserManager().getUserAuthenticationToken());

                            // Final step: the completion callback judges success from the response
                            // body, and the progress callback forwards percentages.
                            networkManager.multipartFormRequest(url, networkContext, imageBytesToUpload, metadata, getUploadPhotoNetworkCompletionCallback(callback), getUploadPhotoNetworkProgressCallback(progressCallback));
                        }
                    }
                }
            }
        };
    }

    /**
     * Success needs both no network error and a body that parses as a JSON object; the parsed
     * object is discarded. For example, e null with result "{}" gives done(true, null). With e
     * null and result "OK", the caller gets done(false, ...) and a NetworkManagerException
     * carrying the parse error text.
     */
    protected NetworkCompletionCallback getUploadPhotoNetworkCompletionCallback(final QMCallback<Boolean> uploadPhotoCallback){

        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                super.done(result, e);
                String resultStatus = null;

                //Checks the result from the server on the photo upload to determine if the request was successful or not
                try {
                    // Used only as a validity check. getJSONObject is public and non-final, so a
                    // subclass can change what counts as valid.
                    getJSONObject(result);
                } catch (JSONException ex) {
                    // Storing the error text both marks the upload as failed and supplies the
                    // message for the exception built below.
                    resultStatus = ex.toString();
                    QL.with(mQMContext, this).e("Error parsing success response for photo upload ", ex);
                }

                boolean isSuccess = false;
                if ((e == null) && (resultStatus == null)) {
                    isSuccess = true;
                }

                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d("Photo upload callback success="+isSuccess);


                if(!isSuccess) {
                    // A network error takes priority. A new exception is created only when the
                    // failure came from parsing.
                    if(e == null) {
                        e = new NetworkManagerException("Internal Server Error occurred while uploading photo" + resultStatus);
                    }

                    QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).e("Photo upload callback failed with message "+e.getMessage());
                    uploadPhotoCallback.done(false, e);
                } else {
                    // e is always null on this branch, so the caller receives done(true, null).
                    uploadPhotoCallback.done(true, e);
                }
            }
        };
    }

    /**
     * progressCallback may be null. Percentages are forwarded as reported, each with a null error.
     */
    protected NetworkProgressCallback getUploadPhotoNetworkProgressCallback(final QMCallback<Integer> progressCallback){

        return new NetworkProgressCallback() {
            @Override
            public void processing(int percentage) {
                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d(String.format("progress of upload - %s", "" + percentage));
                if (progressCallback != null) {
                    progressCallback.done(percentage, null);
                }
            }

            @Override
            public void finishedProcessing() {
                QL.with(mQMContext, this).key(LOG_KEY_GALLERY_NETWORK_HELPER).d("Finished photo upload");

                // Always reports 100 on finish, so the caller sees completion even if no
                // processing call reached 100.
                int finishedProgress = 100;
                if (progressCallback != null) {
                    progressCallback.done(finishedProgress, null);
                }
            }
        };
    }

    protected String getPostUrlBoundary() {
        return POST_URL_BOUNDARY;
    }

    protected String getDeviceId() {
        return "android_id";
    }

    /**
     * Takes effect for uploads whose contributePhoto reply arrives after this call, because the
     * completion callback reads the field only when it runs.
     */
    public void setDrawableUtility(BitmapDrawableUtil drawableUtility) {
        this.mDrawableUtility = drawableUtility;
    }

    /**
     * Throws JSONException when result is not a JSON object; the upload completion callback relies
     * on this as its success test.
     */
    public JSONObject getJSONObject(String result) throws JSONException {
        return new JSONObject(result);
    }
}
