/*
 * Presents a Facebook section as a web page. Every view entry point, whether detail or main and
 * whether activity or fragment, opens the same web screen, tagged only with this component's id
 * and the event app id under component_id and snapEventAppId. Setup and tear down do nothing.
 * Refresh and search only log a warning.
 */
package com.dralatix.conference.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class  QMFacebookComponent extends QMComponentBase {
    public QMFacebookComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    /**
     * Fixed name that identifies this component; the exhibitors search looks up its own component
     * by name in the same way.
     */
    public static String getComponentName() {
        return "Facebook";
    }

    @Override
    public void setup(Context context) {
        //do nothing for global setup
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {
        //do nothing for global tear down
    }

    @Override
    public void refresh() {
        // Only logs; nothing is reloaded.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Facebook Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        // The callback is never invoked, so callers waiting on it get no reply.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Facebook Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // qmObject is ignored: the detail screen is the same web activity as the main view, told
        // apart by nothing but the two extras.
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        // Same two keys as the intent extras, placed in a fresh bundle for the fragment.
        return QMWebFragment.newInstance(bundle);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced so callers may pass none; a supplied bundle is changed in
        // place, and any component_id or snapEventAppId already in it is overwritten.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return QMWebFragment.newInstance(bundle);
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the Facebook Component");
        // Callers get null instead of an intent and must not start it.
        return null;
    }
}
