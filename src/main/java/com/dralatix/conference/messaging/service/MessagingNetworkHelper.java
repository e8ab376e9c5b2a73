/*
 * Network side of messaging: sends a message to attendee ids by e-mail or in-app, and refreshes
 * the stored messages, each reporting through a Boolean callback.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

public interface MessagingNetworkHelper {

    void sendEmailMessageWithIds(QMCallback<Boolean> callback, ArrayList<String> recipientIds, String subject, String body);

    void sendInAppMessageWithIds(QMCallback<Boolean> callback, ArrayList<String> recipientIds, String subject, String body);

    void refresh(QMCallback<Boolean> callback);
}
