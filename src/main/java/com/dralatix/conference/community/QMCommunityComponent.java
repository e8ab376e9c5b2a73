/*
 * Provides a community screen that groups other components into tabs, and declares the logon, web
 * view and twitter components as its dependencies. Its main view comes either as an Intent for
 * CommunityViewPagerActivity or as a CommunityViewPagerFragment. Both carry the same two keys, the
 * component id and the event app id, so the pager can find this component. Refresh, detail and
 * search requests are not handled: they log a warning, and those that return a value return null.
 */
package com.dralatix.conference.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.community.view.CommunityViewPagerActivity;
import com.dralatix.conference.community.view.CommunityViewPagerFragment;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMCommunityComponent extends QMComponentBase {

    public QMCommunityComponent(Context applicationContext, QMQuickEvent quickevent, Injector injector) {
        super(applicationContext, quickevent, injector);
    }

    public static String getComponentName() {
        return "Community";
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // Each name comes from that component's own static getComponentName, and a new set is
        // built on every call, so a caller can change the returned set without affecting later
        // calls.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMLogonComponent.getComponentName());
        dependentComponents.add(QMWebViewComponent.getComponentName());
        dependentComponents.add(QMTwitterComponent.getComponentName());
        return dependentComponents;
    }


    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Community Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Community Component");
    }

    /**
     * Callers get null here, so any code that opens details through this component must check for
     * it before starting or showing anything.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("getDetailIntent is supported by the individual comopnents and not the community component.");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("getDetailFragment is supported by the individual comopnents and not the community component.");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The extra keys match those getMainFragment puts in its bundle, so the activity route and
        // the bare fragment route receive the same data.
        Intent intent = new Intent(context, CommunityViewPagerActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced so callers can pass nothing. When a bundle is given, its other
        // entries are kept, but any existing component_id or snapEventAppId is overwritten with
        // this component's values.
        if(bundle==null){
            bundle=new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = CommunityViewPagerFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the Community Component");
        return null;
    }

}
