/*
 * Shows the speak-out list with a pull-to-refresh spinner and reloads it from the server when the
 * activity is created, when the user swipes, after a submit returns RESULT_OK, and when a
 * QMSpeakOutReportInsertedEvent arrives on the event bus. Each server refresh goes through
 * qmComponent.refresh with updateUICallback. That callback reloads the list on success, or shows
 * an error toast and stops the spinner on failure. The adapter's social menu reports content
 * through getReportContentCallback, which posts a QMSpeakOutReportEvent on success.
 * mQPSpeakOutsComponent is only set in initData, so the adapter and options-menu code depend on
 * initData having run first.
 */
package com.dralatix.conference.speakouts.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakOutWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class SpeakOutsListFragment extends
		QMStandardListFragment<QMWidgetCursorAdapter, Cursor> implements
		SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

	/**
	 * Request code for the submit screen; onActivityResult matches it to tell that screen's result
	 * apart from others.
	 */
	static final int INTENT_SUBMIT_SPEAKOUT = 2331;

	private QMSpeakoutsComponent mQPSpeakOutsComponent;
	private QMSwipeRefreshLayout mSwipeRefreshLayout;

	public static SpeakOutsListFragment newInstance(Bundle bundle) {
		SpeakOutsListFragment frag = new SpeakOutsListFragment();
		if (bundle != null) {
			frag.setArguments(bundle);
		}
		return frag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first server refresh once the activity exists; when offline this only shows a
		// toast and clears the spinner.
		onRefresh();
	}

	@Override
	protected void initData() {
		super.initData();
		initializeDAOs();
	}

	@Override
	protected void setupBaseListFragment() {
		super.setupBaseListFragment();
		mView.findViewById(R.id.listViewSearchHeader)
				.setVisibility(View.GONE);
		mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView
				.findViewById(R.id.swipe_container);
		// The fragment is passed as both the swipe listener and the QMSwipeRefreshListener, so
		// swipes reach onRefresh and spinner changes reach
		// onActivitySwipeRefreshing/onActivitySwipeReset.
		mSwipeRefreshLayout.setOnRefreshListener(this, this);
	}

	@Override
	protected void styleViews() {
		super.styleViews();
		// Sets the color wheel
		mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(),
				styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(),
				styleSheet.getHeaderTitleColor());
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_swipe_refresh;
	}

	/**
	 * The callback returns when the refresh has completed. If successful, the
	 * UI will be updated with {@link #refresh()}
	 * 
	 * If failure, an error toast is shown and the swipe refresh layout will be
	 * reset
	 */
	private QMCallback<Boolean> updateUICallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean didSucceed, Exception e) {
				// Drops results that arrive after the fragment is detached, when mContext and the
				// views may no longer be usable.
				if (isAdded()) {
					if (didSucceed) {
						refresh();
					} else {
						// The failure toast and the spinner reset are posted to the UI thread
						// because the callback may come from another thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_ERROR_MESSAGE));
								onActivitySwipeReset();
							}
						});
					}
				}
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.new_post:
			// The component builds the submit intent; its result comes back through
			// onActivityResult under INTENT_SUBMIT_SPEAKOUT.
			intent = mQPSpeakOutsComponent.getSubmitSpeakoutIntent(mContext);
			startActivityForResult(intent, INTENT_SUBMIT_SPEAKOUT);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * On an activity result, if the result is from the newly posted intent, and
	 * the result was {@link Activity#RESULT_OK}, refresh the list
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled submit, or a result for any other request code, leaves the list as it is.
		if (requestCode == INTENT_SUBMIT_SPEAKOUT && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	protected com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter createListAdapter(
			Cursor list) {
		// The cast requires the base class to return a SpeakOutWidgetCursorAdapter; any other
		// adapter type throws ClassCastException here.
		QMWidgetCursorAdapter adapter = super.createListAdapter(list);
		((SpeakOutWidgetCursorAdapter) adapter).prepareSocialMenu(
				mContext,
				localer,
				mQPSpeakOutsComponent,
				getReportContentCallback());
		return adapter;
	}

	private QMCallback<String> getReportContentCallback() {
		return new QMCallback<String>() {
			@Override
			public void done(final String speakoutId, final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						// A non-null exception means the report failed and shows a toast;
						// otherwise the reported id goes out on the bus.
						if (e != null) {
							String errorMessage = localer.getString(L.ALERT_FLAG_CONTENT_FAILED);
							ActivityUtility
									.showSmartToastMessage(mContext, errorMessage);
						} else {
							QMEventBus.getInstance().post(new QMSpeakOutReportEvent(speakoutId));
						}
					}
				});
			}
		};
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return false;
	}

	private void initializeDAOs() {
		mQPSpeakOutsComponent = (QMSpeakoutsComponent) qmComponent;
	}

	@Override
	public void onRefresh() {
		// When offline, no request is made and the spinner is cleared at once, so it does not keep
		// spinning.
		if (ActivityUtility.isOnline(mContext)) {
			qmComponent.refresh(updateUICallback());
		} else {
			ActivityUtility.showMissingInternetToast(mContext);
			onActivitySwipeReset();
		}
	}

	@Override
	protected void onHandlerLoaderLoading() {
	}

	@Override
	protected void onHandlerLoaderComplete() {
		super.onHandlerLoaderComplete();
		// The spinner is stopped only after the loader finishes, so a successful refresh stays
		// visibly in progress until the new rows are loaded.
		onActivitySwipeReset();
	}

	@Override
	public void onActivitySwipeRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onActivitySwipeReset() {
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void registerBusStops() {
		super.registerBusStops();
		// Registration lets Otto deliver QMSpeakOutReportInsertedEvent to
		// onSpeakOutReportInserted; unregisterBusStops undoes it.
		QMEventBus.getInstance().register(this);
	}

	@Override
	protected void unregisterBusStops() {
		super.unregisterBusStops();
		QMEventBus.getInstance().unregister(this);
	}

	@Subscribe
	public void onSpeakOutReportInserted(QMSpeakOutReportInsertedEvent event) {
		refresh();
	}

}
