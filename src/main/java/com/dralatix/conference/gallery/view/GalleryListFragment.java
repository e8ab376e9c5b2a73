/*
 * Shows the event's photo galleries as a list loaded through a cursor loader, and starts the photo
 * upload flow. The gallery component and its DAO are looked up in initData; the loader, adapter
 * and menu all read them afterwards. Tapping a row opens the component's thumbnail screen with the
 * row id. The upload menu item opens a dialog whose choice starts either an image picker or the
 * camera. The chosen image is then handed to the upload screen as a URI string, with a camera flag
 * when it came from the camera.
 */
package com.dralatix.conference.gallery.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryWidgetCursorAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;

public class GalleryListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements
	GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {

	private QMGalleryComponent mGalleryComponent;

	private GalleryDAO mGalleryDAO;

	/**
	 * Camera output target, set just before the camera starts and read back when its result
	 * arrives; it survives recreation through the saved instance state.
	 */
	protected Uri outputFileUri = null;

	private static final String KEY_OUTPUT_FILE_URI = "gallery_output_file_uri";

	public static GalleryListFragment newInstance(Bundle arguments) {
		Bundle args = arguments == null ? new Bundle() : arguments;
		GalleryListFragment frag = new GalleryListFragment();
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	protected LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}
	
	@Override
	protected void onLoaderFinish(Cursor data) {
		// Runs after every finished load, so the adapter, placeholder and header are reapplied and
		// the click listener is reattached each time.
		setListAdapter(mLoaderHelper.getAdapter(), mGalleryComponent.getPlaceholderResourceId(), 
				mGalleryComponent.getPlaceholderDrawable(mContext),mGalleryComponent.getListTitle(mContext), 
				mGalleryComponent.getListHeaderMessage(mContext));
		mListView.setOnItemClickListener(getOnItemClickListener());
	}
	
	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor data) {
		QMQuickEvent quickEvent = mGalleryComponent.getQMQuickEvent();
		QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		return new GalleryWidgetCursorAdapter(mContext, data, quickEvent, styleSheet, mGalleryDAO);
	}

	public int getListRowLayout() {
		return R.layout.gallery_row;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A URI already set on this instance is kept; the saved copy only fills it in after the
		// fragment was recreated while the camera was open.
		if (savedInstanceState != null && outputFileUri == null) {
			outputFileUri = savedInstanceState.getParcelable(KEY_OUTPUT_FILE_URI);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated fragment would have no outputFileUri when the camera result
		// comes back, and the capture branch of onActivityResult dereferences it.
		outState.putParcelable(KEY_OUTPUT_FILE_URI, outputFileUri);
	}
	
	@Override
	protected void initData() {
		super.initData();
		initializeDAOs();
	}
	
	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

	/**
	 * getLoaderContents, createListAdapter and getMenuItemIsVisible all dereference mGalleryDAO or
	 * mGalleryComponent, so this lookup must run before any of them.
	 */
	private void initializeDAOs() {
		mGalleryComponent = 
				((QMGalleryComponent)qmComponent
					.getQMQuickEvent()
					.getQMComponentsByName()
					.get(QMGalleryComponent.getComponentName()));
		mGalleryDAO = mGalleryComponent.getGalleryDAO();
	}

	@Override
	protected void initUI() {
		super.initUI();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public Cursor getLoaderContents() {
		return mGalleryDAO.getListingData();
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = mGalleryComponent.getGalleryThumbnailIntent(mContext);
				Bundle bundle = new Bundle();
				// The key "ID" is the one GalleryDetailsFragmentActivity.setupActivity reads to
				// choose a single gallery.
				bundle.putLong("ID", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_gallery_upload, menu);

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Each inflated item is shown or hidden by getMenuItemIsVisible, so the upload item
			// appears only when the DAO allows user uploads.
			item.setVisible(getMenuItemIsVisible(item.getItemId()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.photo_upload:
			showUploadOptions();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected boolean getMenuItemIsVisible(int menuId) {
		boolean isVisible;
		switch (menuId) {
		case R.id.photo_upload:
			isVisible = mGalleryDAO.isUserUploadEnabled();
			break;
		default:
			isVisible = super.getMenuItemIsVisible(menuId);
			break;
		}
		return isVisible;
	}

	private void showUploadOptions() {
		GalleryPhotoUploadDialogFragment dialogFrag = GalleryPhotoUploadDialogFragment
				.newInstance();
		// The dialog gets this fragment as its target; this class implements the dialog's listener
		// interface for the option choices.
		dialogFrag.setTargetFragment(this, 5);
		dialogFrag.setCurrentGalleryComponent(mGalleryComponent);
		dialogFrag.show(getFragmentManager(),
				GalleryPhotoUploadDialogFragment.TAG);
	}

	@Override
	public void photoUploadDialogDismissed() {
	}

	@Override
	public void photoUploadOptionSelected(int option) {
		Intent i;

		// The option values are the dialog's request-code constants, reused as
		// startActivityForResult codes so onActivityResult can switch on the same values; any
		// other option is ignored.
		switch (option) {
		case GalleryPhotoUploadDialogFragment.ACTIVITY_SELECT_IMAGE_REQUEST_CODE:
			i = mGalleryComponent.getChoosePhotoFromDeviceIntent(mContext);
			startActivityForResult(i, GalleryPhotoUploadDialogFragment.ACTIVITY_SELECT_IMAGE_REQUEST_CODE);
			break;

		case GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			// The URI must be stored before the camera launches, because the camera's result is
			// read from outputFileUri and not from the returned intent.
			this.outputFileUri = BitmapDrawableUtility
					.getTempImageOutputFileUri(mContext, mGalleryComponent.getQMQuickEvent()
							.getQMContext());
			i = mGalleryComponent.getChoosePhotoFromCamera(mContext, outputFileUri);
			startActivityForResult(i, GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		case GalleryPhotoUploadDialogFragment.ACTIVITY_SELECT_IMAGE_REQUEST_CODE:
			// Results other than RESULT_OK, such as a cancelled picker, start nothing.
			if (resultCode == Activity.RESULT_OK) {

				Intent intent = mGalleryComponent.getPhotoUploadViewIntent(mContext);
				// The picked image arrives as the returned intent's data URI and is passed on as
				// its string form.
				Uri selectedImage = imageReturnedIntent.getData();

				Bundle bundle = new Bundle();
				String path = selectedImage.toString();
				bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, path);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {

				Intent intent = mGalleryComponent.getPhotoUploadViewIntent(mContext);

				Bundle bundle = new Bundle();
				// The capture branch ignores the returned intent; the path is the temp URI chosen
				// before launch, and PHOTO_CAMERA tells the upload screen the photo came from the
				// camera.
				bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, outputFileUri.toString());
				bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);

				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
}
