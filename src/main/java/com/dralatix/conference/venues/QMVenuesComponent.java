/*
 * Wires the venues feature into the event app. setup builds the venue DAO from the event's
 * context, locale manager and database manager, and onPostSetup then builds the list provider that
 * reads through that DAO, so setup must run before any list data is requested. Every navigation
 * intent carries the component id and the event app id as extras so the target screen can find
 * this component again, and the detail and map intents also carry a localized title. The detail
 * intent never names a venue itself; callers add the row id under "ID".
 */
package com.dralatix.conference.venues;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.dao.VenueDAOImpl;
import com.dralatix.conference.venues.view.VenueDetailViewFragmentHelper;
import com.dralatix.conference.venues.view.details.VenueDetailsFragmentActivity;
import com.dralatix.conference.venues.view.details.VenueDetailsMapFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class QMVenuesComponent extends QMComponentBase {

    /**
     * Stays null until setup runs and can be replaced through setVenueDAO; the list provider reads
     * venues through whichever instance is set here when it loads data.
     */
    private VenueDAO mVenueDAO;

    /**
     * Built only in onPostSetup, so getListFragmentInterface returns null before that call.
     */
    private VenuesStandardListFragmentImpl mStandardListFragmentProvider;

    public QMVenuesComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Venues";
    }

    @Override
    public void setup(Context context) {
        mVenueDAO = new VenueDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mStandardListFragmentProvider = new VenuesStandardListFragmentImpl(this, getLocaler());
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback completionCallback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // The object argument is ignored. The chosen venue reaches the detail screen only through
        // an "ID" long extra that callers, such as the list provider and the widget click action,
        // add to this intent afterwards.
        Intent i = new Intent(context, VenueDetailsFragmentActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        // Fragment-based detail is not offered: a warning is logged and callers receive null, so
        // they must go through getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this)
                .w("Detail fragment for Venue is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent i = new Intent(context, QMStandardListFragmentActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());

        return i;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // A null bundle is replaced so the component id and app id can always be written; a bundle
        // passed in is modified in place and keeps its other entries.
        if (args == null) {
            args = new Bundle();
        }

        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new QMStandardListFragment<>();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Logs a warning and returns null, so callers must cope with having no search intent.
        QL.with(getQMQuickEvent().getQMContext(), this)
                .w("Search Intent for Venue is currently unsupported.");
        return null;
    }

    public Intent getDetailGoogleMapIntent(Context context) {
        // Carries the same extras as getDetailIntent but opens the map detail activity; the venue
        // id is again left for the caller to add.
        Intent i = new Intent(context, VenueDetailsMapFragmentActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;
    }

    public Intent getDetailFileMapIntent(Context context) {
        // Opens the web activity with only the standard component, title and app extras.
        Intent i = new Intent(context, QMWebActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;
    }

    public VenueDAO getVenueDAO() {
        return mVenueDAO;
    }

    public void setVenueDAO(VenueDAO venueDAO) {
        this.mVenueDAO = venueDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mStandardListFragmentProvider;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
       // A new helper is built on every call rather than being kept on the component.
       return new VenueDetailViewFragmentHelper(getQMQuickEvent());
    }

}
