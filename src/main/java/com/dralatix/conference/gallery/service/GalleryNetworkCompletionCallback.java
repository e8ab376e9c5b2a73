/*
 * Turns a network completion into a QMCallback<String> keyed by photo id: the server's result
 * string is dropped, and the stored id is passed on together with any NetworkManagerException.
 */
package com.dralatix.conference.gallery.service;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

public class GalleryNetworkCompletionCallback implements NetworkCompletionCallback {

        private String mPhotoId;
        private QMCallback<String> mCallBack;

        GalleryNetworkCompletionCallback(String photoId, QMCallback<String> callback){
            mPhotoId = photoId;
            mCallBack = callback;
        }

        @Override
        public void done(String result, NetworkManagerException e) {
            // A null callback makes completion a no-op. On failure the id is still passed, so
            // callers must check the exception.
            if(mCallBack != null) {
                mCallBack.done(mPhotoId, e);
            }
        }
    }
