/*
 * Plugs session check-in into the app. Setup builds the network helper and injects it. onPostSetup
 * runs later: it borrows the EventDAO from the events component, then creates the check-in DAO and
 * the detail-view helper. Check-in, fetch and note-edit calls are forwarded to the network helper,
 * while PIN submission and the sync flag go to the view helper. Detail views are delegated to the
 * events component. The main view, main fragment and notes screen each get the component id and
 * app id, so the opened screen can find this component again.
 */
package com.dralatix.conference.sessioncheckin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAOImpl;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelper;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInDetailsFragment;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInFragmentActivity;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInViewFragmentHelper;
import com.dralatix.conference.sessioncheckin.view.details.SessionCheckInNotesActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.HashSet;
import java.util.Set;

public class QMSessionCheckInComponent extends QMComponentBase {

    /**
     * Created in onPostSetup and null before then; getDetailFragmentInterface, submitPin and
     * setShouldSync all use it.
     */
    private SessionCheckInViewFragmentHelper mDetailViewHelper;
    /**
     * Borrowed from the events component in onPostSetup, and stays null if no component with that
     * name is registered.
     */
    private EventDAO mEventDAO;
    /**
     * Created in setup, so each call that goes to the network (fetching check-ins, checking in,
     * editing notes) needs setup to have run.
     */
    private SessionCheckInNetworkHelper mNetworkHelper;
    private MySessionCheckInDAO mMySessionCheckInDAO;

    /**
     * Component field whose text CodeType.fromString parses in getComponentCodeType.
     */
    private static final String QP_COMPONENT_INPUT_CODE_TYPE = "codeType";

    public static final String FIELD_ENABLE_NOTES = "enableNotes";

    public QMSessionCheckInComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    /**
     * Used as the key into the quick event's component map, and also, through
     * getLastServerUpdateType, as the server-update type.
     */
    public static String getComponentName() {
        return "Session Check-In";
    }

    @Override
    public void setup(Context context) {
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        // The helper gets the last-server-update DAO and this component's update type, which is
        // the component name unless a subclass overrides getLastServerUpdateType.
        mNetworkHelper = new SessionCheckInNetworkHelperImpl(qmQuickEvent, qmQuickEvent.getLastServerUpdateDAO(), getLastServerUpdateType());
        // Injection runs right after construction, so the helper's injected members are set before
        // any call reaches it.
        getInjector().inject(mNetworkHelper);  
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

        // Looks the events component up by name and casts the result, which assumes whatever is
        // registered under that name is a QMEventsComponent.
        QMEventsComponent eqmComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
        if (eqmComponent != null) {
            mEventDAO = eqmComponent.getEventDAO();
        }
        mMySessionCheckInDAO = new MySessionCheckInDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // This must come after the EventDAO lookup above, because the helper is handed mEventDAO
        // (possibly null).
        mDetailViewHelper = new SessionCheckInViewFragmentHelper(getQMQuickEvent(), this, mEventDAO);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // The set holds only the events component's name, the same component looked up in
        // onPostSetup and getDetailIntent.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMEventsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        //nothing to do
    }

    @Override
    public void refresh() {
        //nothing to do
    }

    @Override
    public void refresh(QMCallback callback) {
        //nothing to do
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject detailObject) {

        // Check-in records have no detail screen of their own, so the events component builds the
        // intent for the given object and it is returned unchanged.
        QMComponent eqmComponent = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());

        Intent detailIntent = eqmComponent.getDetailIntent(context, detailObject);

        return detailIntent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject detailObject) {
        // Only logs a warning and returns null, so callers must use getDetailIntent instead.
        QL.with(getQMQuickEvent().getQMContext(), this)
                .w("Detail fragment for Session Check in is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent sessionCheckInIntent = new Intent(context, SessionCheckInFragmentActivity.class);
        // These two extras let the activity find this component and its app again.
        sessionCheckInIntent.putExtra("component_id", getComponentId());
        sessionCheckInIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return sessionCheckInIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {

        // A null bundle is replaced so the ids can still be added; a bundle that is passed in is
        // changed in place and becomes the fragment's arguments.
        if (extras == null)
            extras = new Bundle();

        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());

        QMFragment sessionCheckInFragment = new SessionCheckInDetailsFragment();
        sessionCheckInFragment.setArguments(extras);

        return sessionCheckInFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // No Search Intent
        QL.with(getQMQuickEvent().getQMContext(), this)
                .d("Search fragment for Session Check In is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    public MySessionCheckInDAO getMySessionCheckInDAO() {
        return mMySessionCheckInDAO;
    }

    public EventDAO getEventDAO() {
        return mEventDAO;
    }

    /**
     * Asynchronous: the network helper reports the result through the callback.
     */
    public void getSessionCheckIn(QMCallback<Boolean> qmCallback) {
        mNetworkHelper.getCheckedInEvents(qmCallback);
    }

    /**
     * The code and the event flag go to the network helper unchanged, and the server's reply comes
     * back as a string through the callback.
     */
    public void validateAndSendSessionCheckIn(QMCallback<String> responseCallback, String code, boolean shouldCheckInForEvent) {
        mNetworkHelper.checkIn(responseCallback, code, shouldCheckInForEvent);
    }

    public CodeType getComponentCodeType() {
        // If the configured text is missing or CodeType.fromString returns null for it, PIN_OR_QR
        // is used and a debug line is logged.
        CodeType codeType = CodeType.fromString(getField(QP_COMPONENT_INPUT_CODE_TYPE));
        if (codeType == null) {
            // Default to the 'both' check-in type
            codeType = CodeType.PIN_OR_QR;
            QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse codeType value from the component - default to 'both' option");
        }
        return codeType;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Protected so a subclass can change the server-update type that setup passes to the network
     * helper.
     */
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    public void submitPin(String pin) {
        // Needs onPostSetup to have created the view helper.
        mDetailViewHelper.submitPIN(pin);
    }

    public boolean isSync() {
        return true;
    }

    public void setShouldSync(boolean shouldSync) {
        mDetailViewHelper.setShouldSync(shouldSync);
    }

    public Intent getEditNotesIntent(Context context) {
        Intent notesIntent = new Intent(context, SessionCheckInNotesActivity.class);
        notesIntent.putExtra("component_id", getComponentId());
        // The title is the localized check-in note label, looked up each time the intent is built.
        notesIntent.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_CHECK_IN_NOTE));
        notesIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return notesIntent;
    }

    public void editSessionCheckInNote(QMCallback<Boolean> responseCallback, String checkInId, String note) {
        mNetworkHelper.editSessionCheckInNote(responseCallback, checkInId, note);
    }

    public String getLocalizedErrorMessage(Context context, String message) {
        Localer localizer = getLocaler();
        // Only these three exact server messages are swapped for localized text. For example, "You
        // have already checked in" becomes the duplicate check-in alert. Any other message,
        // including null, is returned as given.
        if ("You have already checked in".equals(message)) {
            message = localizer.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE);
        } else if ("No event found that corresponds to the checkin code".equals(message)) {
            message = localizer.getString(L.ALERT_INVALID_CODE);
        } else if ("This event does not allow Session Check In".equals(message)) {
            message = localizer.getString(L.ALERT_SESSION_CHECK_IN_NOT_ALLOWED);
        }
        return message;
    }
}
