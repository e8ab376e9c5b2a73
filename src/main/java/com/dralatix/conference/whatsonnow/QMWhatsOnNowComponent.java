/*
 * Configures the What's On Now list for an event and hands detail, fragment and search screens to
 * the events component. setup sets a look-ahead interval of 120, and onPostSetup creates the
 * EventDAO and the list provider that reads from it. Until onPostSetup runs,
 * getListFragmentInterface returns null. The main view is either a standard list activity or a
 * WhatsOnListFragment, and both receive this component's id and the event's app id.
 */
package com.dralatix.conference.whatsonnow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.whatsonnow.view.WhatsOnListFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMWhatsOnNowComponent extends QMComponentBase {

    private WhatsOnNowStandardListFragmentImpl mListFragmentProvider;
    /**
     * Look-ahead that the list provider passes to getEventsWhatsOnNow. setup sets it to 120, and
     * the setter's parameter calls the value minutes.
     */
    private int plusTimeInterval;
    private EventDAO mEventDAO;

    public QMWhatsOnNowComponent(Context context, QMQuickEvent q, Injector injector) {
        super(context, q, injector);
    }

    public static String getComponentName(){
        return "WhatsOnNow";
    }

    @Override
    public void setup(Context context) {
        setPlusTimeInterval(120);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Built after the base post-setup step from the event's context, locale manager, database
        // manager and the event itself. Any DAO set earlier through setEventDAO is replaced here.
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mListFragmentProvider = new WhatsOnNowStandardListFragmentImpl(this, getQMQuickEvent().getLocaler());
    }

    @Override
    public Set<String> getDependentComponentNames() {
        // The events component is declared as a dependency because getDetailIntent,
        // getDetailFragment and getSearchIntent cast its entry from the event's component map.
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMEventsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    public Intent getDetailIntent(Context context, QMObject object){
        // The object argument is passed through unchanged. The list provider passes null and adds
        // the row id as an extra itself.
        QMEventsComponent eventsComp = (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
        Intent intent = eventsComp.getDetailIntent(context, object);
        return intent;
    }

    public QMFragment getDetailFragment(Context context, QMObject object){
        QMEventsComponent eventsComp = (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
        QMFragment fragment = eventsComp.getDetailFragment(context, object);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle arguments) {
        // A null bundle is replaced with a new one, so callers may omit arguments. A bundle that
        // is passed in is changed in place, and its component_id and snapEventAppId are
        // overwritten.
        if(arguments == null){
            arguments = new Bundle();
        }
        arguments.putString("component_id", getComponentId());
        arguments.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new WhatsOnListFragment();
        frag.setArguments(arguments);
        return frag;
    }

    public Intent getSearchIntent(Context context){
        QMEventsComponent eventsComp = (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
        Intent intent = eventsComp.getSearchIntent(context);
        return intent;
    }

    protected void setPlusTimeInterval(int offsetInMinutes){
        plusTimeInterval = offsetInMinutes;
    }

    public int getPlusTimeInterval(){
        return plusTimeInterval;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mListFragmentProvider;
    }

    /**
     * Lets subclasses supply their own DAO. A DAO set before onPostSetup runs is overwritten by
     * the one created there.
     */
    protected void setEventDAO(EventDAO eventDAO){
        mEventDAO = eventDAO;
    }

    protected EventDAO getEventDAO(){
        return mEventDAO;
    }
}
