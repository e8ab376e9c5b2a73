/*
 * Lets attendees exchange contact details by entering a code, lists the contacts they have
 * exchanged, and edits notes on them. setup builds and injects the network helper. onPostSetup
 * then uses the attendees component it depends on to build the local exchange DAO and the detail
 * view helper, the latter from that component's attendee DAO. The helper-backed members therefore
 * need both steps done first. Exchange, list and note calls go through the network helper and
 * report through callbacks, while hasExchangedContact checks only the local DAO. The code type and
 * sync setting come from component fields, with fallbacks.
 */
package com.dralatix.conference.contactexchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAOImpl;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelper;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl;
import com.dralatix.conference.contactexchange.view.ContactExchangeDetailsFragment;
import com.dralatix.conference.contactexchange.view.ContactExchangeFragmentActivity;
import com.dralatix.conference.contactexchange.view.ContactExchangeViewFragmentHelper;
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

import java.util.HashSet;
import java.util.Set;

public class QMContactExchangeComponent extends QMComponentBase {
    /**
     * Set in onPostSetup; until then hasExchangedContact returns false.
     */
    private MyContactExchangeDAO mMyContactExchangeDAO;
    private ContactExchangeViewFragmentHelper mDetailViewHelper;
    private QMAttendeesComponent mAttendeesComponent;
    private static final String QM_COMPONENT_INPUT_CODE_TYPE = "codeType";
    private static final String QM_COMPONENT_INPUT_IS_SYNC = "isSync";
    /**
     * Created in setup, so the network methods below must not be called before setup has run.
     */
    protected  ContactExchangeNetworkHelper mNetworkHelper;

    public QMContactExchangeComponent(Context applicationContext, QMQuickEvent quickevent, Injector injector) {
        super(applicationContext, quickevent, injector);
    }

    public static String getComponentName() {
        return "Contact Exchange";
    }

    @Override
    public void setup(Context context) {

        // The helper gets the event's last-server-update DAO and, as its update type, this
        // component's name through getLastServerUpdateType.
        mNetworkHelper = new ContactExchangeNetworkHelperImpl(getQMQuickEvent(), getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType()
        );
        // Injection fills the helper's injected fields before any network call uses it.
        getInjector().inject(mNetworkHelper);

    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // This runs after setup, once other components exist. The attendees component must be
        // registered under its name, since its attendee DAO is read when the detail helper is
        // built below.
        mAttendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        mMyContactExchangeDAO = new MyContactExchangeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mDetailViewHelper = new ContactExchangeViewFragmentHelper(getQMQuickEvent(), this,  mAttendeesComponent.getQPAttendeeDAO());
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMAttendeesComponent.getComponentName());
        return dependentComponents;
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
        // Details are delegated: the attendees component's detail Intent is returned unchanged for
        // the given object, including a null if it gives one.
        QMComponent attendeesComponent = getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        Intent intent = attendeesComponent.getDetailIntent(context, qpObject);
        return intent;
    }

    @Override
    public QMFragment  getDetailFragment(Context context, QMObject qpObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Contact Exchange is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, ContactExchangeFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getTitle());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // Unlike the community component, the fragment is constructed directly and its arguments
        // are always set, even when the caller passed null.
        if(bundle==null){
            bundle=new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new ContactExchangeDetailsFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for Contact Exchange is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    public MyContactExchangeDAO getMyContactExchangeDAO() {
        return mMyContactExchangeDAO;
    }

    public void getMyContactExchanges(QMCallback<Boolean> callback){
        mNetworkHelper.getMyExchangedContacts(callback);
    }

    public void exchangeContact(QMCallback<String> callback, String code){
         mNetworkHelper.exchangeContact(callback, code, "");
    }

    public void editContactNote(QMCallback<Boolean> callback, String contactExchangeLogId, String note){
        mNetworkHelper.editMyExchangedContactNote(callback, contactExchangeLogId, note);
    }

    /**
     * A record is initialised for the pair of ids, checked with exists() and then invalidated, so
     * nothing is held afterwards. False comes back when the DAO has not been created yet.
     */
    public boolean hasExchangedContact(String otherAttendee, String me){
        QMMyContactExchange qmMyContactExchange;
        boolean exchanged = false;
        MyContactExchangeDAO myContactExchangeDAO = getMyContactExchangeDAO();
        if (myContactExchangeDAO != null) {
            qmMyContactExchange = myContactExchangeDAO.init(otherAttendee, me);
            exchanged = qmMyContactExchange.exists();
            qmMyContactExchange.invalidate();
        }
        return exchanged;
    }

    @Override
    public boolean isVisible(){
       return true;
    }

    public boolean shouldNotifySuccess() {
        return true;
    }

    /**
     * The name doubles as the last-server-update type handed to the network helper in setup.
     */
    public String getLastServerUpdateType(){
        return getComponentName();
    }

    public CodeType getComponentCodeType() {
        // A null result from fromString, for a missing or unrecognised field, falls back to
        // PIN_OR_QR.
        CodeType codeType = CodeType.fromString(getField(QM_COMPONENT_INPUT_CODE_TYPE));
        if(codeType == null){
            codeType = CodeType.PIN_OR_QR;
            QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to get/parse codeType value from the component - defaulting to 'both' option");
        }
        return codeType;
    }

    /**
     * Only the text yes, in any letter case, gives true: "YES" is true, while "true", "1", an
     * empty or missing field, or an exception while reading give false.
     */
    public boolean isSync() {
        boolean isSync = false;
        try {
            String syncValue = getField(QM_COMPONENT_INPUT_IS_SYNC);
            if(!TextUtils.isEmpty(syncValue)){
                isSync = syncValue.equalsIgnoreCase("yes");
            }
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse isSync value from the component - default to 'false' option");
        }
        return isSync;
    }

    public void submitPin(String pin){
        // Both this and setShouldSync forward to the detail helper, which exists only after
        // onPostSetup.
        mDetailViewHelper.submitPIN(pin);
    }

    public void setShouldSync(boolean value) {mDetailViewHelper.setShouldSync(value);}
}
