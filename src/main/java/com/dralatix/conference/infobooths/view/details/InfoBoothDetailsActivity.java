/*
 * Hosts the info booth details fragment inside R.id.content and passes it the launching intent's
 * extras as its arguments.
 */
package com.dralatix.conference.infobooths.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;

/**
 * Provides the web ability for an info booth component.
 */
public class InfoBoothDetailsActivity extends QMWebActivity {

    @Override
    protected void bindContents() {
        // When the activity is recreated, the fragment manager restores the existing fragment, and
        // this early return stops a second copy from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            QMFragment frag = InfoBoothDetailsWebFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        } else {
            // With no extras, nothing is shown and only a warning is logged.
            QL.with(qmContext, this).w("WebView no bundle was supplied to the Infobooth WebActivity");
        }
    }
}
