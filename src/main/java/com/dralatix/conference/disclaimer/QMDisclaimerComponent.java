/*
 * Disclaimer component of a quick event: it loads the active disclaimer through a DAO and builds
 * the intent or fragment that shows its details. The DAO is created in onPostSetup from the
 * event's context, locale manager and database manager, or supplied through setDisclaimerDAO, and
 * getActiveDisclaimer needs one of these to have run. It offers no main, search or list view.
 * Whether the user has seen the disclaimer is kept as a flag in the event's own shared
 * preferences.
 */
package com.dralatix.conference.disclaimer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.dao.DisclaimerDAO;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAOImpl;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragment;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMDisclaimerComponent  extends QMComponentBase {

    private final static String SP_HAS_SEEN_DISCLAIMER = "hasSeenDisclaimer";
    private DisclaimerDAO mDisclaimerDAO;
    public QMDisclaimerComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent,injector);
    }

    public static String getComponentName(){
        return "Disclaimer";
    }

    @Override
    public void setup(Context context) {

    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mDisclaimerDAO = new DisclaimerDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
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
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // The qmObject argument is ignored; the disclaimer is always the active one from the DAO.
        QMDisclaimer disclaimer = getActiveDisclaimer();
        Intent intent = new Intent(context, DisclaimerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", disclaimer.getTitle());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // Invalidated only after its title has been copied into the extras.
        disclaimer.invalidate();
        return intent;
    }

    public Intent getContainerDetailIntent(Context context, QMObject qmObject){
        QMDisclaimer disclaimer = getActiveDisclaimer();
        Intent intent = new Intent(context, DisclaimerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", disclaimer.getTitle());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // The only difference from getDetailIntent: this extra is set to true.
        intent.putExtra("containerDisclaimer", true);
        disclaimer.invalidate();
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Unlike the intents, the fragment gets no title and does not load the disclaimer here; it
        // receives only the component id and the app id.
        DisclaimerDetailsFragment detailsFragment = new DisclaimerDetailsFragment();
        Bundle args = new Bundle();
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // No main view: callers must handle null from this method and the next two.
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }



    public QMDisclaimer getActiveDisclaimer(){
        // Loads the listing data and turns it into a disclaimer model on each call; mDisclaimerDAO
        // is null until onPostSetup or setDisclaimerDAO has run.
        QMDisclaimer disclaimer = mDisclaimerDAO.init(mDisclaimerDAO.getListingData());
        return disclaimer;
    }

    public boolean getUserHasSeenDisclaimer() {
        // Stored per quick event, unlike the user flags kept by QMUserManagerCore.
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_SEEN_DISCLAIMER);
    }

    public void setUserHasSeenDisclaimer(boolean value){
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue( SP_HAS_SEEN_DISCLAIMER, value);
    }

    public void setDisclaimerDAO(DisclaimerDAO disclaimerDAO) {
        // Replaces the DAO built in onPostSetup; a later onPostSetup call would overwrite it
        // again.
        mDisclaimerDAO = disclaimerDAO;
    }
}
