/*
 * Contract for asking the server to send an attendee a password.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface PasswordRequestNetworkHelper {

    void requestPassword(QMCallback<Boolean> callback, String email, boolean isPasswordReset);
}
