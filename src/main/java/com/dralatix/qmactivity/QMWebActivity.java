/*
 * Shows a web page screen: onCreate sets the layout, then bindContents adds a QMWebFragment built
 * from the intent extras into R.id.content.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.log.QL;

public class QMWebActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }
    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Opts this screen out of screen-active analytics reporting.
        return false;
    }
    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        // A fragment restored after recreation already sits in the container, so adding another
        // would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            QMWebFragment frag = QMWebFragment.newInstance(extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, frag)
                    .commit();
        } else {
            // With no extras no fragment is added, so the content area stays empty and only a
            // warning is logged.
            QL.with(qmContext, this).w("WebView no bundle was supplied to the WebActivity");
        }
    }
}
