/*
 * Registers the HTML page view as an app component. The detail and main entry points open
 * HtmlPageDetailsActivity or HtmlPageDetailsWebFragment, and each one carries the component id and
 * the event's app id under "component_id" and "snapEventAppId". The detail methods ignore their
 * bean, so a detail view shows the same page as the main view. Search and both refresh methods
 * only log a warning, and setup and tearDown do nothing.
 */
package com.dralatix.conference.htmlpageview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsActivity;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsWebFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component Class for HtmlPageView
 */
public class QMHTMLPageViewComponent extends QMComponentBase {

    public QMHTMLPageViewComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    /**
     * @return the string constant for the HtmlPageView component
     */
    public static String getComponentName(){
        // Static, so the name can be read without a component instance.
        return "HTMLPageView";
    }

    @Override
    public void setup(Context context) {
        //No setup is necessary
    }

    @Override
    public void tearDown() {
        //No teardown is necessary
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject bean) {

        Intent intent = new Intent(context, HtmlPageDetailsActivity.class);
        // HtmlPageDetailsActivity hands these extras unchanged to the fragment as its arguments,
        // so the keys must match the ones the fragment bundle uses below.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject bean){

        final Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment fragment = HtmlPageDetailsWebFragment.newInstance(bundle);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {

        Intent intent = new Intent(context, HtmlPageDetailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // No Search for the web page
        QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the HTMLPageView Component");
        // Callers receive null here and must handle the case where no search screen exists.
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle arguments){

        // The caller's bundle is reused and changed in place, so any existing "component_id" or
        // "snapEventAppId" values in it are overwritten. A null argument is replaced with an empty
        // bundle.
        Bundle bundle = arguments;
        if(bundle==null){
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment fragment = HtmlPageDetailsWebFragment.newInstance(bundle);
        return fragment;
    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the HTMLPageView Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        // The callback is not invoked, so nothing is reported back to the caller.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the HTMLPageView Component");
    }
}
