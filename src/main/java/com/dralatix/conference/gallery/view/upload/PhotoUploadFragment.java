/*
 * Lets the user preview a chosen photo, turn it in 90-degree steps, write a caption and upload it
 * through the gallery component. initData binds the views, and initUI decodes the image from the
 * arguments and wires the rotate buttons and the caption counter. The send menu item opens a
 * yes/no dialog, and a positive answer runs contributePhoto. That method bakes the accumulated
 * rotation into a copy of the bitmap, starts the upload with a callback and shows a progress
 * dialog. The callback recycles the copy and then, on the UI thread, closes the progress dialog
 * and either posts an upload event and leaves, or shows a connection error.
 */
package com.dralatix.conference.gallery.view.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryOnPhotoUploadEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.io.IOException;
import java.io.InputStream;

public class PhotoUploadFragment extends QMFragment implements AlertDialogFragmentListener {

	private static final String TAG = PhotoUploadFragment.class.getName();
	
	/**
	 * Passed to the confirmation dialog both as its dialog id and as the target request code. The
	 * positive and negative handlers below do not check it.
	 */
	private static final int DIALOG_CONFIRM_UPLOAD = 987;
	private final static String DIALOG_TAG_UPLOAD_PHOTO = "PhotoUpload";
	protected EditText mCaptionView;
	protected TextView mCaptionCountTextView;
	protected ImageView mImageView;
	protected ImageButton mRotateLeftButton;
	protected ImageButton mRotateRightButton;
	/**
	 * Source image decoded in initUI, shown in the preview and recycled in onDestroy.
	 */
	protected Bitmap mYourSelectedImage = null;
	/**
	 * Rotated copy built for each upload and recycled in the upload callback.
	 */
	protected Bitmap mTempBitmapForUpload = null;
	private QMGalleryComponent qmGalleryComponent;
	/**
	 * Accumulated preview rotation in degrees. rotateImage keeps it between -270 and 270, and it
	 * is applied to the real pixels only at upload.
	 */
	private int mRotationInt = 0;
	
	private static final int CAPTION_MAX_CHARACTERS = 140;

