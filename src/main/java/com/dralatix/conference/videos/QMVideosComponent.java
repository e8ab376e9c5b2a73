/*
 * Plugs the video list into the generic list screen by acting as its own QMStandardListProvider,
 * which supplies the cursor, adapter, row layout and click intent. setup builds the VideoDAO that
 * every data call here goes through, so it has to run before getListData, getListAdapter or a
 * click is handled. A tapped row becomes a QMVideo, and its Android URL decides the outcome.
 * Video-site links open in the device browser, and any other URL goes to VideoPlayActivity as an
 * extra.
 */
package com.dralatix.conference.videos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.videos.adapter.VideoWidgetCursorAdapter;
import com.dralatix.conference.videos.dao.VideoDAO;
import com.dralatix.conference.videos.dao.VideoDAOImpl;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class QMVideosComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>{

	/**
	 * Created in setup or replaced through setVideoDAO, and passed on to each adapter built by
	 * getListAdapter.
	 */
	private VideoDAO mVideoDAO;
	
	public QMVideosComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		super(context, qmQuickEvent, injector);
	}
	
	@Override
	public void setup(Context context) {
		mVideoDAO = new VideoDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		
	}
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}

	@Override
	public void tearDown() {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void refresh(QMCallback callBack) {
		
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject refObject) {
		// refObject is not read, so every video gets the same player intent;
		// getOnListItemClickedIntent adds the URL afterwards.
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}
	

	@Override
	public QMFragment getDetailFragment(Context context, QMObject refObject) {
		return null;
	}
	
	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}
	
	
	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		// A null bundle is replaced so the ids can always be attached; a bundle passed in is
		// changed in place.
		if(bundle == null){
			bundle = new Bundle();
		}
		// Written under the same key names that the intents in this class use as extras.
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		QMFragment frag = new QMStandardListFragment<QMCursorBaseAdapter2, Cursor>();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	/**
	 * Replaces the DAO built in setup; adapters created earlier keep the DAO they were constructed
	 * with.
	 */
	public void setVideoDAO(VideoDAO videoDAO) {
		mVideoDAO = videoDAO;
	}

	public static String getComponentName(){
		return "Videos";
	}
	
	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		return mVideoDAO.getListingData();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMQuickEvent quickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		return new VideoWidgetCursorAdapter(ctx, data, quickEvent, styleSheet, mVideoDAO);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
			long id, Cursor data) {
		// Reads the row at the clicked position from the list's cursor, then continues with the
		// QMVideo overload.
		QMVideo videoObj = mVideoDAO.init(data, position);
		return getOnListItemClickedIntent(context, videoObj);
	}

	/**
	 * Returns null when the URL goes to the browser, so a caller must check before starting an
	 * activity.
	 */
	public Intent getOnListItemClickedIntent(Context context, QMVideo videoObj) {
		String url = videoObj.getAndroidUrl();
		Intent intent = getDetailIntent(context, null);

		// YouTube and Vimeo links are handed to the device browser instead of the player
		if (url.matches(".*(youtube|youtu.be)+.*")
				|| url.matches(".*(vimeo.com)+.*")) {
			try {
				ActivityUtility.openInDeviceBrowser(context, url);
				// The browser was opened directly, so there is nothing left for the caller to
				// start.
				intent = null;
			} catch (Exception e) {
				QL.with(getQMQuickEvent().getQMContext(), this).w("cannot open youtube " + e.getMessage());
				// A failure to open the browser is only logged, and the caller still gets null.
				intent = null;
			}
		} else {
			if (!url.startsWith("http"))
				url = "http://" + url;
			intent.putExtra(QMBundleKeys.VIDEOS_URI, url);
			// NEW_TASK lets the intent be started from a context that is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
		}
		
		// Counted under this component's name with the video's object id, whether or not an intent
		// is returned.
		getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getName(), "details:primary", videoObj.getObjectId());
		return intent;
	}

	@Override
	public int getListRowLayout() {
		return R.layout.video_row;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		return "";
	}

	@Override
	public String getListTitle(Context ctx) {
		// Localised label that takes this component's title as its argument.
		return getLocaler().getString(L.LABEL_EMPTY_VIDEOS, getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_videos;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
		
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
		
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	/**
	 * The component is its own list provider, which is why the list-fragment hooks above live in
	 * this class.
	 */
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}
	
}
