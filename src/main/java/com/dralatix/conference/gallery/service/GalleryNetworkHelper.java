/*
 * Declares the gallery network operations: flagging a photo by id, and uploading a photo from raw
 * bytes or a Bitmap with a result callback and a percentage progress callback.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralatix.quickstart.configuration.QMCallback;

public interface GalleryNetworkHelper {
    void reportPhoto(String photoId, QMCallback<String> callback);

    void uploadPhoto(Context mContext, byte[] imageBytesToUpload, String comment, QMCallback<Boolean> uploadPhotoCallback, QMCallback<Integer> progressCallBack);

    void uploadPhoto(Context mContext, Bitmap bitmapImage, String comment, QMCallback<Boolean> uploadPhotoCallback, QMCallback<Integer> progressCallBack);
}