	public static PhotoUploadFragment newInstance(Bundle args) {
        PhotoUploadFragment frag = new PhotoUploadFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void initData() {
        super.initData();
        qmGalleryComponent = (QMGalleryComponent )qmComponent;
        mImageView = (ImageView) mView.findViewById(R.id.imageView);
        mRotateLeftButton = (ImageButton) mView.findViewById(R.id.rotateLeftButton);
        mRotateRightButton = (ImageButton) mView.findViewById(R.id.rotateRightButton);
        mCaptionView = (EditText) mView.findViewById(R.id.captionView);
        mCaptionCountTextView = (TextView) mView.findViewById(R.id.captionCharacterCount);
        mImageView.setAdjustViewBounds(true);
        // Caps the preview at a quarter of the window height and half its width, with the aspect
        // ratio kept by setAdjustViewBounds. On a 1080x1920 window the preview is at most 540 wide
        // and 480 tall.
        mImageView.setMaxHeight(ActivityUtility.getWindowHeight(mContext) / 4);
        mImageView.setMaxWidth(ActivityUtility.getWindowWidth(mContext) / 2);
        mCaptionView.setHint(localer.getString(L.LABEL_PHOTO_DESCRIPTION));
    }

    @Override
    protected void initUI() {
        super.initUI();
        styleViews();
        Bundle extras = getArguments();
        // Without arguments there is no image to show, so the screen is left at once.
        if (extras == null) {
            ActivityUtility.showDebugMessage(mContext, "ERROR No bundle in intent");
            requestReturnToPreviousState();
            return;
        }


        // A path is used in preference to raw bytes when both keys are present.
        if (extras.containsKey(QMBundleKeys.PHOTO_IMAGE_PATH)) {
            String imagePath = extras.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
            Uri imageUri = Uri.parse(imagePath);
            boolean bitmapLoaded = false;
            // Decoding is retried after an OutOfMemoryError with inSampleSize 1, 2, 3 and then 4,
            // each step shrinking width and height. For example, a 4000x3000 photo at 2 decodes to
            // about 2000x1500, a quarter of the pixels. After 4 the loop ends with
            // mYourSelectedImage still null.
            int imageUploadingSamplingRate = 1;
            while (mYourSelectedImage == null && imageUploadingSamplingRate <= 4) {
                try {
                    if (!bitmapLoaded) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = imageUploadingSamplingRate;
                        mYourSelectedImage = null; // in case we are trying to sample again
                        InputStream imageStream = BitmapDrawableUtility.getImageFileInputStream(mContext, imageUri);
                        try {
                            mYourSelectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                        } finally {
                            if (imageStream != null) {
                                try {
                                    imageStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        // The rotation reported for this URI is applied once here so the preview
                        // starts upright. The unrotated bitmap is then recycled, since only the
                        // rotated one is kept.
                        float rotation = BitmapDrawableUtility.getRotationForImageUri(mContext, qmContext, imageUri);
                        if (rotation != 0 && mYourSelectedImage != null) {
                            Bitmap rotatedBitmap = BitmapDrawableUtility.rotateBitmap(mYourSelectedImage, rotation);
                            mYourSelectedImage.recycle();
                            mYourSelectedImage = rotatedBitmap;
                        }
                        if (mYourSelectedImage != null)
                            bitmapLoaded = true;
                        else
                            imageUploadingSamplingRate++;
                    }
                } catch (OutOfMemoryError e) {
                    imageUploadingSamplingRate++;
                } catch (IOException e) {
                    ActivityUtility.showShortToastMessage(mContext, "Unable to load photo.");
                    requestReturnToPreviousState();
                    return;
                }
            }
        } else if (extras.containsKey(QMBundleKeys.PHOTO_IMAGE_BYTES)) {
            byte[] imageBlob = extras.getByteArray(QMBundleKeys.PHOTO_IMAGE_BYTES);
            mYourSelectedImage = BitmapFactory.decodeByteArray(imageBlob, 0, imageBlob.length);
        }

        // A null bitmap here covers a failed decode at every sample size, a null byte decode, and
        // arguments that carry neither key.
        if (mYourSelectedImage != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Draws the image view in a software layer instead of a hardware one, on API
                // levels that have layer types.
                mImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            mImageView.setImageBitmap(mYourSelectedImage);
        } else {
            requestReturnToPreviousState();
            ActivityUtility.showLongToastMessage(mContext, localer.getString(L.ALERT_PHOTO_SIZE_TOO_BIG));
        }

        mRotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two buttons differ only in sign: -90 turns the preview counter-clockwise and
                // 90 turns it clockwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rotateImage(-90);
                    }
                });
            }
        });
        mRotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rotateImage(90);
                    }
                });
            }
        });

        mCaptionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the limit, e.g. 12/140. The limit is displayed
                // here but not enforced.
                int currentCharacters = s.length();
                mCaptionCountTextView.setText(currentCharacters + "/" + CAPTION_MAX_CHARACTERS);
            }
        });

        TextUtility.setText(mCaptionCountTextView, mCaptionCountTextView.getText().length() + "/" + CAPTION_MAX_CHARACTERS);

    }

    @Override
    protected void styleViews() {

        Drawable D = DrawableUtility.getDrawable(mContext, "image_main_bg_blurred.png", qmQuickEvent);
		if (D != null)
            mView.setBackgroundDrawable(D);
		
		QMStyleSheet styleSheet = getStyleSheet();
		mCaptionView.setBackgroundColor(styleSheet.getBackgroundColor());
		mCaptionView.setTextColor(styleSheet.getTitleColor());
		mCaptionView.setHintTextColor(styleSheet.getTitleColor());
		mCaptionView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));


		mCaptionCountTextView.setTextColor(styleSheet.isThemeTransparent() ?
                getResources().getColor(R.color.text_count_transparent) : getResources().getColor(R.color.text_count_opaque));
        mCaptionCountTextView.setBackgroundColor(styleSheet.getBackgroundColor());

        mRotateLeftButton.setBackgroundColor(styleSheet.getBackgroundColor());
        mRotateRightButton.setBackgroundColor(styleSheet.getBackgroundColor());

        BitmapDrawableUtility.styleImageView(mRotateLeftButton, styleSheet.getTitleColor());
        BitmapDrawableUtility.styleImageView(mRotateRightButton, styleSheet.getTitleColor());

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.upload_photo;
    }

    private void rotateImage(int degrees) {

        try {

            // Animates from the current angle to the new one around the view's centre.
            // setFillAfter holds the view at the end angle, so each animation must start from the
            // updated mRotationInt or the image would jump.
            RotateAnimation rotateAnimation = new RotateAnimation(mRotationInt, mRotationInt + degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(100);
            rotateAnimation.setFillAfter(true);

            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });

            mRotationInt += degrees;

            // Turns a full rotation back into 0 so the value stays between -270 and 270. For
            // example, 270 plus 90 gives 360, which becomes 0, and the next animation then starts
            // at 0, which looks the same as 360.
            if (mRotationInt != 0 && mRotationInt % 360 == 0) {
                mRotationInt = 0;
            }

            mImageView.startAnimation(rotateAnimation);
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuId = item.getItemId();

        switch (menuId)
        {
            case R.id.send:
                uploadPhotoAction();
                break;
            default:
                break;
        }

        // The send item still returns the superclass result after opening the confirmation dialog.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean providesOptionsMenu()
    {
        return true;
    }

    private void uploadPhotoAction() {
        QMAlertDialogFragment confirmationDialogFragment = QMAlertDialogFragment.newInstance(
                DIALOG_CONFIRM_UPLOAD, null,
                localer.getString(L.ALERT_CONFIRM_TITLE),
                localer.getString(L.ALERT_PHOTO_UPLOAD_MESSAGE),
                localer.getString(L.LABEL_YES),
                localer.getString(L.LABEL_NO));
        confirmationDialogFragment.setTargetFragment(this, DIALOG_CONFIRM_UPLOAD);
        confirmationDialogFragment.show(getFragmentManager(), TAG);
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle args)
    {
        contributePhoto();
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle args)
    {
        // Do nothing
    }

    private void contributePhoto() {
        // Nothing is uploaded and no progress dialog is shown unless the device counts as online
        // for this action.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            String comments = mCaptionView.getText().toString();

            // The preview only animated the view, so the user's rotation is applied to the pixels
            // here. The result is a separate bitmap held in mTempBitmapForUpload until the
            // callback runs.
            mTempBitmapForUpload = BitmapDrawableUtility.rotateBitmap(mYourSelectedImage, mRotationInt);

            qmGalleryComponent.uploadPhoto(mContext, mTempBitmapForUpload, comments, getUploadCallback(), getUploadProgressCallback());

            qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(QMGalleryComponent.getComponentName(), "sent:primary");

            // The progress dialog is shown after the upload call returns, and the callback removes
            // it by the same tag.
            showUploadProgressDialog();
        }
    }

    private QMCallback<Boolean> getUploadCallback()
    {
        return new QMCallback<Boolean>()
        {
            @Override
            public void done(Boolean aBoolean, Exception e) {

                // The copy is recycled first, on whatever thread the callback runs, because it is
                // no longer needed whether the upload succeeded or failed.
                if (mTempBitmapForUpload != null && !mTempBitmapForUpload.isRecycled()) {
                    mTempBitmapForUpload.recycle();
                }

                // Success needs both no exception and a true result; every other outcome is
                // reported as a connection error.
                if ((e == null) && aBoolean) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissUploadProgressDialog();
                            ActivityUtility.showShortToastMessage(mContext,
                                    localer.getString(L.ALERT_PHOTO_UPLOAD_DONE_MESSAGE));

                            QMGalleryOnPhotoUploadEvent event = new QMGalleryOnPhotoUploadEvent();
                            // The event is posted on the shared bus before this screen closes, so
                            // any subscriber can react to the new photo.
                            QMEventBus.getInstance().post(event);

                            requestReturnToPreviousState();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissUploadProgressDialog();
                            ActivityUtility.showShortToastMessage(mContext,
                                    localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    });
                }
            }
        };
    }

    private QMCallback<Integer> getUploadProgressCallback()
    {
        // Progress updates are accepted and ignored.
        return new QMCallback<Integer>()
        {
            @Override
            public void done(Integer integer, Exception e) {
            }
        };
    }

    private void showUploadProgressDialog() {
        QMProgressDialogFragment progressDialogFragment = QMProgressDialogFragment
                .newInstance(localer.getString(L.LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO));
        launchDialog(progressDialogFragment, DIALOG_TAG_UPLOAD_PHOTO);
    }

    private void dismissUploadProgressDialog() {
        // Finds the progress dialog by the tag used in showUploadProgressDialog.
        // commitAllowingStateLoss lets the removal go through even when the callback arrives after
        // the fragment's state was saved, where a plain commit would throw.
        Fragment fragment = getFragmentManager().findFragmentByTag(DIALOG_TAG_UPLOAD_PHOTO);
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected String getAnalyticsViewKey()
    {
        return "compose:primary";
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Frees the decoded source image; the upload copy is freed by the upload callback instead.
        if (mYourSelectedImage != null) {
            mYourSelectedImage.recycle();
        }
    }

}
