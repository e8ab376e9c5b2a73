/*
 * Defines three server calls for document favourites: fetch changes, add one and remove one, each
 * reporting through a Boolean callback.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface MyDocumentsNetworkHelper {

    void getMyDocuments(QMCallback<Boolean> callback);

    void addMyDocument(QMCallback<Boolean> callback, String documentId);

    void deleteMyDocument(QMCallback<Boolean> callback, String documentId);
}
