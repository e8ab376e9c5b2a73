/*
 * Component for the city guide, which shows all its content through the web screen rather than
 * native views. Its main view and detail intents both open QMWebActivity, and its fragments are
 * built by QMWebFragment. In every case the component id and the event's app id are passed under
 * "component_id" and "snapEventAppId".
 */
package com.dralatix.conference.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 *
 * This is component implementation for CityGuide component
 *
 */
public class QMCityGuideComponent extends QMComponentBase {

    /**
     * Static name "CityGuide" for this component type, available without an instance.
     */
    public static String getComponentName() {
        return "CityGuide";
    }

    public QMCityGuideComponent(Context context, QMQuickEvent event, Injector injector) {
        super(context, event, injector);
    }

    /**
     * Setup, teardown and both refresh variants do nothing, as this component keeps no local data.
     */
    @Override
    public void setup(Context context) {}

    @Override
    public void tearDown() {}

    @Override
    public void refresh() {}

    @Override
    public void refresh(QMCallback callback) {}

    /**
     * The object argument is not read, so every detail intent is the same as the main view intent.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){
        Bundle b = new Bundle();
        b.putString("component_id", getComponentId());
        b.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = QMWebFragment.newInstance(b);
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    /**
     * A null bundle is replaced with a new one, while a caller's bundle keeps its own extras and
     * gets the two keys overwritten.
     */
    @Override
    public QMFragment getMainFragment(Bundle b){
        if(b == null) {
            b = new Bundle();
        }
        b.putString("component_id", getComponentId());
        b.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = QMWebFragment.newInstance(b);
        return frag;
    }
    /**
     * Returns null, so this component has no search screen.
     */
    @Override
    public Intent getSearchIntent(Context context) { return null; }
}
