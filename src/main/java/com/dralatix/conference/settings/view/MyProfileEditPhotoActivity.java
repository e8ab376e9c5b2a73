package com.dralatix.conference.settings.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MyProfileEditPhotoActivity extends QMToolbarFragmentActivity implements MyProfileEditPhotoFragment.MyProfileEditPhotoListener {
	public static final String TAG = MyProfileEditPhotoActivity.class.getName();

	private String mImagePath;
	private boolean mImageIsFromCamera = false;
	private MyProfileEditPhotoFragment mEditPhotoFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_basic);
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		// The activity must be started with extras; otherwise getExtras returns null and this line
		// throws.
		Bundle extras = getIntent().getExtras();
		mImagePath = extras.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
		mImageIsFromCamera = extras.getBoolean(QMBundleKeys.PHOTO_CAMERA,
				false);
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		// The whole launch bundle is forwarded, so the fragment reads the same path, camera and
		// rotation keys.
		mEditPhotoFragment = (MyProfileEditPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (mEditPhotoFragment != null) {
			return;
		}
		mEditPhotoFragment = MyProfileEditPhotoFragment
				.newInstance(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, mEditPhotoFragment).commit();
	}

	@Override
	public void onCannotLoadImage(String imagePath) {

		// TODO alert can't load photo

		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onImageCropped(Bitmap croppedImageBitmap) {
		showProgressDialog(true);
		// The progress dialog stays up until onBitmapScaled hides it. Width and height both use
		// ActivityUtility.convertDipToPx(this, 100), so a non-square crop is stretched to a
		// square.
		ScaleDownAsyncTask scaleTask = new ScaleDownAsyncTask(
				getScaleBitmapCallback(),
				(int) ActivityUtility.convertDipToPx(this, 100));
		scaleTask.execute(croppedImageBitmap);
	}


	public interface ScaleBitmapCallback {
		void onBitmapScaled(Bitmap bitmap);
	}

	private ScaleBitmapCallback getScaleBitmapCallback() {
		return new ScaleBitmapCallback() {
			@Override
			@SuppressWarnings("resource")
			public void onBitmapScaled(Bitmap bm) {
				// getExtras returns a copy of the intent's bundle, so the changes below only take
				// effect once putExtras writes it back.
				Bundle extras = getIntent().getExtras();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 70 has no effect. If compression fails
				// nothing is added, yet the activity still finishes with RESULT_OK.
				if (bm.compress(Bitmap.CompressFormat.PNG, 70, baos)) {
					byte[] imageBytes = baos.toByteArray();
					extras.putByteArray(QMBundleKeys.PHOTO_IMAGE_BYTES,
							imageBytes);

					// The external cache is preferred; getExternalCacheDir returns null when that
					// storage is unavailable.
					File cacheDir = getExternalCacheDir();
					if (cacheDir == null) {
						cacheDir = getCacheDir();
					}
					try {
						Uri imageUri = Uri.fromFile(File.createTempFile("qma",
								".temp", cacheDir));
						String path = imageUri.getPath();
						FileOutputStream fio = new FileOutputStream(path);
						try {
							fio.write(imageBytes);
						} finally {
							fio.close();
						}
						extras.putString(QMBundleKeys.PHOTO_IMAGE_PATH,
								"file://" + path);
					} catch (Exception e) {
						// A failed file write is only logged: the bytes stay in the extras and the
						// old image path is kept.
						QL.tag(qmContext, TAG)
								.e("Couldn't scale image", e);
					}
				}

				showProgressDialog(false);
				getIntent().putExtras(extras);
				setResult(RESULT_OK, getIntent());
				finish();

			}
		};
	}

	/**
	 * Shows the dialog, or removes it by tag; removing does nothing if no dialog is showing.
	 */
	private void showProgressDialog(boolean show) {
		if (show) {
			QMProgressDialogFragment frag = QMProgressDialogFragment
					.newInstance(localer.getString(L.ALERT_LOADING_MESSAGE));
			frag.show(getSupportFragmentManager(),
					QMProgressDialogFragment.TAG);
		} else {
			Fragment frag = getSupportFragmentManager().findFragmentByTag(
					QMProgressDialogFragment.TAG);
			if (frag != null) {
				getSupportFragmentManager().beginTransaction().remove(frag)
						.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Scales off the main thread; onPostExecute runs on the main thread, where the callback can
	 * touch fragments and finish the activity.
	 */
	private class ScaleDownAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {

		private ScaleBitmapCallback mCallback;

		private int newSize;

		public ScaleDownAsyncTask(ScaleBitmapCallback callback, int newSize) {
			this.newSize = newSize;
			mCallback = callback;
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			return Bitmap.createScaledBitmap(params[0], newSize, newSize, true);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mCallback.onBitmapScaled(result);
		}
	}

	@Override
	public void onCancelImageCrop() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
