/*
 * Declares what a hosting activity offers to fragments and helpers: launching dialogs, reaching
 * the application, event, component and database objects, editing the action bar and options menu,
 * navigating back, and running work on the UI thread.
 */
package com.dralatix.qmactivity;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dralatix.application.QMApplication;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public interface QMFragmentManager {

	public void launchDialog(DialogFragment df, String tag);
	public QMQuickEvent getQMQuickEvent();
	public QMApplication getQMApplication();
	
	public QMMultiEventManager getMultiEventManager();
	
	public void popBackStack(String tag, int flags );

	public QMComponent getQMComponent();
	
	public void setActivityTitle(String title);
	public void setActivitySubTitle(String subTitle);
    public void setActivityCustomView(View customView);
	
	public void invalidateActivityOptionsMenu();
	
	public QMDatabaseManager getDatabaseManager();
	
	/**
	 * The invalid-state listener uses this to launch its dialog from a bus callback.
	 */
	public void runOnActivityUiThread(Runnable run);
	
	public void requestReturnToPreviousState();

    public void resetActivityActionBarTitle();
}
