/*
 * Registers tell-a-friend as a component whose only real behaviour is building the main-view
 * intent for TellAFriendActivity, carrying the component id and the app id as extras. Setup,
 * teardown and both refresh methods do nothing, and the detail, fragment and search getters return
 * null.
 */
package com.dralatix.conference.tellafriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.tellafriend.view.TellAFriendActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMTellAFriendComponent extends QMComponentBase {

    public QMTellAFriendComponent(Context context, QMQuickEvent newQMQuickEvent, Injector quickEventObjectGraph) {
        super(context, newQMQuickEvent, quickEventObjectGraph);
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
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // Callers receive null here and for the detail fragment, main fragment and search intent,
        // so they must handle a missing screen.
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, TellAFriendActivity.class);
        // These literal extra keys must match the ones TellAFriendActivity reads.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

}
