package com.dralatix.conference.social;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * To be used by SocialMenuHelper. This is an interface for any component that 
 * needs to report inappropriate content.
 *
 */
public interface QMContentReporter {
    void report(String objectId, QMCallback<String> callback);
}
