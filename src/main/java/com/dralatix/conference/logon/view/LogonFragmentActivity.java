/*
 * Hosts the logon screen. onCreate keeps the launching intent, then configures the toolbar and
 * action bar from its extras, and then places a LogonFragment built from the same extras into the
 * content container. Back presses and, when the container event is enabled, the home button both
 * go to the fragment's cancelLogin instead of finishing the activity. The multiEventManager field
 * is read only by the menu methods, which run after setupActivity has made its inject call.
 */
package com.dralatix.conference.logon.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;

import javax.inject.Inject;

public class LogonFragmentActivity extends QMToolbarFragmentActivity{

    private LogonFragment mLogonFragment;

    private Intent mOriginalIntent;

    @Inject
    QMMultiEventManager multiEventManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity_basic);

        // This must be stored before setupActivity runs, because setupActivity decides whether to
        // show or hide the action bar from these extras.
        mOriginalIntent = getIntent();

        // The order matters: setupActivity installs the toolbar and makes the inject call, and
        // bindContents then needs the content layout already set to place the fragment.
        setupActivity();
        bindContents();
        styleViews();

    }


    @Override
    protected void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
        // If the layout has no toolbar view, a warning is logged and no support action bar is set,
        // so the branches below may find no action bar to configure.
        if(mToolbar != null) {
            setSupportActionBar(mToolbar);
        } else {
            QL.with(qmQuickEvent.getQMContext(), this).w("Toolbar not found");
        }
    }

    @Override
    protected void setupActivity() {

        setToolbar();
        setTitle(qmComponent);
        setBackground();
        ActionBar actionBar = getSupportActionBar();
        // The extra only has to be present for the bar to be shown; its boolean value then
        // controls both the home icon and the up arrow. For example, if the extra is false, the
        // bar shows the header colour and the login title without an up arrow. If the extra is
        // absent, the bar is hidden.
        if (mOriginalIntent != null && mOriginalIntent.getExtras() != null && mOriginalIntent.getExtras().containsKey("setDisplayShowHomeEnabled")
                && actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            actionBar.setDisplayShowHomeEnabled(mOriginalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
            actionBar.setDisplayHomeAsUpEnabled(mOriginalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
            setTitle(localer.getString(L.LABEL_LOGIN));
        } else if (actionBar != null) {
            actionBar.hide();
        }
        LogonFragmentActivity.this.inject(this);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents(){
        // The fragment receives the extras from getIntent(), which can be null if the activity was
        // started without extras, and it also gets the whole original intent.
        mLogonFragment = LogonFragment.newInstance(getIntent().getExtras());
        mLogonFragment.setOriginalIntent(mOriginalIntent);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mLogonFragment).commit();
    }

    /**
     * super is never called, so back only closes this screen if cancelLogin does so.
     */
    @Override
    public void onBackPressed() {
        mLogonFragment.cancelLogin();
    }

    @Override
    protected boolean getMenuItemIsVisible(int which) {
        switch (which) {
            // The home item is visible only while the container event is enabled; every other item
            // keeps the base rule.
            case com.drabevan.sdkui.R.id.home:
                return multiEventManager.getContainerQuickEvent().isContainerEnabled();
            default:
                return super.getMenuItemIsVisible(which);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // If the container is not enabled, home falls through to the base handling rather
                // than cancelling the login.
                if(multiEventManager.getContainerQuickEvent().isContainerEnabled()){
                    mLogonFragment.cancelLogin();
                    return true;
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
