/*
 * Provides the universal search screen as one of the app's configured components. It names five
 * other components it depends on, and it builds either a list-activity intent or a
 * UniversalSearchFragment. Both carry this component's id and the app id under the same two keys.
 * It offers no detail or search views of its own: those calls log a warning or return null.
 * isComponentSearchable lets search code skip components that are missing or that need a login the
 * current user lacks. The setup, tearDown and refresh hooks do nothing.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMSearchComponent extends QMComponentBase {
    public QMSearchComponent(Context context, QMQuickEvent appInstance, Injector injector) {
        super(context, appInstance, injector);
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // A new set is built on every call. Each entry is the static name another component
        // registers under.
        Set<String> setOfDependentComponents = new HashSet<String>();
        // Search component depends on Attendee component
        setOfDependentComponents.add(QMAttendeesComponent.getComponentName());
        // Search component depends on Document component
        setOfDependentComponents.add(QMDocumentsComponent.getComponentName());
        // Search component depends on Event component
        setOfDependentComponents.add(QMEventsComponent.getComponentName());
        // Search component depends on Exhibitor component
        setOfDependentComponents.add(QMExhibitorsComponent.getComponentName());
        // Search component depends on Speaker component
        setOfDependentComponents.add(QMSpeakersComponent.getComponentName());
        return setOfDependentComponents;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * Static, so other code can use the name as a key into getQMComponentsByName without an
     * instance, as isComponentSearchable does for other components.
     */
    public static String getComponentName() {
        return "Search";
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "Detail Intent for Search is currently unsupported. ");
        // Callers get null for any object, so a detail screen cannot be opened through this
        // component.
        return null;
    }


    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "Detail fragment for Search is currently unsupported. ");
        // As with getDetailIntent, null is returned for every object after the warning is logged.
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context,
                QMStandardListFragmentActivity.class);
        // These two extras use the same keys that getMainFragment puts into the fragment's bundle,
        // so both entry points pass identical arguments.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced so the puts below cannot fail. A bundle that is passed in is
        // changed in place and keeps its other entries.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = UniversalSearchFragment
                .newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search exposes no search intent of its own, so callers always receive null here.
        return null;
    }

    public boolean isComponentSearchable(String compName) {
        QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(
                compName);
        // A name missing from the map gives false. A component with login required gives true only
        // while a user is logged in. A component without that flag gives true whether or not
        // anyone is logged in.
        return comp != null
                && (!comp.isLoginRequired() || getQMQuickEvent()
                        .getQMUserManager().getUserLoggedIn());
    }
}
