package com.dralatix.conference.messaging.view;

/**
 * Told by the message composer that its message has been sent.
 */
public interface MessageComposeListener {
    void onMessageSentSuccess();
}
