/*
 * Sets up the shared services an activity needs and hands most of its work to a common-actions
 * helper. onCreate builds the database accessor, the common-actions helper and the multi-event
 * manager, but only where the field is still null. It then initializes the activity, quick event
 * and component from the saved state or the intent extras. The title, subtitle and custom-view
 * helpers act on the support action bar only when it exists and is showing. Fragments reach this
 * behaviour through the QMFragmentManager and QMInterface methods implemented here. onDestroy
 * passes the screen receiver created in onCreate back to the common actions.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.dralatix.app3914.R;
import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.utility.ActivityUtility;

public abstract class QMBaseActivity extends InjectingActionBarActivity implements QMFragmentManager, QMInterface {

    /**
     * Null until onCreate resolves it from the intent extras; a null value makes
     * onCreateOptionsMenu return false, so no options menu is shown.
     */
    protected QMComponent qmComponent = null;
    protected QMQuickEvent qmQuickEvent = null;
    protected Menu mActionMenu;
    private BroadcastReceiver mScreenReceiver;
    protected Localer localer;
    protected QMStyleSheet styleSheet = null;
	protected QMCommonAccessor mQmCommonAccessor;
	protected QMCommonActions qmCommonActions;
	protected QMContext qmContext;
	protected DatabaseManagerAccessor databaseManagerAccessor;
	protected MultiEventManagerAccessor multiEventManagerAccessor;
	protected QMMultiEventManager qmMultiEventManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Each service is created only when its field is still null, so a value assigned before
		// onCreate is kept rather than replaced.
		if(databaseManagerAccessor == null) {
			databaseManagerAccessor = new DatabaseManagerAccessor(this);
		}
		// The check is on qmCommonActions, but mQmCommonAccessor is assigned only inside this
		// block, so a preset qmCommonActions leaves the accessor null.
		if(qmCommonActions == null) {
            mQmCommonAccessor = new QMCommonAccessor(this);
            qmCommonActions = mQmCommonAccessor.getQMCommon();
		}
		if(qmMultiEventManager == null) {
			multiEventManagerAccessor = new MultiEventManagerAccessor(this);
			qmMultiEventManager = multiEventManagerAccessor.getMultiEventManager();
		}

        mScreenReceiver = new ScreenReceiver();

        // getExtras returns null when the intent carries no extras, so the init calls below may
        // receive a null bundle.
        Bundle bundle = getIntent().getExtras();
        // A restored state bundle takes priority over the extras for initActivity, while the quick
        // event and the component below always read the intent extras, even after a restore.
        qmCommonActions.initActivity(savedInstanceState == null ? bundle : savedInstanceState, this, mScreenReceiver, qmMultiEventManager);
        qmQuickEvent = qmCommonActions.initQMQuickEvent(this, bundle, qmMultiEventManager);
        qmComponent = qmCommonActions.initQMComponent(bundle, qmMultiEventManager);
        // When no quick event resolves, localer and qmContext stay null.
        if(qmQuickEvent != null) {
        	localer = qmQuickEvent.getLocaler();
        	qmContext = qmQuickEvent.getQMContext();
        }
        // Window features must be requested before setContentView, so these requests are made in
        // onCreate.
        this.supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Determinate progress is requested only when a subclass overrides the hook below to
        // return true.
        if(shouldRequestActionBarDeterminateProgressBar()) {
        	this.supportRequestWindowFeature(Window.FEATURE_PROGRESS);
        }

        styleSheet = getStyleSheet();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API level 15 and lower, the indeterminate spinner is hidden on every start.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setLoadingProgressBarVisible(false);
        }
    }

    @Override
    public void setLoadingProgressBarVisible(final boolean isVisible) {
        // The work is posted to the UI thread so callers on any thread can use it, and it is
        // skipped entirely when there is no action bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //the action bar may be null
                if(getSupportActionBar()!= null) {
                    setSupportProgressBarIndeterminateVisibility(isVisible);
                    supportInvalidateOptionsMenu();
                }
            }
        });
    }

    protected void launchSearchView() {
    	qmCommonActions.launchSearchView(this, qmQuickEvent);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the menu hidden, and mActionMenu keeps whatever value it had
        // before.
        if(qmComponent == null)
            return false;
        mActionMenu = menu;
        return shouldShowActionBar();

    }

    protected boolean shouldShowActionBar() {
        return true;
    }

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = super.onPrepareOptionsMenu(menu);
        // Titles are localized on every prepare, after the superclass has handled the menu.
        updateOptionsMenuTitle(menu);
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home: //home button on action bar
                   finish();
                break;

            case R.id.search:
                launchSearchView();
                break;

            // After the debug message this case has no break, so it falls through and the
            // superclass still handles the item.
            case 0:
                ActivityUtility.showDebugMessage(this, "Menu item not initialized");

            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
		// The receiver is handed over before super.onDestroy so the teardown runs while the
		// activity is still alive.
		qmCommonActions.onDestroy(this, mScreenReceiver, null);
        super.onDestroy();
    }

	protected boolean shouldRequestActionBarDeterminateProgressBar() {
		return false;
	}

    /**
     * A null or empty title falls back to the component's title: for an empty title and a
     * component titled "Agenda", the bar shows "Agenda". Nothing changes while the bar is hidden.
     */
    protected final void setTitle(String title, QMComponent component) {
        if(TextUtils.isEmpty(title) && component != null)
            title = component.getTitle();
        ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
			ab.setTitle(title);
        }
    }
    
    protected final void resetActionBarTitle() {
    	ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
			ab.setTitle("");
        }
    }

    protected final void setSubTitle(String _subtitle){
        ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
			ab.setSubtitle(_subtitle);
        }
    }

    /**
     * An "activity_title" extra wins over the component title; this branch checks only that the
     * bar is non-null, not that it is showing.
     */
    protected final void setTitle(QMComponent component) {
        ActionBar ab = getSupportActionBar();
	    Bundle bundle = getIntent().getExtras();
        if(ab != null && bundle != null && bundle.containsKey("activity_title")){
            ab.setTitle(bundle.getString("activity_title"));
        }else {
            setTitle("", component);
        }
    }

    /**
     * Without a component the name "Home" is used. Any failure is logged through QL when a quick
     * event exists, or printed as a stack trace otherwise.
     */
    protected void setBackground() {
        try{
			QMQuickEvent quickEvent = getQMQuickEvent();
			QMLayout layout = quickEvent.getLayout();
            String comName = qmComponent == null ? "Home" : qmComponent.getName();
			qmCommonActions.setBackground(this, comName, layout, qmQuickEvent);
        }catch(Exception e){
            if(qmQuickEvent != null)
                QL.with(qmQuickEvent.getQMContext(), this).d("Failed to load background from resource due to exception: " + e.getMessage());
            else
                e.printStackTrace();
        }
    }

    protected void setBackground(int background) {
        try {
			qmCommonActions.setBackground(this, background, getStyleSheet());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void setBackground(Drawable drawable) {
        try{
			qmCommonActions.setBackground(this, drawable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void setBackgroundColor(int color) {
        try{
			qmCommonActions.setBackgroundColor(this, color);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any fragment already shown under the same tag is removed in the same transaction. Because
     * the transaction is added to the back stack, Back dismisses the dialog and restores the
     * previous state.
     */
    @Override
    public void launchDialog(DialogFragment dialogFrag, String tag) {
        FragmentManager qFragManager = getSupportFragmentManager();
        if(qFragManager == null) {
            QL.with(qmQuickEvent.getQMContext(), this).d("FragmentManager is null. Is the activity a QMSherlockFragmentActivity");
            return;
        }
        FragmentTransaction ft = qFragManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        Fragment prev = qFragManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        dialogFrag.show(ft, tag);
    }

    /**
     * Stores the app id under "snapEventAppId", the key QMBaseFragment reads to look up its quick
     * event.
     */
    protected void attachAppIdToBundle(Bundle bundle, QMQuickEvent qmQuickEvent) {
        if(bundle != null && qmQuickEvent != null) {
            bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
        }
    }

    public void resetActionBarCustomView() {
        ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
            ab.setCustomView(null);
            ab.setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void setActivityCustomView(View customView) {
        ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
            ab.setCustomView(customView);
            ab.setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public void resetActivityActionBarTitle() {
        ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
            ab.setTitle("");
        }
    }

    @Override
    public void popBackStack(String tag, int flags) {
        getSupportFragmentManager().popBackStack(tag, flags);
    }

    /**
     * An empty or null title clears the bar title instead of setting it.
     */
    @Override
    public void setActivityTitle(String title) {
        ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
            if(TextUtils.isEmpty(title))
                resetActionBarTitle();
            else
                ab.setTitle(title);
        }
    }

    @Override
    public void setActivitySubTitle(String subtitle) {
        setSubTitle(subtitle);
    }

    @Override
    public QMComponent getQMComponent() {
        return qmComponent;
    }

    @Override
    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public QMComponent getQMComponentByName(String name) {
        // Returns null when there is no quick event or when no component has that name.
        return qmQuickEvent != null ? qmQuickEvent.getQMComponentsByName().get(name) : null;
    }

    @Override
    public QMApplication getQMApplication() {
        return (QMApplication) getApplication();
    }

    @Override
    public void requestReturnToPreviousState() {
        finish();
    }

    @Override
    public void runOnActivityUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void invalidateActivityOptionsMenu() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        });

    }

    /**
     * Each item's current title is used as the lookup key for localer, so a second pass looks up
     * the already translated text.
     */
    protected void updateOptionsMenuTitle(Menu menu) {
        for(int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            String titleStringKey = item.getTitle().toString();
            String newString = localer.getString(titleStringKey);
            item.setTitle(newString);
        }

    }

    /**
     * Without a quick event, each call builds and initializes a new default style sheet, which is
     * not cached.
     */
    public QMStyleSheet getStyleSheet() {
        QMStyleSheet styleSheet;
        if(qmQuickEvent == null)
        {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }
        else
        {
            styleSheet = qmQuickEvent.getStyleSheet();
        }
        return styleSheet;
    }

	@Override
	public QMMultiEventManager getMultiEventManager() {
		return this.qmMultiEventManager;
	}
	
	@Override
	public QMDatabaseManager getDatabaseManager() {		
		// Relies on the accessor created in onCreate.
		return databaseManagerAccessor.getDBManager();
	}
}
