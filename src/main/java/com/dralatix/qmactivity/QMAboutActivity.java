/*
 * Shows the about screen: it titles the toolbar, hosts an HtmlPageDetailsWebFragment built from
 * the launching intent's extras, and opens developer settings when the title is held down for more
 * than three seconds. onCreate runs setupActivity before bindContents because bindContents uses
 * the title view and mContext assigned there.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsWebFragment;
import com.dralatix.core.tools.log.QL;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class QMAboutActivity extends QMToolbarFragmentActivity {

    private Context mContext;

    private TextView mToolbarTitleTextView;

    /**
     * Hold threshold in milliseconds; the press must exceed it, so exactly 3000 ms does not open
     * settings.
     */
    private int longClickDuration = 3000;
    /**
     * Time of the last ACTION_DOWN on the title, read back on ACTION_UP.
     */
    private long lastTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    public void setupActivity() {
        super.setupActivity();

        mToolbarTitleTextView = (TextView) findViewById(R.id.titleTextView);

        mContext = this;
    }

    @Override
    protected void bindContents() {
        TextUtility.setText(mToolbarTitleTextView, localer.getString(L.LABEL_ABOUT));

        Bundle bundle = getIntent().getExtras();
        // Adds the fragment only when extras exist and the container is empty, so a recreated
        // activity with a restored fragment does not add a second one.
        if (bundle != null && getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            // The flag goes into the extras themselves, which then become the fragment's input.
            bundle.putBoolean(QMBundleKeys.QM_ABOUT_WEBVIEW, true);
                HtmlPageDetailsWebFragment frag = HtmlPageDetailsWebFragment.newInstance(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
        } else if (bundle == null) {
            QL.with(qmContext, this).w("WebView: no bundle was supplied to QMAboutActivity.");
        }

        // Blanks the toolbar's built-in title; the title view set above carries the visible label.
        mToolbar.setTitle("");

        mToolbarTitleTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true for DOWN keeps the gesture, so the matching UP reaches this
                // listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Example: DOWN at 1000 ms and UP at 4500 ms gives 3500, which exceeds 3000.
                    long longTouch = System.currentTimeMillis() - lastTime;

                    if (longTouch > longClickDuration) {

                        Bundle eventBundle = new Bundle();
                        eventBundle.putString("snapEventAppId", qmQuickEvent.getAppId());

                        Intent intent = new Intent(mContext, QMDeveloperSettingsFragmentActivity.class);
                        intent.putExtras(eventBundle);
                        mContext.startActivity(intent);
                    }

                    // UP returns false whether or not settings were opened.
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    protected void styleViews() {

    }
}
