/*
 * Shows photos one per page in a ViewPager. With an "ID" extra it shows one gallery's photos;
 * without it, it shows all photos. onCreate runs setupActivity, then bindContents, then jumps to
 * the photo named by PHOTO_RECORD_ID. bindContents loads the cursor, turns it into mPhotos and
 * sizes the pager. Save and share are not done here; they are sent as PHOTO_SAVE or PHOTO_SHARE
 * messages to the PhotoFragment of the current page. Report goes through SocialMenuHelper. On
 * success, a QMGalleryReportEvent is posted on the event bus. A later QMGalleryReportInsertedEvent
 * rebuilds the menu so the flag icon reflects the new state. The activity is registered on the bus
 * only between onStart and onStop.
 */
package com.dralatix.conference.gallery.view.details;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.PhotoFragmentAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class GalleryDetailsFragmentActivity extends GalleryDetailsParentFragmentActivity {

	private static String TAG = GalleryDetailsFragmentActivity.class.getName();

	private MenuItem mReportMenuItem;
	/**
	 * Passed to setOffscreenPageLimit, so up to three pages on each side of the current one stay
	 * alive.
	 */
	protected static final int OFF_SCREEN_PAGE_LIMIT = 3;
	/**
	 * Static, so every instance of this activity shares it; setActivityTitle reads whatever value
	 * the latest bindContents stored.
	 */
	private static int NUM_ITEMS = 0;

	private SocialMenuHelper mSocialMenuHelper;

	private QMGallery mGallery;

	private boolean mShowAll = false;

	/**
	 * Kept open for the activity's whole life and closed in onDestroy.
	 */
	private Cursor mCursor;

	private GalleryDAO galleryDAO;

	protected ArrayList<QMPhoto> mPhotos;

	private PhotoFragmentAdapter mAdapter;

	private ViewPager mPager;

	protected View mEmptyDetailsView;

	protected static final int PHOTO_SAVE = 11;
	protected static final int PHOTO_SHARE = 12;

	protected static final int DIALOG_REPORT_PHOTO = 4;

	/**
	 * Photo ids reported through markPhotoAsLoaded; save and share stay hidden until the current
	 * photo's id is in this list.
	 */
	protected ArrayList<String> loadedPhotoIds = new ArrayList<String>();

	private QMObservableContainer currentPhotoFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_pager_fragment);

		if (!ActivityUtility.isOnline(this)) {
			ActivityUtility.showMissingInternetToast(this);
		}

		setupActivity();
		styleViews();
		bindContents();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The pager must already be bound at this point, since moveToPhoto searches mPhotos,
			// which bindContents filled.
			if (bundle.containsKey(QMBundleKeys.PHOTO_RECORD_ID)) {
				long _id = bundle.getLong(QMBundleKeys.PHOTO_RECORD_ID);
				this.moveToPhoto(_id);
			}
		}
	}

	@Override
	public void setupActivity() {
		super.setupActivity();

		QMGalleryComponent qmGalleryComponent = ((QMGalleryComponent) qmQuickEvent
				.getQMComponentsByName().get(QMGalleryComponent.getComponentName()));

		galleryDAO = null;
		if (qmGalleryComponent != null) {
			galleryDAO = qmGalleryComponent.getGalleryDAO();
		}

		Bundle bundle = getIntent().getExtras();
		// A gallery id selects one gallery; without it mShowAll makes bindContents load every
		// photo.
		if (bundle != null && bundle.containsKey("ID")) {
			long _id = bundle.getLong("ID");
			mGallery = galleryDAO.init(_id);
		} else {
			mShowAll = true;
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
		if (mEmptyDetailsView != null) {
			mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());

			ImageView iconImageView = (ImageView)mEmptyDetailsView.findViewById(com.drabevan.sdkui.R.id.background_icon_imageView);
			TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
			TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);

			if(qmGalleryComponent != null) {
				iconImageView.setImageDrawable(qmGalleryComponent.getPlaceholderDrawable(this));
			} else {
				iconImageView.setImageResource(R.drawable.bg_gallery_no_photos);
			}

			TextUtility.setTextStylePrimary(titleTextView, styleSheet);
			TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);

			// The empty view's title is blank; only the subtitle carries the localized
			// empty-gallery message.
			TextUtility.setText(titleTextView, "");
			TextUtility.setText(subtitleTextView, localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));
		}

		// The report callback handed over here turns the outcome of a report into a toast or a bus
		// event.
		mSocialMenuHelper = new SocialMenuHelper(this, localer, qmGalleryComponent,
				getReportPhotoCallback());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mGallery != null) {
			mGallery.invalidate();
		}

		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	protected void bindContents() {

		if (mShowAll) {
			// mGallery is set only when mShowAll is false, so the else branch relies on
			// setupActivity having found an "ID" extra.
			mCursor = qmGalleryComponent.getPhotoDAO().getListingData();

		} else {
			mCursor = qmGalleryComponent.getPhotoDAO().getListingData(mGallery.getGalleryId());
		}

		mPhotos = qmGalleryComponent.getPhotoDAO().convertToList(mCursor);

		// Both branches store the list size, so NUM_ITEMS always equals mPhotos.size() after this.
		if (mPhotos.size() > 0) {
			NUM_ITEMS = mPhotos.size();
		} else {
			NUM_ITEMS = 0;
		}

		mAdapter = new PhotoFragmentAdapter(getSupportFragmentManager(), NUM_ITEMS, mPhotos);
		mPager.setAdapter(mAdapter);

		mPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int i) {
				reportAnalyticsWithName(QMGalleryComponent.getComponentName(), "details:secondary",
						mPhotos.get(i).getGalleryId(),
						mPhotos.get(i).getObjectId());

				// The selected page's fragment becomes the target of later save and share
				// messages. The menu is invalidated because save and share visibility depends on
				// whether this page's photo has loaded.
				setCurrentPhotoContainer((PhotoFragment) mAdapter.instantiateItem(mPager, i));
				invalidateOptionsMenu();
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixel) {
				// Fires repeatedly while scrolling, with the left-most visible position. For
				// example, position 0 of 5 photos gives the title "1 / 5" through
				// setActivityTitle.
				setActivityTitle((position + 1) + "");
			}

		});

		if (mPhotos.size() == 0) {
			mPager.setVisibility(View.GONE);
			mEmptyDetailsView.setVisibility(View.VISIBLE);
			// With no photos the title becomes the gallery's title, or empty for the all-photos
			// view; an empty title falls back to resetActionBarTitle.
			setActivityTitle(mGallery != null ? mGallery.getTitle() : "");
		} else {
			mPager.setVisibility(View.VISIBLE);
			mEmptyDetailsView.setVisibility(View.GONE);
			setActivityTitle("1");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setFragmentAsCurrent();
		QMEventBus.getInstance().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		QMEventBus.getInstance().unregister(this);
	}

	@Override
	public void setActivityTitle(String title) {
		ActionBar mActionBar = getSupportActionBar();
		// Titles are applied only while the action bar is showing, so a title set while it is
		// hidden is lost.
		if (mActionBar != null && mActionBar.isShowing()) {
			if (TextUtils.isEmpty(title)) {
				resetActionBarTitle();
			} else {

				// The " / total" suffix is added only when there are photos; in the empty state
				// the gallery title appears alone.
				if (NUM_ITEMS == 0) {
					mActionBar.setTitle(title);
				} else {
					mActionBar.setTitle(title + " / " + NUM_ITEMS);
				}
			}
		}
	}

	@Override
	protected void styleViews() {
	}

	protected void showHideHeaderBar() {
		ActionBar mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			if (mActionBar.isShowing()) {
				mActionBar.hide();
			} else {
				mActionBar.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
		case THUMBNAIL_ACTIVITY_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// THUMBNAIL_ACTIVITY_REQUEST_CODE is inherited; the returned "ID" is matched
				// against each photo's local id, not its photo id.
				long _id = imageReturnedIntent.getExtras().getLong("ID");
				this.moveToPhoto(_id);
			}
			break;
		default:
			break;
		}
	}

	protected void moveToPhoto(long _id) {
		// Linear search, first match wins; an id that matches no photo leaves the pager where it
		// is.
		for (int i = 0; i < mPhotos.size(); i++) {
			QMPhoto qp = mPhotos.get(i);

			if (qp.getId() == _id) {
				moveToPosition(i);
				reportAnalyticsWithName(QMGalleryComponent.getComponentName(),
						"details:secondary", qp.getObjectId(), mGallery != null ? mGallery.getObjectId() : "");
				break;
			}
		}
	}

	private void moveToPosition(final int position) {
		final Runnable setPageTask = new Runnable() {
			@Override
			public void run() {
				mPager.setCurrentItem(position);
			}
		};
		// post the page change instead of applying it right away
		Handler handler = new Handler();
		handler.post(setPageTask);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Runs each time the menu is shown, so visibility and localized titles follow the current
		// page and load state.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int itemId = item.getItemId();
			item.setVisible(getMenuItemIsVisible(itemId));

			if (itemId == R.id.report) {
				item.setTitle(localer.getString(L.BUTTON_REPORT));
			} else if (itemId == R.id.photo_save) {
				item.setTitle(localer.getString(L.BUTTON_SAVE));
			} else if (itemId == R.id.photo_share) {
				item.setTitle(localer.getString(L.LABEL_PHOTO_SHARE));
			}
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_gallery, menu);

		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);

			menuItem.setVisible(getMenuItemIsVisible(menuItem.getItemId()));

			if (menuItem.getItemId() == R.id.report) {
				mReportMenuItem = menuItem;

				int position = mPager.getCurrentItem();
				// an empty gallery has no current photo to look up
				if (position >= mPhotos.size()) {
					continue;
				}
				QMPhoto qmPhoto = mPhotos.get(position);

				// The flag icon is chosen only here, from whether the current photo's attendee and
				// object id already have a "Photos" flag stored. That is why a report event leads
				// to supportInvalidateOptionsMenu.
				boolean inDB = qmGalleryComponent
						.getMyFlaggedContentDAO()
						.isMyFlaggedContentInDB(qmPhoto
								.getAttendeeId(), "Photos",
								qmPhoto.getObjectId());

				if (inDB) {
					mReportMenuItem.setIcon(getResources().getDrawable(R.drawable.icon_flag_selected));
				} else {
					mReportMenuItem.setIcon(getResources().getDrawable(R.drawable.icon_flag));
				}
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		switch (item.getItemId()) {

		case R.id.report:
			int photoPosition = mPager.getCurrentItem();
			// Report checks the index; save and share do not, because their items are hidden when
			// mPhotos is empty.
			if (photoPosition < mPhotos.size()) {
				mSocialMenuHelper.showReportConfirmationDialog(this, mPhotos.get(
						photoPosition).getPhotoId());
			}
			break;

		case R.id.photo_save:
			saveCurrentPhoto();
			break;

		case R.id.photo_share:
			shareCurrentPhoto();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	protected void shareCurrentPhoto() {
		int toBeSharedPhotoIndex = mPager.getCurrentItem();
		notifyCurrentPhotoContainer(PHOTO_SHARE, mPhotos.get(toBeSharedPhotoIndex).getPhotoId());
	}

	protected void saveCurrentPhoto() {
		int toBeSavedPhotoIndex = mPager.getCurrentItem();
		notifyCurrentPhotoContainer(PHOTO_SAVE, mPhotos.get(toBeSavedPhotoIndex).getPhotoId());
	}

	@Override
	protected boolean getMenuItemIsVisible(int menuId) {
		boolean isVisible = true;

		// Save and share are shown only when three things hold: there are photos, the component's
		// share option is on, and the current photo is in loadedPhotoIds. For example, with 3
		// photos and sharing on, an unloaded current photo hides both items.
		boolean masterMenuVisibilityFlag = (mPhotos.size() > 0) ? true : false;

		switch (menuId) {
		case R.id.report:
			// Report and gallery are always visible; report's bounds check happens in
			// onCreateOptionsMenu and onOptionsItemSelected.
			isVisible = true;
			break;
		case R.id.gallery:
			isVisible = true;
			break;
		case R.id.photo_save:
			isVisible = masterMenuVisibilityFlag;
			if (isVisible && qmGalleryComponent.isShareOptionEnabled()) {
				isVisible = isPhotoLoaded(mPager.getCurrentItem());
			} else {
				isVisible = false;
			}
			break;
		case R.id.photo_share:
			isVisible = masterMenuVisibilityFlag;
			if (isVisible && qmGalleryComponent.isShareOptionEnabled()) {
				isVisible = isPhotoLoaded(mPager.getCurrentItem());
			} else {
				isVisible = false;
			}
			break;
		default:
			isVisible = super.getMenuItemIsVisible(menuId);
			break;
		}
		return isVisible;
	}

	private boolean isPhotoLoaded(int currentIndex) {
		boolean isLoaded = false;

		if (mPhotos.size() > 0) {
			QMPhoto currentPhoto = mPhotos.get(currentIndex);
			// contains is a linear scan; duplicate ids from repeated markPhotoAsLoaded calls do
			// not change the answer.
			isLoaded = loadedPhotoIds.contains(currentPhoto.getPhotoId());
		}
		return isLoaded;
	}

	private QMCallback<String> getReportPhotoCallback() {
		return new QMCallback<String>() {

			@Override
			public void done(final String photoId, final Exception e) {
				// Both the failure toast and the bus post run on the UI thread, whatever thread
				// done was called on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e != null) {
							String failedToFlagContent = localer
									.getString(L.ALERT_FLAG_CONTENT_FAILED);
							ActivityUtility.showSmartToastMessage(
									GalleryDetailsFragmentActivity.this, failedToFlagContent);
						} else {
							// This event is posted only after a report succeeds; the menu refresh
							// waits for the later QMGalleryReportInsertedEvent.
							QMEventBus.getInstance().post(new QMGalleryReportEvent(photoId));
						}
					}
				});
			}
		};
	}
	
	@Override
	public String[] getAnalyticsParams() {
		String photoId = "";
		if(mPhotos.size() > 0){
			// Analytics use the first photo's object id, not the current page's, or an empty
			// string when there are no photos.
			QMPhoto photo = mPhotos.get(0);
			photoId = photo.getObjectId();
		}
		String[] params = new String[] { 
				mGallery != null ? mGallery.getObjectId() : "", photoId };
		return params;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onResume() {
		super.onResume();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	public void setCurrentPhotoContainer(QMObservableContainer photoFragment) {
		currentPhotoFragment = photoFragment;
	}

	public void notifyCurrentPhotoContainer(int message, String photoId) {
		if (currentPhotoFragment == null) {
			// If no page has been selected yet, the fragment of the pager's current item is
			// resolved on demand before the message is sent.
			setCurrentPhotoContainer((PhotoFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem()));
		}
		currentPhotoFragment.handleObserverMessage(message, photoId);
	}

	public void markPhotoAsLoaded(String photoId) {
		// A list, so the same id can be added more than once.
		loadedPhotoIds.add(photoId);
	}

	protected void setFragmentAsCurrent() {
		int currentIndex = mPager.getCurrentItem();
		// The fragment is looked up only when the pager has more child views than the current
		// index; for example, index 0 needs at least one attached child.
		if(mPager.getChildCount() > currentIndex){
			setCurrentPhotoContainer((PhotoFragment) mAdapter.instantiateItem(mPager, currentIndex));
		}
	}

	/**
	 * Delivered only while registered, which is between onStart and onStop; the menu rebuild
	 * refreshes the report flag icon.
	 */
	@Subscribe
	public void onGalleryReportInsertedEvent(QMGalleryReportInsertedEvent event) {
		supportInvalidateOptionsMenu();
	}

}
