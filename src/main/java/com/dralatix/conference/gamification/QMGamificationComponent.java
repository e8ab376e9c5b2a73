/*
 * Connects a game-center feature to the rest of the event app. Lifecycle calls must come in order:
 * setup builds the DAO and registers on the shared event bus, onPostSetup builds and injects the
 * network helper from that DAO, and tearDown unregisters. The subscribed handlers turn completion
 * events from other features into game-activity submissions through submitGameActivity. That
 * method checks the DAO record and hands off to the network helper, whose default callback posts a
 * toast or failure event back on the bus. The rest answers UI questions: whether an instruction
 * row is shown and which icon resource name it uses.
 */
package com.dralatix.conference.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.ContactExchangeSubmissionSuccessEvent;
import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryOnPhotoUploadEvent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.dao.GameCenterDAOImpl;
import com.dralatix.conference.gamification.event.QMGameActivityCallbackFailEvent;
import com.dralatix.conference.gamification.event.QMGameActivitySubmitEvent;
import com.dralatix.conference.gamification.event.QMGamificationToastEvent;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference.gamification.service.GamificationNetworkHelper;
import com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl;
import com.dralatix.conference.gamification.view.GameCenterViewPagerActivity;
import com.dralatix.conference.gamification.view.GameCenterViewPagerFragment;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingCalledSendMessageEvent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.event.QMExhibitorAddedToMyExhibitorsEvent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.event.QMNoteAddedToMyNotesEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidAddEventToMyScheduleEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnTweetSentEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;

public class QMGamificationComponent extends QMComponentBase {

    /**
     * Created in setup; submitGameActivity reads the activity record from it before any network
     * call, and onPostSetup passes it to the network helper.
     */
    private GameCenterDAO mGameCenterDAO;
    /**
     * Null until onPostSetup or setNetworkHelper runs, so submitGameActivity and both leaderboard
     * methods need one of those to have run first.
     */
    private GamificationNetworkHelper mNetworkHelper;
    /**
     * Reset to 0 in setup; this class only stores it for callers and never reads it itself.
     */
    private int mGameCenterIndex;


    public QMGamificationComponent(Context context, QMQuickEvent qpSnapEvent, Injector injector) {
        super(context, qpSnapEvent, injector);
    }

    /**
     * Other components use this exact string as the key in the event's component-by-name map;
     * isGameInstructionVisible looks this component up with it for the checkCode instruction.
     */
    public static String getComponentName() {
        return "Game Center";
    }

    public GameCenterDAO getGameCenterDAO(){
        return mGameCenterDAO;
    }

    public void setGameCenterIndex(int index){
        mGameCenterIndex = index;
    }

    public int getGameCenterIndex(){
        return mGameCenterIndex;
    }

