/*
 * Declares the profile operations the settings screens call on the network: saving profile fields,
 * uploading a photo and removing it. Each reports its result through a QMCallback and its progress
 * through an Integer callback.
 */
package com.dralatix.conference.settings.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Map;

public interface SettingsNetworkHelper{

    public void saveMyProfile(QMCallback<Boolean> cb, Map<String, String> updateParms, QMCallback<Integer> progressCallback);

    public void uploadMyProfilePhoto(QMCallback<String> cb, Context mContext, String uploadUrl, byte[] image, Map<String, String> postUrlParams, QMCallback<Integer> progressCallback);

    public void removeMyProfilePhoto(QMCallback<Boolean> cb, QMCallback<Integer> progressCallback);
}
