/*
 * Fragment that shows one photo full-size in a zoomable PhotoView, identified by a photo id string
 * passed through newInstance arguments. initData reads the id and component, and initUI then finds
 * the views, styles them and binds the photo: the large URL is preferred over the medium one, and
 * a load callback tells the host activity to mark the photo loaded and refresh its menu. As an
 * observable container it handles save and share events by taking the displayed bitmap and either
 * saving it to the device gallery or writing a temporary copy and opening a share chooser. The
 * host must be GalleryDetailsFragmentActivity, because the callbacks cast getActivity() to it.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.Callback;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoFragment extends QMFragment implements QMObservableContainer {

	public static final String BUNDLE_KEY_PHOTO_ID = "photoID";
	/**
	 * This request code is matched in onActivityResult to delete the temporary share file.
	 */
	static final int INTENT_SHARE_PHOTO = 12345;

	private QMGalleryComponent mQPGalleryComponent;
	private QPicQMContext mQPicContext;

	// UI
	private ProgressBar qProgressBar;
	private TextView qPhotoUnavailableTextView;
	private TextView mCaptionTextView;
	private PhotoView photoImageView;

	/**
	 * Holds the temporary file's URI from the moment the chooser starts until its result comes
	 * back.
	 */
	private Uri lastSharedPhotoUri;
	private String mPhotoId;

	public static PhotoFragment newInstance(String photoId) {
		// fragment isn't associated with an activity; do not reference any UI
		// components and they will be null
		PhotoFragment frag = new PhotoFragment();

		// add arguments to the fragment to be accessed later
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_PHOTO_ID, photoId);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected void initData() {
		super.initData();
		// Relies on arguments set by newInstance. Arguments are restored when the system recreates
		// the fragment, so the id is not lost.
		mPhotoId = getArguments()
				.getString(PhotoFragment.BUNDLE_KEY_PHOTO_ID); // get info of the
																// photo being
																// displayed
																// from the
																// arguments
		mQPGalleryComponent = (QMGalleryComponent) qmComponent;
		mQPicContext = getQMQuickEvent().getQPicContext();
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Order matters: the views must be found before styleViews and bindContents use their
		// fields.
		setupFragment(mView);
		styleViews();
		bindContents();
	}

	@Override
	protected void setupFragment(View view) {
		qProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		qPhotoUnavailableTextView = (TextView) view
				.findViewById(R.id.photoUnavailableTextView);
		mCaptionTextView = (TextView) view
				.findViewById(R.id.photoCaptionTextView);
		photoImageView = (PhotoView) view.findViewById(R.id.picture);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		final QMPhoto qPhoto = mQPGalleryComponent.getPhotoDAO().init(
				mPhotoId);
		// For a photo that does not exist, the host title is cleared and the progress bar and
		// caption are left as they are.
		if (qPhoto.exists()) {
			qProgressBar.setVisibility(View.GONE);
			qPhotoUnavailableTextView.setVisibility(View.INVISIBLE);
			// The large image is preferred and the medium one is the fallback; the small URL is
			// never used here. When neither is set, the unavailable text is shown.
			if (!TextUtils.isEmpty(qPhoto.getLargeImageUrl())) {
				String val = qPhoto.getLargeImageUrl();
				mQPicContext
				.with(mContext)
				.load(val)
				.placeholder(R.drawable.image_photo_placeholder)
				.into(photoImageView, getLoadedCallback());
			} else if (!TextUtils.isEmpty(qPhoto.getMediumImageUrl())) {
				String val = qPhoto.getMediumImageUrl();
				mQPicContext
				.with(mContext)
				.load(val)
				.placeholder(R.drawable.image_photo_placeholder)
				.into(photoImageView, getLoadedCallback());
			} else {
				qPhotoUnavailableTextView.setVisibility(View.VISIBLE);
			}	
			TextUtility.setText(mCaptionTextView, qPhoto.getComment());
			// Tapping the photo toggles the host activity's header bar.
			photoImageView.setOnPhotoTapListener(getFragmentOnClickListener());
		} else {
			((GalleryDetailsFragmentActivity) getActivity())
					.setActivityTitle("");
		}
		// The model is invalidated once its fields have been read, whichever branch ran.
		qPhoto.invalidate();
	}

	private Callback getLoadedCallback() {
		return new Callback() {

			@Override
			public void onSuccess() {
				// getActivity() can be null if the fragment was detached before the load finished,
				// so the host is skipped in that case.
				GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity)getActivity();
				if(activity != null){
					// The photo is marked loaded before the menu is invalidated, so the rebuilt
					// menu sees this photo as loaded.
					activity.markPhotoAsLoaded(mPhotoId);
					activity.invalidateOptionsMenu();
				}
			}
			
			@Override
			public void onError() {
				GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity)getActivity();
				if(activity != null){
					// A failed load refreshes the menu without marking the photo loaded.
					activity.invalidateOptionsMenu();
				}
			}
		};
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mCaptionTextView,
				styleSheet.getPhotoGalleryCaptionColor());
		TextUtility.setTextColor(qPhotoUnavailableTextView,
				styleSheet.getPhotoGalleryUnavailablePhotoTextColor());
		mView.setBackgroundColor(styleSheet.getPhotoViewBackgroundColor());
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.gallery_photo;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Activity and fragment have been created and the view's hierarchy is
		// instantiated it is now safe to reverence view components
		super.onActivityCreated(savedInstanceState);
	}

	private PhotoViewAttacher.OnPhotoTapListener getFragmentOnClickListener() {
		return new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				GalleryDetailsFragmentActivity currentFragmentActivity = ((GalleryDetailsFragmentActivity) getActivity());
				currentFragmentActivity.showHideHeaderBar();
			}
		};
	}

	@Override
	public boolean handleObserverMessage(int observerEvent, String dataObjectId) {
		// Returns true only when a save or share was started; every other path returns false.
		boolean handled = true;
		if (mQPGalleryComponent != null
				&& mQPGalleryComponent.getPhotoDAO() != null) {
			QMPhoto photo = mQPGalleryComponent.getPhotoDAO().init(dataObjectId);
			if (photo.exists()) {
				// The drawing cache is a fallback bitmap. It is replaced by the view's own bitmap
				// whenever the drawable is a BitmapDrawable.
				photoImageView.buildDrawingCache();
				
				String photoTitle = photo.getComment();
				Bitmap drawingCache = photoImageView.getDrawingCache();
				// prefer the displayed bitmap over the drawing cache
				Drawable drawable = photoImageView.getDrawable();
				if(drawable instanceof BitmapDrawable){
					drawingCache = ((BitmapDrawable) drawable).getBitmap();
				}
				if (observerEvent == GalleryDetailsFragmentActivity.PHOTO_SAVE) {
					mQPGalleryComponent.savePhotoToDefaultDeviceGalleryDirectory(mContext,
							photoTitle, drawingCache);
					photo.invalidate();
				} else if (observerEvent == GalleryDetailsFragmentActivity.PHOTO_SHARE) {
					// A null URI means the temporary copy could not be written, so no chooser
					// opens and the event counts as unhandled.
					lastSharedPhotoUri = mQPGalleryComponent.savePhotoToTempGalleryDirectory(photoTitle,
							drawingCache);
					if (lastSharedPhotoUri != null) {
						photo.invalidate();
						Intent shareIntent = mQPGalleryComponent.getShareIntent(mContext,
								lastSharedPhotoUri, photoTitle);
						String label = localer.getString(L.LABEL_PHOTO_SHARE);
						Intent intent = Intent.createChooser(shareIntent, label);
						// Starting from the fragment routes the result back to this fragment's
						// onActivityResult, where the temporary file is removed.
						startActivityForResult(intent, INTENT_SHARE_PHOTO);
					} else {
						photo.invalidate();
						handled = false;
					}
				} else {
					photo.invalidate();
					handled = false;
				}
			} else {
				photo.invalidate();
				handled = false;
			}	
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INTENT_SHARE_PHOTO && lastSharedPhotoUri != null) {
			// The temporary copy is deleted whenever the chooser returns, whatever the result
			// code.
			File toBeDeleted = new File(lastSharedPhotoUri.toString());
			if (toBeDeleted.exists()) {
				toBeDeleted.delete();
			}
		}
	}
}