    @Override
    public void setup(Context context) {
        QMContext qpContext = getQMQuickEvent().getQMContext();
        QMLocaleManager qpLocaleManager = getQMQuickEvent().getQMEventLocaleManager();
        mGameCenterDAO = new GameCenterDAOImpl(qpContext, qpLocaleManager, getDatabaseManager());
        mGameCenterIndex = 0;
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mNetworkHelper = new GamificationNetworkHelperImpl(getQMQuickEvent(), mGameCenterDAO);
        // Injection fills the helper's dependencies after construction; helper calls made before
        // this line would run without them.
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Refresh is currently unsupported for the Gamification Component.");
    }

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Refresh is currently unsupported for the Gamification Component.");
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qpObject) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qpObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, GameCenterViewPagerActivity.class);
        intent.putExtra("component_id", this.getComponentId());
        intent.putExtra("snapEventAppId", this.getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced with a new one; a bundle passed in is changed in place, and
        // any values already under these two keys are overwritten.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId",getQMQuickEvent().getAppId());
        QMFragment frag = GameCenterViewPagerFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * The DAO record for activityCode is looked up first, and the network submit happens only when
     * that record exists. A null callback selects the default one, and every event handler below
     * passes null, so the default callback handles all bus-driven submits.
     */
    public void submitGameActivity(QMBundleCallback<Boolean> callback, String activityCode, String gameCode) {
        QMGameActivity gameActivity = getGameCenterDAO().initGameActivity(activityCode, true);
        if (gameActivity.exists()) {
            QMBundleCallback<Boolean> submitCallback = callback != null ? callback : getSubmitGameActivityCallback();
            mNetworkHelper.submitGameActivity(submitCallback, activityCode, gameCode);
        }
        // Called on both paths, whether or not a submit was sent.
        gameActivity.invalidate();
    }

    /**
     * Both leaderboard calls forward straight to the network helper and return their results only
     * through the callback.
     */
    public void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback) {
        mNetworkHelper.getGameLeaderboard(callback);
    }

    public void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback, String criteria) {
        mNetworkHelper.searchGameLeaderboard(callback, criteria);
    }

    public QMBundleCallback<Boolean> getSubmitGameActivityCallback() {
        // On success, a toast event is posted only when the combined response text has non-blank
        // content. On failure, the fail event and the log entry happen only when showMessage is
        // true and the exception message equals the name of L.ALERT_MESSAGE_CACHED; any other
        // exception is ignored here.
        return new QMBundleCallback<Boolean>() {

            @Override
            public void done(Boolean showMessage, Bundle bundle, Exception exception) {
                if (exception == null) {
                    String response = getCallbackResponseString(bundle);
                    // isEmpty covers null and "", and the trimmed check also drops whitespace-only
                    // text such as "   ", so no blank toast is posted.
                    if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response.trim())) {
                        postEventSuccess(response);
                    }
                } else {
                    String exceptionMessage = exception.getMessage();
                    // For example, showMessage true with exception message "ALERT_MESSAGE_CACHED"
                    // posts a fail event; the same message with showMessage false does nothing.
                    if (showMessage && TextUtils.equals(exceptionMessage, L.ALERT_MESSAGE_CACHED.name())) {
                        postEventFail();
                        QL.with(getQMQuickEvent().getQMContext(), this).e("Game submit: ", exception);
                    }
                }
            }
        };
    }

    protected void postEventSuccess(String response){
        // Subscribers to QMGamificationToastEvent receive the combined response text unchanged.
        QMGamificationToastEvent toastEvent = new QMGamificationToastEvent(response);
        QMEventBus.getInstance().post(toastEvent);
    }

    protected void postEventFail(){
        // The event carries the name of the localization key, not translated text, so the receiver
        // must resolve it.
        QMGameActivityCallbackFailEvent toastEvent = new QMGameActivityCallbackFailEvent(L.ALERT_NO_CONNECTION_GAME_MESSAGE.name());
        QMEventBus.getInstance().post(toastEvent);
    }

    /**
     * The bundle must be non-null, since getString is called on it directly. The header and text
     * are joined only when both have non-blank content. For example, header "Nice!" and text "10
     * points" give "Nice! 10 points". Header "  " with text "10 points" gives "10 points". Header
     * "Nice!" with null text gives "Nice!". When the header is blank, the text is returned as-is,
     * even if it is null or blank, and the default callback filters that out.
     */
    public String getCallbackResponseString(Bundle bundle) {
        String responseText = bundle.getString("gameResponseText");
        String responseHeader = bundle.getString("gameResponseHeaderText");
        String response;
        if (!TextUtils.isEmpty(responseHeader) && !TextUtils.isEmpty(responseHeader.trim())
                && !TextUtils.isEmpty(responseText) && !TextUtils.isEmpty(responseText.trim())) {
            response = responseHeader + " " + responseText;
        } else if (!TextUtils.isEmpty(responseHeader) && !TextUtils.isEmpty(responseHeader.trim())) {
            response = responseHeader;
        } else {
            response = responseText;
        }
        return response;
    }

    @Subscribe
    public void onContactExchangeGameActivityComplete(ContactExchangeSubmissionSuccessEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.contactExchange.name(), null);
    }

    @Subscribe
    public void onDocumentGameActivityComplete(QMDocumentAddedEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myBriefcase.name(), null);
    }

    @Subscribe
    public void onExhibitorGameActivityComplete(QMExhibitorAddedToMyExhibitorsEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myExhibitor.name(), null);
    }

    @Subscribe
    public void onGeneralGameActivityComplete(QMGameActivitySubmitEvent event) {
        submitGameActivity(null, null, event.getGameObjectId());
    }

    @Subscribe
    public void onMessageGameActivityComplete(QMMessagingCalledSendMessageEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.message.name(), null);
    }

    @Subscribe
    public void onNoteGameActivityComplete(QMNoteAddedToMyNotesEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myNote.name(), null);
    }

    @Subscribe
    public void onPhotoGameActivityComplete(QMGalleryOnPhotoUploadEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.photo.name(), null);
    }

    @Subscribe
    public void onQuizGameActivityComplete(QMQuizSubmittedEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.quiz.name(), event.getSurveyId());
    }

    @Subscribe
    public void onScheduleGameActivityComplete(QMMyScheduleDidAddEventToMyScheduleEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.mySchedule.name(), null);
    }

    @Subscribe
    public void onSessionCheckInGameActivityComplete(SessionCheckInSubmissionSuccessEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.sessionAttendance.name(), null);
    }

    @Subscribe
    public void onSurveyGameActivityComplete(QMSurveySubmittedEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.allSurvey.name(), event.getSurveyId());
    }

    @Subscribe
    public void onTwitterGameActivityComplete(TwitterOnTweetSentEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.tweets.name(), null);
    }

    @Override
    public boolean isLoginRequired() {
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    // Keys equal the game activity types (GamificationNetworkHelper.GAME_ACTIVITY_TYPES) that the
    // instructions are joined with.
    public enum GAME_INSTRUCTION_KEY {
        allSurvey,
        /**
         * No event handler here submits checkCode; its instruction visibility follows this
         * component's own visibility.
         */
        checkCode,
        contactExchange,
        message,
        myBriefcase,
        myExhibitor,
        myNote,
        mySchedule,
        photo,
        quiz,
        sessionAttendance,
        tweets,
    }

    /**
     * The names are used as icon resource names. getGameInstructionIconResource maps keys to icons
     * one by one rather than by ordinal, so declaration order carries no meaning.
     */
    private enum GAME_INSTRUCTION_ICON_NAME {
        icon_small_surveys,
        icon_small_qrcode,
        icon_small_contactexchange,
        icon_small_message,
        icon_small_documents,
        icon_small_exhibitors,
        icon_small_notes,
        icon_small_schedule,
        icon_small_photos,
        icon_small_quiz,
        icon_small_sessionattendance,
        icon_small_twitter,
    }

    /**
     * The instruction's backing components are collected from the component map, and the row is
     * visible if any of them counts as visible under isGameComponentVisible. An unknown or null
     * key leaves the list empty and yields false. A component missing from the map arrives as null
     * and counts as not visible. allSurvey and quiz both depend on the surveys component.
     */
    public boolean isGameInstructionVisible(String gameInstructionKey) {
        Map<String, QMComponent> componentHashMap = getQMQuickEvent().getQMComponentsByName();
        ArrayList<QMComponent> componentsToCheck = new ArrayList<>();
        if (GAME_INSTRUCTION_KEY.allSurvey.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMSurveysComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.checkCode.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMGamificationComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.contactExchange.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMContactExchangeComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.message.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMMessagingComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.myBriefcase.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMMyDocumentsComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.myExhibitor.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMMyExhibitorsComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.myNote.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMMyNotesComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.mySchedule.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMMyScheduleComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.photo.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMGalleryComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.quiz.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMSurveysComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.sessionAttendance.name().equals(gameInstructionKey)) {
            componentsToCheck.add(componentHashMap.get(QMSessionCheckInComponent.getComponentName()));
        } else if (GAME_INSTRUCTION_KEY.tweets.name().equals(gameInstructionKey)) {
            // Tweets can come from a standalone Twitter component or through the Community
            // component, so both are checked; Community counts only when it holds a Twitter item.
            componentsToCheck.add(componentHashMap.get(QMTwitterComponent.getComponentName()));
            componentsToCheck.add(componentHashMap.get(QMCommunityComponent.getComponentName()));
        }
        boolean isVisible = false;
        // Once a component is found visible, the result stays true and later components are not
        // checked. For example, [hidden Twitter, visible Community holding Twitter] goes false,
        // then true.
        for(QMComponent comp : componentsToCheck) {
            if (!isVisible) {
                if (isVisible || isGameComponentVisible(comp)) {
                    isVisible = true;
                } else {
                    isVisible = false;
                }
            }
        }
        return isVisible;
    }

    /**
     * A null component falls into the first branch, since null is not an instance of anything, and
     * fails the null check there, so it returns false. A Community component counts only when it
     * is visible and one of its list items is a QMTwitterComponent; being visible alone is not
     * enough.
     */
    boolean isGameComponentVisible(QMComponent component) {
        boolean result = false;
        if (!(component instanceof QMCommunityComponent)) {
            if (component != null && component.isVisible()) {
                result = true;
            }
        } else if (component != null && component.isVisible()) {
            result = false;
            ArrayList<QMComponentBase> communityComps = component.getComponentListItems();
            for (QMComponentBase comp : communityComps) {
                if (comp instanceof QMTwitterComponent) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns "" for an unknown or null key, so callers get an empty resource name rather than
     * null.
     */
    public String getGameInstructionIconResource(String gameInstructionKey) {
        String iconResourceName = "";
        if (GAME_INSTRUCTION_KEY.allSurvey.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_surveys.name();
        } else if (GAME_INSTRUCTION_KEY.checkCode.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_qrcode.name();
        } else if (GAME_INSTRUCTION_KEY.contactExchange.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_contactexchange.name();
        } else if (GAME_INSTRUCTION_KEY.message.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_message.name();
        } else if (GAME_INSTRUCTION_KEY.myBriefcase.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_documents.name();
        } else if (GAME_INSTRUCTION_KEY.myExhibitor.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_exhibitors.name();
        } else if (GAME_INSTRUCTION_KEY.myNote.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_notes.name();
        } else if (GAME_INSTRUCTION_KEY.mySchedule.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_schedule.name();
        } else if (GAME_INSTRUCTION_KEY.photo.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_photos.name();
        } else if (GAME_INSTRUCTION_KEY.quiz.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_quiz.name();
        } else if (GAME_INSTRUCTION_KEY.sessionAttendance.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_sessionattendance.name();
        } else if (GAME_INSTRUCTION_KEY.tweets.name().equals(gameInstructionKey)) {
            iconResourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_twitter.name();
        }
        return iconResourceName;
    }

    /**
     * Replaces the helper set by onPostSetup. If this is called before onPostSetup, the helper
     * passed in is overwritten there.
     */
    void setNetworkHelper(GamificationNetworkHelperImpl networkHelper) {
        mNetworkHelper = networkHelper;
    }
}
