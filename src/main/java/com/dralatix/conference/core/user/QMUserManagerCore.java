/*
 * Keeps the current user's session in key-value preferences through mSPManager, scoped by
 * qmContext, so every getter reads storage afresh and the object caches no state. Strings default
 * to an empty string and flags to false when nothing is stored. The constructor must inject
 * mMultiEventManager before getLogOnComponent or getLogOnView runs, because they look up the
 * log-on component in this app's quick event. logOut clears the session keys and then posts
 * QMUserDidLogOutEvent on the event bus.
 */
package com.dralatix.conference.core.user;

import android.content.Intent;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import javax.inject.Inject;

public class QMUserManagerCore implements QMUserManager {

    private QMContext qmContext;
    /**
     * Built at construction from the static application context, so that context must be set
     * before this class is created.
     */
    QMSharedPreferenceManager mSPManager = new QMSPManagerImpl(QMApplication.context);
    public static final String k_AUTHENTICATION_TOKEN = "token";
    static final String k_ATTENDEE_ID = "user_attendeeId";
    public static final String k_NEED_CHANGE_PASSWORD = "needChangePassword";
    static final String k_LOGGED_IN = "loggedIn";
    static final String k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU = "hasSeenComponentLoginPromptOnMainMenu";
    /**
     * Prefix only; the stored key appends an underscore and the current attendee id, so each user
     * has their own opt-in flag.
     */
    private static final String k_HAS_SUBMITTED_OPTIN = "hasSubmittedOptIn";


    @Inject QMMultiEventManager mMultiEventManager;

    public QMUserManagerCore(QMContext qmContext, Injector injector) {
        this.qmContext = qmContext;
        // Fills mMultiEventManager through the Dagger adapter; nothing that reaches the log-on
        // component works before this.
        injector.inject(this);
    }

    public Intent getLogOnView(){
        QMLogonComponent logonComponent = getLogOnComponent();
        Intent mainViewIntent = logonComponent.getMainViewIntent(QMApplication.context);
        return mainViewIntent;
    }
    public QMLogonComponent getLogOnComponent(){
        QMQuickEvent qmQuickEvent = mMultiEventManager.getQuickEvent(qmContext.getAppId());
        // Looks the component up by its registered name among the components of the quick event
        // for this context's app id.
        return (QMLogonComponent) qmQuickEvent.getQMComponentsByName().get(QMLogonComponent.getComponentName());
    }

    public void logInUser(QMAttendee loggedInAttendee){
        // Stores only the attendee id; the logged-in flag and token are written through their own
        // setters.
        setUserAttendeeId(loggedInAttendee.getAttendeeId());
    }
    public void logOut(){
        // Read before clearing so the posted event still names the user who left.
        String oldUserId = getUserAttendeeId();

        setUserAttendeeId("");
        setUserLoggedIn(false);
        setUserAuthenticationToken("");
        // The need-change-password and opt-in flags keep their stored values.
        setUserHasSeenComponentLoginWarningOnMainMenu(false);
        QMEventBus.getInstance().post(new QMUserDidLogOutEvent(oldUserId,qmContext.getAppId()));
    }

    @Override
    public QMUser getUser() {
        // Built fresh from storage on each call, so edits to the returned object are not saved
        // until it is passed to setUser.
        QMUser user = new QMUser();
        user.attendeeId = getUserAttendeeId();
        user.authenticationToken = getUserAuthenticationToken();
        user.isLoggedIn = getUserLoggedIn();
        return user;
    }

    @Override
    public void setUser(QMUser user) {
        setUserAttendeeId(user.attendeeId);
        setUserAuthenticationToken(user.authenticationToken);
        setUserLoggedIn(user.isLoggedIn);
    }

    @Override
    public String getUserAttendeeId(){
        return mSPManager.getStringSharedPreferences(qmContext, k_ATTENDEE_ID, "");
    }

    @Override
    public String getUserAuthenticationToken(){
        return mSPManager.getStringSharedPreferences(qmContext,k_AUTHENTICATION_TOKEN,"");
    }

    @Override
    public void setNeedChangePassword(boolean changeIt){
        mSPManager.putBooleanSharedPreferences(qmContext,k_NEED_CHANGE_PASSWORD,changeIt);
    }
    @Override
    public boolean getNeedChangePassword() {
        return mSPManager.getBooleanSharedPreferences(qmContext,k_NEED_CHANGE_PASSWORD,false);
    }

    @Override
    public boolean getUserLoggedIn(){
        return mSPManager.getBooleanSharedPreferences(qmContext,k_LOGGED_IN,false);
    }

    @Override
    public void setUserLoggedIn(boolean isLoggedIn){
         mSPManager.putBooleanSharedPreferences(qmContext,k_LOGGED_IN, isLoggedIn);
    }

    @Override
    public void setUserAuthenticationToken(String authToken){
        mSPManager.putStringSharedPreferences(qmContext,k_AUTHENTICATION_TOKEN,authToken);
    }

    @Override
    public void setUserHasSeenComponentLoginWarningOnMainMenu(boolean hasSeen){
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU, hasSeen );
    }

    @Override
    public boolean getUserHasSeenComponentLoginWarningOnMainMenu(){
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU,false);
    }

    @Override
    public void setUserAttendeeId(String userId){
        mSPManager.putStringSharedPreferences(qmContext,k_ATTENDEE_ID,userId);
    }

    @Override
    public void setUserHasSubmittedOptIn(boolean hasSubmitted ){
        // The key depends on the id at call time: for attendee id A12 it is hasSubmittedOptIn_A12,
        // and after logOut it becomes hasSubmittedOptIn_ with nothing after the underscore.
        mSPManager.putBooleanSharedPreferences(qmContext,k_HAS_SUBMITTED_OPTIN+"_"+getUserAttendeeId(),hasSubmitted);
    }
    @Override
    public boolean getUserHasSubmittedOptIn(){
        return mSPManager.getBooleanSharedPreferences(qmContext,k_HAS_SUBMITTED_OPTIN+"_"+getUserAttendeeId(), false);
    }
}
