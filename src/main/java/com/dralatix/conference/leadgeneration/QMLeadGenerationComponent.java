/*
 * Registers lead generation as an event component. setup creates a network helper, and
 * onPostSetup, once the attendees component is available, builds the lead DAO and the detail-view
 * helper. Access is granted only when the attendees component approves the current user's attendee
 * id. Lead details are delegated to that component's detail intent. Screens receive the component
 * id and event app id through intent extras or fragment arguments. Listing leads, generating a
 * lead from a PIN and editing notes go through the network helper, while local lookups use the
 * DAO.
 */
package com.dralatix.conference.leadgeneration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAOImpl;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelper;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl;
import com.dralatix.conference.leadgeneration.view.LeadGenerationDetailsFragment;
import com.dralatix.conference.leadgeneration.view.LeadGenerationFragmentActivity;
import com.dralatix.conference.leadgeneration.view.LeadGenerationViewFragmentHelper;
import com.dralatix.conference.leadgeneration.view.details.LeadGenerationNotesActivity;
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

import java.util.HashSet;
import java.util.Set;

public class QMLeadGenerationComponent extends QMComponentBase {

    /**
     * Name of the component field that getComponentCodeType parses.
     */
    private static final String QP_COMPONENT_INPUT_CODE_TYPE = "codeType";
    /**
     * Created in onPostSetup. submitPin and setShouldSync dereference it, so they must not run
     * before that.
     */
    private LeadGenerationViewFragmentHelper mDetailViewHelper;
    protected LeadGenerationNetworkHelper mNetworkHelper;
    /**
     * Null until onPostSetup, and hasGeneratedLead checks for that and reports false.
     */
    private MyLeadGenerationDAO mMyLeadGenerationDAO;

    public QMLeadGenerationComponent(Context context, QMQuickEvent qpQuickEvent, Injector injector) {
        super(context, qpQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Lead Generation";
    }

    @Override
    public void setup(Context context) {
        QMQuickEvent qpQuickEvent = getQMQuickEvent();
        // The update type passed here comes from getLastServerUpdateType(), so a subclass
        // overriding it changes the type handed to the helper. The injector fills the helper's
        // dependencies only after it is constructed.
        mNetworkHelper = new LeadGenerationNetworkHelperImpl(qpQuickEvent, qpQuickEvent.getLastServerUpdateDAO(), getLastServerUpdateType());

        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        QMQuickEvent qpQuickEvent = getQMQuickEvent();
        // The cast and the later getQPAttendeeDAO() call assume the attendees component is
        // registered, which getDependentComponentNames lists as a requirement.
        QMAttendeesComponent mAttendeesComponent = (QMAttendeesComponent)qpQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        mMyLeadGenerationDAO = new MyLeadGenerationDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mDetailViewHelper = new LeadGenerationViewFragmentHelper(qpQuickEvent, this, mAttendeesComponent.getQPAttendeeDAO());
    }

    /**
     * Defaults to the component name, "Lead Generation", and is protected so subclasses can supply
     * a different type.
     */
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // The attendees component is the single dependency, matching onPostSetup, isAllowedAccess
        // and getDetailIntent, which all look it up by name.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMAttendeesComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isAllowedAccess() {
		/* check if this attendee is allowed to generate leads */

        boolean isAllowed = false;
        QMQuickEvent qpQuickEvent = getQMQuickEvent();

        QMQuickEvent snapEvent = qpQuickEvent;

        // Without an attendees component the result stays false, so access is denied rather than
        // assumed.
        String attendeeId = snapEvent.getQMUserManager().getUserAttendeeId();
        QMAttendeesComponent mAttendeesComponent = (QMAttendeesComponent)snapEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        if (mAttendeesComponent != null) {
            isAllowed = mAttendeesComponent.checkAllowedLeadGeneration(attendeeId);
        }

        return isAllowed;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qpObject) {
        // Lead details have no screen of their own, so the attendees component builds the detail
        // intent for the same object.
        QMComponent attendeesComponent = getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        Intent intent = attendeesComponent.getDetailIntent(context, qpObject);

        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qpObject) {
        // Always returns null after a warning log, so callers must use getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lead Generation is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, LeadGenerationFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced so the id values can still be added. A caller's bundle is
        // modified in place and keeps its other entries.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());

        LeadGenerationDetailsFragment detailFragment = new LeadGenerationDetailsFragment();
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for Lead Generation is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    /**
     * Carries the same component id and app id extras as the main view, plus the event's localized
     * LABEL_DETAILS string as the title.
     */
    public Intent getEditNotesIntent(Context context) {
        Intent intent = new Intent(context, LeadGenerationNotesActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public String getString(Context ctx, int resId) {
        String value = ctx.getString(resId);
        return value;

    }

    public MyLeadGenerationDAO getMyLeadGenerationDAO() {
        return mMyLeadGenerationDAO;
    }

    public void getMyLeadGenerations(QMCallback<Boolean> callback) {
        mNetworkHelper.getMyLeadGenerationContacts(callback);
    }

    public void generateLead(QMCallback<String> callback, String userPin) {
        mNetworkHelper.generateLeadContact(callback, userPin, "");
    }

    public void editLeadNote(QMCallback<Boolean> callback, String leadGenLogId, String userNote) {
        mNetworkHelper.editMyLeadContactNote(callback, leadGenLogId, userNote);
    }

    public CodeType getComponentCodeType() {
        // If CodeType.fromString returns null for the stored value, the code type falls back to
        // PIN_OR_QR and a debug message is logged.
        String rawCodeTypeValue = getField(QP_COMPONENT_INPUT_CODE_TYPE);
        CodeType codeType = CodeType.fromString(rawCodeTypeValue);
        if (codeType == null) {
            codeType = CodeType.PIN_OR_QR;
            QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse codeType value from the component - default to 'both' option");
        }
        return codeType;
    }

    public boolean hasGeneratedLead(String pin, String userId) {
        boolean generated = false;

        MyLeadGenerationDAO myLeadGenerationDAO = getMyLeadGenerationDAO();
        if (myLeadGenerationDAO != null) {
            // A record is built for this pin and user, checked with exists(), then invalidated
            // before the result is returned.
            QMMyLeadGeneration qpMyLeadGen = myLeadGenerationDAO.init(pin, userId);
            generated = qpMyLeadGen.exists();
            qpMyLeadGen.invalidate();
        }

        return generated;
    }

    public boolean isSync() {
        return true;
    }

    public void submitPin(String pin) {
        // Depends on mDetailViewHelper, which exists only after onPostSetup.
        mDetailViewHelper.submitPIN(pin);
    }

    public void setShouldSync(boolean sync) {
        mDetailViewHelper.setShouldSync(sync);
    }
}
