/*
 * Hosts a two-tab pager, with a schedule-and-meetings list and an invitations list, and an
 * action-bar item that starts a new meeting. On start, and on a REFRESH_RPC observer message, it
 * refreshes data only when the device is online. When showQuickMeetings is set, this fragment's
 * own component refreshes first and its callback then refreshes the my-schedule component;
 * otherwise the my-schedule component refreshes directly. When that schedule refresh ends, the
 * progress bar is hidden on the UI thread and observers are notified through the hosting activity,
 * which onAttach requires to be an ObservableSubject.
 */
package com.dralatix.conference.quickmeetings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class MyScheduleAndMeetingsPagerFragment extends QMViewPagerFragment {

	/**
	 * Defaults to true and is only overridden in onCreate when arguments are present; a missing
	 * key also keeps true. It chooses the refresh path and whether the new-meeting menu item is
	 * visible.
	 */
	private boolean showQuickMeetings = true;
	/**
	 * Observer message code that handleObserverMessage turns into a call to
	 * performMyScheduleUpdate.
	 */
	public static final int REFRESH_RPC = 200;
	protected FragmentPagerAdapter mPagerAdapter;

	/**
	 * A null bundle leaves the arguments unset, so onCreate keeps showQuickMeetings at its default
	 * of true.
	 */
	public static MyScheduleAndMeetingsPagerFragment newInstance(Bundle bundle) {
		MyScheduleAndMeetingsPagerFragment frag = new MyScheduleAndMeetingsPagerFragment();

		if (bundle != null) {
			frag.setArguments(bundle);
		}
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			showQuickMeetings = arguments.getBoolean("myScheduleShowScheduleAndMeetings", true);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();

		setupFragment(mView);

		styleViews();
		bindContents();

	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the activity does not implement ObservableSubject;
		// the schedule-refresh callback later notifies through this reference.
		mObserverable = (ObservableSubject) activity;

	}

	@Override
	public void onStart() {
		super.onStart();
		performMyScheduleUpdate();
	}

	
	
	@Override
	protected void bindContents() {
		super.bindContents();

		// The schedule tab uses the component's own title only when the component exists, is
		// configured and is visible; otherwise it falls back to the localized label.
		QMComponent myScheduleComponent = qmQuickEvent.getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
		String componentTitle;
		
		if (myScheduleComponent != null && myScheduleComponent.isConfigured() && myScheduleComponent.isVisible()) {
			componentTitle = myScheduleComponent.getTitle();
		} else {
			componentTitle = localer.getString(L.LABEL_MY_SCHEDULE);
		}
		
		Bundle bundleMyScheduleAndMeeting = new Bundle();
		// The list fragment always receives true here, whatever this pager's own showQuickMeetings
		// value is.
		bundleMyScheduleAndMeeting.putBoolean("myScheduleShowScheduleAndMeetings", true);
		MyScheduleAndMeetingsListFragment myScheduleAndMeetingFragment = MyScheduleAndMeetingsListFragment.newInstance(bundleMyScheduleAndMeeting);
		QMTabData myScheduleAndMeetingTab = new QMTabData(componentTitle, myScheduleAndMeetingFragment);

		String invitesTabTitle = localer.getString(L.LABEL_INVITES_TITLE);
		Bundle bundleMeetingAnnouncements = new Bundle();
		MeetingInvitationsAndResponsesListFragment meetingInviteFragment = MeetingInvitationsAndResponsesListFragment.newInstance(bundleMeetingAnnouncements);
		QMTabData invitesTab = new QMTabData(invitesTabTitle, meetingInviteFragment);

		// Insertion order fixes the tab positions: the schedule tab is at 0 and invites is at 1,
		// which the content descriptions below rely on.
		mListOfFragment.add(myScheduleAndMeetingTab);
		mListOfFragment.add(invitesTab);
		mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);

		mViewPager.setAdapter(mPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);

		//Hide the mTabLayout if tab has count <= 1
		if (mPagerAdapter.getCount() <= 1) {
			TextUtility.setTextVisibility(mTabLayout, View.GONE);
		}
		// The tab layout's first child is treated as the strip that holds the tab views;
		// descriptions are set only when it is a ViewGroup with at least two children.
		View stripTabsViewContainer = mTabLayout.getChildAt(0);
		if (stripTabsViewContainer != null && stripTabsViewContainer instanceof ViewGroup) {
			if (((ViewGroup) stripTabsViewContainer).getChildCount() >= 2) {
				ViewGroup stripTabsViewContainerViewGroup = (ViewGroup) stripTabsViewContainer;
				stripTabsViewContainerViewGroup.getChildAt(0).setContentDescription(getString(R.string.MEETING_TAB_MYSCHEDULE));
				stripTabsViewContainerViewGroup.getChildAt(1).setContentDescription(getString(R.string.MEETING_TAB_INVITES));
			}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem newMeetingItem = menu.add(0, R.id.attendeeDetailsCreateMeeting, 0, localer.getString(L.BUTTON_INVITE_TO_MEETING));
		newMeetingItem.setIcon(R.drawable.button_meetings);
		MenuItemCompat.setShowAsAction(newMeetingItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		// The item is created every time but is shown only when getMenuItemIsVisible allows it,
		// which here means only when showQuickMeetings is true.
		newMeetingItem.setVisible(getMenuItemIsVisible(newMeetingItem.getItemId()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.attendeeDetailsCreateMeeting:
			addNewMeeting();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	@Override
	protected boolean getMenuItemIsVisible(int menuId) {
		boolean visible = false;
		switch (menuId) {
		case R.id.attendeeDetailsCreateMeeting:
			visible = showQuickMeetings;
			break;
		default:
			visible = super.getMenuItemIsVisible(menuId);
			break;
		}
		return visible;
	}

	/* Method to update View */
	public void performMyScheduleUpdate() {
		// When offline nothing happens: no progress bar and no refresh.
		if (ActivityUtility.isOnlineForAction(mContext)) {
			if (showQuickMeetings) {
				setLoadingProgressBarVisible(true);
				// The callback ignores both the result and the error and always goes on to the
				// schedule refresh, so the schedule still updates when this refresh fails.
				qmComponent.refresh(getUICallback());
			} else {
				setLoadingProgressBarVisible(true);
				getMyScheduleFromWebservice();
			}
		}
	}

	private QMCallback<Boolean> getUICallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean aBoolean, Exception e) {
				// Call to refresh my schedule
				getMyScheduleFromWebservice();
			}
		};
	}

	/* Method to get my schedule list from webservice manager */
	protected void getMyScheduleFromWebservice() {
		setLoadingProgressBarVisible(true);
		// The my-schedule component is looked up by name and cast; it must be registered under
		// that name.
		QMMyScheduleComponent qpMyScheduleComp = (QMMyScheduleComponent) getQMQuickEvent().getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
		qpMyScheduleComp.refresh(getMyScheduleFromWebserviceCallback());
	}

	private QMCallback<Boolean> getMyScheduleFromWebserviceCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean aBoolean, Exception e) {
				// Hiding the progress bar touches views, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setLoadingProgressBarVisible(false);
					}
				});
				// Both branches send the same notification, so observers see no difference between
				// an error and a success.
				if (e != null) {

					mObserverable.notifyObservers(4, null);

				} else {
					mObserverable.notifyObservers(4, null);
				}
			}
		};
	}

	protected void addNewMeeting() {
		// A user who is not logged in is sent to the log-on screen instead, and the new-meeting
		// screen is not opened afterwards.
		if (isLoginRequired()) {
			Intent logOnIntent = getQMQuickEvent().getQMUserManager().getLogOnView();
			startActivity(logOnIntent);
		} else {
			QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent) getQMQuickEvent().getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
			Intent intent = meetingComp.getNewMeetingIntent(mContext, null);
			startActivity(intent);
		}
	}

	protected boolean isLoginRequired() {
		return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
	}

	@Override
	public void refresh() {

	}

	@Override
	protected boolean handleObserverMessage(Message msg) {
		boolean result = true;
		switch (msg.what) {
		// Returning true marks REFRESH_RPC as consumed; every other code is passed to the
		// superclass.
		case REFRESH_RPC:
			performMyScheduleUpdate();
			break;
		default:
			result = super.handleObserverMessage(msg);
			break;
		}
		return result;
	}

	protected void setContext(Context ctx) {
		mContext = ctx;
	}
}
