/*
 * Shows the user's saved quick events in a sticky-header list under a menu of three buttons (enter
 * an event id, find, scan a code), and handles taps on list rows according to each event's
 * download status. The host activity must implement QuickEventActionListener, which onAttach
 * checks; it receives the search, event-id, launch and cancel-download callbacks. initData creates
 * the DAOs, the download state manager and the dialog factory before initUI looks up views and
 * attaches listeners, so those fields are set before any listener can fire. Progress passed to
 * updateMyEventProgress is stored in the static mDownloading map, and the adapter reads it back
 * through onCheckProgressStatus.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStickyListFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.wrapper.TreeObserverWrapper;

import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContainerMyQuickEventsFragment extends QMStickyListFragment implements
		View.OnTouchListener, SnapFactory.OnFragmentDialogClickListener,
		ContainerQuickEventAdapter.SnapEventStatusListener,
		ContainerQuickEventAdapter.SnapActionClickCallback {

	/**
	 * A new adapter is built on each bindListViewContents over the current cursor; long clicks use
	 * it to look up rows, and the cancel dialog uses it to redraw rows.
	 */
	private ContainerQuickEventAdapter mAdapterHeaderAdapter;

	private SnapFactory mFactory;

	/**
	 * Holds the cursor returned by getListingData; it is closed before a new one replaces it,
	 * before launchEvent finishes the activity, and in onDestroy.
	 */
	private Cursor mCursor;
	private TextView mPinTV;
	private TextView mScanTV;
	private TextView mFindTV;

	private StickyListHeadersListView mListView;

	private ContainerQuickEventDAO mQuickEventDAO;
	private MyContainerQuickEventDAO mMyQuickEventDAO;

	private QuickEventActionListener containerActionListener;

        private QuickEventDownloadStateManager mDownloadStateManager;

	private QMAnalyticsHelper mQPAnalyticsHelper;
	private QMContainerComponent mQPContainerComponent;

	private LinearLayout mMenu;
	private LinearLayout mEventIdButton;
	private LinearLayout mFindButton;
	private LinearLayout mScanButton;

	// for automation test
	private String AUTOMATION_PROGRESS_BAR_TAG = "DONEDOWNLOADING";
	/**
	 * Suffix for the automation tag. It starts at 1 and goes up by one each time a download
	 * reaches 100, giving tags "DONEDOWNLOADING 1", then "DONEDOWNLOADING 2".
	 */
	private int quickEventCompleteCounter = 1;
	private float mLastDragPoint = Float.MIN_VALUE;
	private int mMenuHeight = 0;

	/**
	 * Maps an app id to its last reported download percentage. An entry is removed when progress
	 * reaches 100 or a download is cancelled. The map is static, so all instances share it, and
	 * each initData replaces it with an empty map.
	 */
	public static HashMap<String, Integer> mDownloading = new HashMap<String, Integer>();

	public ContainerMyQuickEventsFragment() {
		super();
	}

	public static ContainerMyQuickEventsFragment newInstance() {
		ContainerMyQuickEventsFragment f = new ContainerMyQuickEventsFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the QuickEventActionListener so we can send
			// events to the host
			containerActionListener = (QuickEventActionListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement QuickEventActionListener.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports this screen to analytics under the name "SnapApp".
		qComponentAnalyticsNameOverride = "SnapApp";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on every resume lets rows pick up download state that changed while the
		// fragment was paused.
		this.refresh();
	}

	@Override
	protected void initData() {
		super.initData();

		mQPContainerComponent = (QMContainerComponent) this.qmComponent;
		mQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
		mMyQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();

                mDownloadStateManager = new QuickEventDownloadStateManager(mContext);

		mQPAnalyticsHelper = getQMQuickEvent().getQMAnalyticsHelper();

		// Passes this fragment to the factory as its OnFragmentDialogClickListener, along with the
		// my-events DAO that the dialogs work on.
		mFactory = new SnapFactory(mContext, mMyQuickEventDAO, null, null, this);
		mDownloading = new HashMap<String, Integer>();
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Views must be looked up before bindContents attaches listeners and styleViews colors
		// them; both of those read the fields that setupFragment assigns.
		this.setupFragment(mView);

		this.bindContents();

		styleViews();
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mMenu = (LinearLayout) view.findViewById(R.id.snap_menu);
		ViewTreeObserver menuTreeObserver = mMenu.getViewTreeObserver();
		// Records the menu's measured height after the first layout pass, then removes the
		// listener so later layouts do not run it again.
		menuTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mMenuHeight = mMenu.getMeasuredHeight();
				TreeObserverWrapper.removeOnGlobalLayoutListener(this, mMenu.getViewTreeObserver());
			}
		});
		mListView = (StickyListHeadersListView) view
				.findViewById(R.id.listView);
		mListView.setAreHeadersSticky(false);
		mEventIdButton = (LinearLayout) view.findViewById(R.id.eventIdLayout);
		mFindButton = (LinearLayout) view.findViewById(R.id.findLayout);
		mScanButton = (LinearLayout) view.findViewById(R.id.scanLayout);

		mPinTV = (TextView) view.findViewById(R.id.pinText);
		mFindTV = (TextView) view.findViewById(R.id.findText);
		mScanTV = (TextView) view.findViewById(R.id.scanText);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		mListView.setLongClickable(true);
		mListView.setOnTouchListener(this);

		mEventIdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The PIN dialog opens first, then the host is told, but only if a listener was
				// attached.
				mFactory.showEnterPinDialog();
				if (containerActionListener != null) {
					containerActionListener.onContainerEventIdClicked();
				}
			}

		});

		mFindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (containerActionListener != null) {
					containerActionListener.onContainerSearchClicked();
				}
				reportAnalytics(
						"listing:primary",
						"");
			}

		});

		mScanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scan is started against the host activity rather than this fragment.
				IntentIntegrator.initiateScan(getActivity());
				reportAnalytics(
						"details:tertiary",
						"");
			}

		});

		mListView.setOnItemClickListener(getOnItemClickListener());
		mListView.setOnItemLongClickListener(getOnItemLongClickListener());

		mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the root view are consumed here instead of being passed on to
				// its parent.
				return true;
			}
		});
	}

	@Override
	public void refresh() {
		super.refresh();
		// Assumes the list's adapter is the ContainerQuickEventAdapter set in
		// bindListViewContents; any other adapter type would make this cast throw.
		ContainerQuickEventAdapter listviewAdapter = (ContainerQuickEventAdapter) mListView
				.getAdapter();
		listviewAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.container_my_events;
	}

	@Override
	protected void bindListViewContents() {
		if (this.mCursor != null) {
			this.mCursor.close();
		}

		// Each bind opens a new cursor, which is why the previous one is closed just above.
		this.mCursor = mMyQuickEventDAO.getListingData();

		// Each label takes its localized container string when one exists, otherwise the bundled
		// resource string.
		mPinTV.setText(localer.getContainerString(L.BUTTON_EVENT_ID,
				this.getString(R.string.BUTTON_EVENT_ID)));
		mFindTV.setText(localer.getContainerString(L.BUTTON_FIND,
				this.getString(R.string.BUTTON_FIND)));
		mScanTV.setText(localer.getContainerString(
				L.BUTTON_SCAN_A_CODE,
				this.getString(R.string.BUTTON_SCAN_QR)));

		// This title and subtext go to setListAdapter together with the bg_my_events drawable.
		String title = localer.getContainerString(
				L.LABEL_SNAP_NO_EVENTS,
				this.getString(R.string.LABEL_SNAP_NO_EVENTS));
		String subText = localer.getContainerString(
				L.LABEL_SNAP_ADD_EVENTS,
				this.getString(R.string.LABEL_SNAP_ADD_EVENTS));

		QMQuickEvent quickEvent = this.getQMQuickEvent();
		mAdapterHeaderAdapter = new ContainerQuickEventAdapter(
                    ContainerQuickEventAdapter.ContainerAdapterType.myEvents,
				mContext, mCursor, quickEvent, this.localer, this, this,
				mQuickEventDAO, mMyQuickEventDAO);

		// On this screen rows show neither download controls nor details.
		mAdapterHeaderAdapter.setShowDownloadibility(false);
		mAdapterHeaderAdapter.setShowDetails(false);
		this.setListAdapter(
				mAdapterHeaderAdapter,
				R.drawable.bg_my_events,
				null,
				title,
				subText
		);
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Loads the saved event by row id and acts on its status. If it is ready, the host
				// launches it. If it can be downloaded, a download starts. If a download is in
				// progress, a short toast says so. In any other state, a download-failure message
				// is shown.
				QMMyContainerQuickEvent event = mMyQuickEventDAO
						.init(id);
				QMContext qmContext = new QMContext(event.getAppId());
				QuickEventDownloadStatus downloadStatus = mDownloadStateManager.getDownloadStatus(qmContext);
				
				if (mDownloadStateManager.isReady(qmContext)) {
					launchQuickEvent(event);
				} else if (mDownloadStateManager.canDownload(qmContext)) {
					downloadQuickEvent(event.getAppId());
				} else if (QuickEventDownloadStatus.inProgress.equals(downloadStatus)) {
					ActivityUtility.showShortToastMessage(
							mContext,
							localer.getContainerString(L.ALERT_DATABASE_DOWNLOAD, getString(R.string.ALERT_DATABASE_DOWNLOAD)));
				} else {
					ActivityUtility.showSmartToastMessage(
							mContext,
							localer.getContainerString(
									L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE,
									getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
				}
				// Every branch above has finished with the event, so it is invalidated here.
				event.invalidate();
			}

		};
		return clickListener;
	}

	private AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
		AdapterView.OnItemLongClickListener clickListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long-click handler takes the row from the adapter by position, not by the
				// row id that the click handler uses.
				final QMMyContainerQuickEvent quickevent = (QMMyContainerQuickEvent) mAdapterHeaderAdapter.getItem(position);

				final QMContext qmContext = new QMContext(quickevent.getAppId());
				QuickEventDownloadStatus downloadStatus = mDownloadStateManager.getDownloadStatus(qmContext);

				// Ready or downloadable events get the delete dialog. An in-progress download gets
				// the cancel dialog. Any other status shows nothing, but the long click is still
				// consumed.
				if (!QuickEventDownloadStatus.ready.equals(downloadStatus) &&
						!QuickEventDownloadStatus.ready.equals(downloadStatus) &&
						!QuickEventDownloadStatus.downloadable.equals(downloadStatus) )
				{
					if(QuickEventDownloadStatus.inProgress.equals(downloadStatus)) {
						mFactory.showCancelDownloadDialog(new ContainerErrorDialogFragment.OnButtonClickListener() {
							@Override
							public void onOkButtonClick() {
								// On confirm, the state goes back to initial and the progress
								// entry is dropped, so onCheckProgressStatus returns -2. The host
								// is then asked to stop the download, and rows are redrawn on the
								// UI thread.
								mDownloadStateManager.markInitialState(qmContext);
								mDownloading.remove(quickevent.getAppId());
								if (containerActionListener != null) {
									containerActionListener.onShouldCancelQuickEventDownload(quickevent);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAdapterHeaderAdapter.notifyDataSetChanged();
									}
								});
							}

							@Override
							public void onCancelButtonClick() {
								//Do nothing
							}
						});
					}
				} else {
					mFactory.showDeleteEventDialog(quickevent.getAppId());
				}

				return true; // Consume this event so no click event is fired
			}
		};
		return clickListener;
	}

	/**
	 * Runs onPostSetup on each of the event's components only when called on the main looper; from
	 * any other thread that step is skipped.
	 */
	public void launchEvent(QMMyContainerQuickEvent sEvent) {

		QMQuickEvent qQPQuickEvent = this.getMultiEventManager().getQuickEvent(
				sEvent.getAppId());
		QMQuickEvent containerQuickEvent = getMultiEventManager()
				.getContainerQuickEvent();
		for (QMComponent component : qQPQuickEvent.getQMComponents()) {
			if (android.os.Looper.getMainLooper() == android.os.Looper
					.myLooper()) {
				component.onPostSetup(mContext);
			}
		}

		// A missing saved event is only logged, and launching continues.
		if (!sEvent.exists()) {
			QL.with(containerQuickEvent.getQMContext(), this).d(
					"MyQuickEvent with appId " + sEvent.getId()
							+ " doesn't exist");
		}
		sEvent.invalidate();

		QMLogonComponent qmLogonComponent = (QMLogonComponent) qQPQuickEvent
				.getQMComponentsByName().get(QMLogonComponent.getComponentName());

		// The launch is blocked with a toast when the event's logon type is Invalid or logon is
		// not configured.
		if (qmLogonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.Invalid)
				|| !qmLogonComponent.isConfigured()) {

			ActivityUtility.showShortToastMessage(mContext,
					this.getString(R.string.LABEL_LOGIN_NOT_CONFIGURED));

		} else {

			// Otherwise the cursor is closed, the container's data-update scheduler is stopped,
			// and the activity finishes with RESULT_OK and the APPLICATION_START_EVENT_CHOSEN flag
			// in its intent.
			if (this.mCursor != null) {
				this.mCursor.close();
			}

			containerQuickEvent.getDataUpdateScheduler().stopScheduler();
			Bundle qBundle = new Bundle();
			qBundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN,
					true);

			Activity activity = getActivity();
			// If the fragment is detached, no result is set and nothing finishes.
			if (activity != null) {
				activity.getIntent().putExtras(qBundle);
				activity.setResult(Activity.RESULT_OK, activity.getIntent());
				activity.finish();
			}
		}
	}

	public void launchEvent(String appId) {
		// Looks up the saved event by app id and reuses the overload that takes the event.
		QMMyContainerQuickEvent event = mMyQuickEventDAO
				.init(appId);
		this.launchEvent(event);
	}

	@Override
	public void onDestroy() {
		// Clears the adapter's in-progress downloads before the cursor behind it is closed.
		mAdapterHeaderAdapter.resetInProgressDownloads();
		if (this.mCursor != null) {
			this.mCursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Only hands the event to the host's onMyQuickEventLaunch; it does not run launchEvent.
	 */
	private void launchQuickEvent(QMMyContainerQuickEvent sEvent) {
		if (containerActionListener != null) {
			containerActionListener.onMyQuickEventLaunch(sEvent);
		}
	}

	/**
	 * The container activity that uses this fragment must implement this
	 * interface in order to receive event callbacks.
	 */
	public interface QuickEventActionListener {
		public void onContainerSearchClicked();

		public void onContainerEventIdClicked();

		public void onMyQuickEventLaunch(QMMyContainerQuickEvent event);

		public void onShouldCancelQuickEventDownload(QMMyContainerQuickEvent event);
	}

	public void updateMyEventProgress(int progress, String appId) {

		// An empty app id is only logged; the progress update below still runs with that key.
		if (TextUtils.isEmpty(appId)) {
			QMQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
			QL.with(containerQuickEvent.getQMContext(), this)
					.d("--------appId is empty");
		}

		// 100 means done. For example, a second finished download tags the list "DONEDOWNLOADING
		// 2" and removes the entry; any other value overwrites the stored percentage.
		if (progress == 100) {
			mListView.setTag(AUTOMATION_PROGRESS_BAR_TAG + " "
					+ quickEventCompleteCounter);
			quickEventCompleteCounter += 1;
			mDownloading.remove(appId);
		} else {
			mDownloading.put(appId, progress);
		}

		// Redraws the rows so the adapter picks up the new map value through
		// onCheckProgressStatus.
		ContainerQuickEventAdapter adapter = (ContainerQuickEventAdapter) mListView
				.getAdapter();
		adapter.notifyDataSetChanged();
	}

	private void downloadQuickEvent(String appId) {
		((ContainerMainFragmentActivity) getActivity()).downloadSnapEvent(appId, "");
	}

	@Override
	protected void styleViews() {
		// Tints the menu background with the subtitle color before setting it back on the menu.
		Drawable background = mMenu.getBackground();
		BitmapDrawableUtility.styleDrawable(background, styleSheet.getSubtitleColor());
		mMenu.setBackgroundDrawable(background);

		TextUtility.setTextColor(mPinTV, this.getStyleSheet()
				.getButtonTextColor());
		TextUtility.setTextColor(mFindTV, this.getStyleSheet()
				.getButtonTextColor());
		TextUtility.setTextColor(mScanTV, this.getStyleSheet()
				.getButtonTextColor());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves list touches to the list view's own handling, so clicks and long
		// clicks still arrive.
		return false;
	}

	@Override
	public void onDialogDismiss(String tag) {
		// Only dismissal of the dialog tagged "deletedialog" triggers a refresh, so a deleted
		// event leaves the list.
		if (tag.equals("deletedialog")) {
			this.refresh();
		}
	}

	@Override
	public int onCheckProgressStatus(String appid) {
		// -2 means no progress is recorded, for example after a download finishes or is cancelled.
		int progress = -2;
		if (mDownloading.get(appid) != null) {
			progress = mDownloading.get(appid);
		}

		return progress;
	}

	@Override
	public void onActionButtonClick(long id) {
		// The row's action button looks up the event through the container quick-event DAO, not
		// the my-events DAO, then starts the download by app id.
		QMContainerQuickEvent sEvent = mQuickEventDAO.init(id);
		this.downloadQuickEvent(sEvent.getAppId());
		sEvent.invalidate();
	}

	@Override
	protected void setListHeaderMessage(int headerImageResource, Drawable headerImageDrawable, String headerText, String subHeaderText, boolean inQuickEvent) {
		// Always passes false for inQuickEvent and makes the empty-list view's background
		// transparent.
		super.setListHeaderMessage(headerImageResource, headerImageDrawable, headerText, subHeaderText, false);
		mEmptyDetailsView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected String getAnalyticsViewKey() {
		// Analytics key reported for this screen.
		return "listing:secondary";
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

}
