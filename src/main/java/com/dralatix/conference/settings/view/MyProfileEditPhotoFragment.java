/*
 * Shows the image named in its arguments inside a CropImageView and passes the user's crop or
 * cancel choice to the host activity through MyProfileEditPhotoListener. An ImageBitmapLoader
 * sized to the window decodes the bitmap off the main thread. Until it arrives, the crop view
 * stays hidden and a progress bar is shown. On destroy the fragment recycles its bitmap and
 * deletes the image file at the given path.
 */
package com.dralatix.conference.settings.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;

public class MyProfileEditPhotoFragment extends QMFragment {

	public static final String TAG = MyProfileEditPhotoFragment.class.getName();

	private CropImageView mCropImageView;

	private String mImagePath;

	private Bitmap mCropImageBitmap;

	private MyProfileEditPhotoListener mListener;

	private boolean mImageIsFromCamera;

	private int mImageRotationInDegrees = 0;

	private LoaderManager.LoaderCallbacks<Bitmap> mLoaderCallback;

	/**
	 * Packs the three values under the same keys that onCreate reads back.
	 */
	public static MyProfileEditPhotoFragment newInstance(String imagePath,
			boolean fromCamera, int rotationDegrees) {
		Bundle args = new Bundle();
		args.putString(QMBundleKeys.PHOTO_IMAGE_PATH, imagePath);
		args.putBoolean(QMBundleKeys.PHOTO_CAMERA, fromCamera);
		args.putInt(QMBundleKeys.PHOTO_ROTATION, rotationDegrees);
		return MyProfileEditPhotoFragment.newInstance(args);
	}

	public static MyProfileEditPhotoFragment newInstance(Bundle args) {
		MyProfileEditPhotoFragment frag = new MyProfileEditPhotoFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement the listener; a failed cast is rethrown as an
		// IllegalArgumentException naming the activity class.
		try {
			mListener = (MyProfileEditPhotoListener) getActivity();
		} catch (Exception e) {
			throw new IllegalArgumentException(getActivity().getClass()
					.getSimpleName()
					+ " must implement "
					+ MyProfileEditPhotoListener.class.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mImagePath = args.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
		mImageIsFromCamera = args
				.getBoolean(QMBundleKeys.PHOTO_CAMERA, false);
		mImageRotationInDegrees = args.getInt(QMBundleKeys.PHOTO_ROTATION, 0);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setupFragment(mView);
		bindContents();
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mCropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		TextUtility.setViewVisibility(mCropImageView, View.INVISIBLE);
		this.setLoadingProgressBarVisible(true);
		// initLoader reuses an existing loader with id 0 rather than creating a new one, and
		// getLoaderCallback returns the same callbacks object every time.
		getLoaderManager().initLoader(0, null, getLoaderCallback());
	}

	private LoaderManager.LoaderCallbacks<Bitmap> getLoaderCallback() {
		if (mLoaderCallback == null) {
			mLoaderCallback = new LoaderManager.LoaderCallbacks<Bitmap>() {

				@Override
				public void onLoaderReset(Loader<Bitmap> loader) {
				}

				@Override
				public void onLoadFinished(Loader<Bitmap> loader,
						Bitmap loadedBitmap) {
					// A null bitmap means decoding failed; the host is told and decides what
					// happens next.
					if(loadedBitmap == null){
						mListener
						.onCannotLoadImage(mImagePath);
					} else //if not, something went unusually wrong, so we leave it for the garbage collector
					  if(mCropImageBitmap == null || mCropImageBitmap.isRecycled()){
							mCropImageBitmap = loadedBitmap;
							mCropImageView.setImageBitmap(loadedBitmap);
							TextUtility.setViewVisibility(mCropImageView,
								View.VISIBLE);

						}

					// The progress bar is hidden whichever way the load ended.
					MyProfileEditPhotoFragment.this.setLoadingProgressBarVisible(false);
				}

				@Override
				public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
					// Height is passed before width, matching the order of ImageBitmapLoader's
					// constructor.
					return new ImageBitmapLoader(mContext, qmContext, mImagePath,
							ActivityUtility.getWindowHeight(mContext),
							ActivityUtility.getWindowWidth(mContext),
							mImageRotationInDegrees);
				}
			};
		}
		return mLoaderCallback;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.photo_crop;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_image_crop, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save hands the cropped region to the host; every other item that reaches here cancels.
		// The event is always consumed.
		switch (item.getItemId()) {
		case R.id.save:
			if (mCropImageBitmap != null) {
				mListener.onImageCropped(mCropImageView.getCroppedImage());
			}
			break;
		default:
			mListener.onCancelImageCrop();
			break;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null && getActivity().isChangingConfigurations()) {
			return;
		}
		if (mCropImageBitmap != null) {
			mCropImageBitmap.recycle();
		}

		String path = mImagePath;
		if (mImagePath.startsWith("file:")) {
			path = mImagePath.substring("file://".length());
		}
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Implemented by the host activity; called from the menu handler and from the loader callback
	 * on the main thread.
	 */
	public static interface MyProfileEditPhotoListener {
		void onImageCropped(Bitmap croppedImage);

		void onCannotLoadImage(String imagePath);

		void onCancelImageCrop();
	}

}
