/*
 * Contract for the current user's session. It covers reaching the log-on screen and component,
 * logging in and out, and reading or writing the stored attendee id, token, logged-in flag and
 * several per-user flags. QMUserManagerCore implements it, and getUser and setUser move the id,
 * token and flag together as one QMUser.
 */
package com.dralatix.conference.core.user;

import android.content.Intent;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.logon.QMLogonComponent;

public interface QMUserManager {

    Intent getLogOnView();

    QMLogonComponent getLogOnComponent();

    void logInUser(QMAttendee loggedInAttendee);

    void logOut();

    public QMUser getUser();

    public void setUser(QMUser user);

    String getUserAttendeeId();

    String getUserAuthenticationToken();

    boolean getNeedChangePassword();

    void setNeedChangePassword(boolean changeIt);

    boolean getUserLoggedIn();

    void setUserLoggedIn(boolean isLoggedIn);

    void setUserAuthenticationToken(String authToken);

    void setUserHasSeenComponentLoginWarningOnMainMenu(boolean hasSeen);

    boolean getUserHasSeenComponentLoginWarningOnMainMenu();

    void setUserAttendeeId(String userId);

    boolean getUserHasSubmittedOptIn();

    void setUserHasSubmittedOptIn(boolean hasSubmitted);
}
