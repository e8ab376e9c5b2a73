/*
 * Base activity that sets up a Toolbar as the action bar, colours the bar, the recent-apps entry
 * and the status bar from the style sheet's header colour, and shows or hides a loading progress
 * bar. setupActivity must run after the content view has been set, because it looks up the toolbar
 * and the progress bar by id.
 */
package com.dralatix.qmactivity;

import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dralatix.app3914.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;

public abstract class QMToolbarFragmentActivity extends QMActionBarFragmentActivity implements QMInterface, QMFragmentManager, ObservableSubject, AlertDialogFragmentListener {

    protected Toolbar mToolbar;
    protected ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupActivity() {
        // The toolbar must be installed first, so that getSupportActionBar below returns the
        // toolbar's bar.
        setToolbar();

        setTitle(qmComponent);
        setBackground();
        ActionBar ab = getSupportActionBar();
        // Skipped when there is no action bar or when it is hidden.
        if (ab != null && ab.isShowing()) {
            ab.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Setup New Material stuff for API level 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int styleColor = qmQuickEvent.getStyleSheet().getHeaderBarColor();

            // Colours this app's entry in the recent-apps screen; the null label and icon leave
            // the defaults in place.
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(null, null, styleColor);
            setTaskDescription(td);

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar colour only takes effect when the window draws the system bar
            // backgrounds and the status bar is not translucent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //Add little extra darkness to status bar!
            float[] hsvArray = new float[3];
            Color.colorToHSV(styleColor, hsvArray);

            // responible for darkness.
            final double darkenDegree = .75;
            // Keeps the hue and saturation and scales the brightness to 75%; for example, a
            // brightness of 0.8 becomes 0.6, giving a darker shade of the header colour.
            hsvArray[2] = (float) Math.max(hsvArray[2] * darkenDegree, 0);

            int statusBarColor = Color.HSVToColor(hsvArray);
            window.setStatusBarColor(statusBarColor);
        }
    }

    protected void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The progress bar may be missing from the layout; setLoadingProgressBarVisible then does
        // nothing.
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar2);
        if(mToolbar != null) {
            setSupportActionBar(mToolbar);
        }else{
            // Without a toolbar, only a warning is logged, and the action bar steps in
            // setupActivity are skipped when no action bar exists.
            QL.with(qmQuickEvent.getQMContext(), this).w( "Toolbar not found");
        }
    }

    @Override
    public void resetActionBarCustomView(){
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            ab.setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void setLoadingProgressBarVisible(final boolean isVisible) {
        // Posting to the UI thread lets callers on background threads, such as loaders, toggle the
        // bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    if (isVisible) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        // GONE rather than INVISIBLE, so the hidden bar takes up no space.
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
