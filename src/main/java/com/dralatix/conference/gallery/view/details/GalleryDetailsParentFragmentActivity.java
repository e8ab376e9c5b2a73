/*
 * Base activity for gallery detail screens that lets the user add a photo, either by taking one
 * with the camera or by picking one from the device, and then hands that image to the photo-upload
 * screen. showUploadOptions opens a two-item dialog built in onCreateDialog. Each item starts an
 * activity for result with its own request code, and onActivityResult matches that code to build
 * the upload intent. The camera path first stores a temporary output URI in outputFileUri and
 * reads it back when the result arrives, so that field is saved and restored with instance state.
 * setupActivity must run first because it assigns qmGalleryComponent.
 */
package com.dralatix.conference.gallery.view.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

import java.io.File;

public abstract class GalleryDetailsParentFragmentActivity extends QMToolbarFragmentActivity {

	// ACTIVITY & DIALOG INTENT REQUEST CODES
	private static final int ACTIVITY_SELECT_IMAGE_REQUEST_CODE = 111;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 222;
	public static final int THUMBNAIL_ACTIVITY_REQUEST_CODE = 131;
	// QM DIALOG CONSTANTS
	protected static final int DIALOG_UPLOAD_PHOTO = 3;

	// COMPONENT
	protected QMGalleryComponent qmGalleryComponent;

	// STATE
	protected Uri outputFileUri = null;

	protected void showUploadOptions() {
		showDialog(DIALOG_UPLOAD_PHOTO);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Array order is part of the contract: the click handler maps index 0 to camera capture
		// and index 1 to the device picker.
		final String[] UPLOAD_OPTIONS = {
				localer.getString(L.OPTION_CAPTURE_PHOTO), // index : 0
				localer.getString(L.OPTION_CHOOSE_FROM_GALLERY) };// index : 1
		Dialog dialog = null;
		switch (id) {
		case DIALOG_UPLOAD_PHOTO:
			String uploadTitle = localer
					.getString(L.DIALOG_UPLOAD_PHOTO);
			dialog = ActivityUtility.getAlertDialogBuilder(this).setTitle(uploadTitle)
					.setItems(UPLOAD_OPTIONS, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 1:
								// PICK A PHOTO FROM THE DEVICE
								Intent pickPhotoIntent = qmGalleryComponent.getChoosePhotoFromDeviceIntent(GalleryDetailsParentFragmentActivity.this);
								startActivityForResult(pickPhotoIntent, ACTIVITY_SELECT_IMAGE_REQUEST_CODE);
								break;
							case 0:
								// The target URI is created before the camera starts so the camera
								// writes into it. It is kept in a field because the capture branch
								// of onActivityResult finds the image through this URI, not
								// through the returned intent.
								outputFileUri = BitmapDrawableUtility
										.getTempImageOutputFileUri(GalleryDetailsParentFragmentActivity.this, qmContext);
								Intent intent = qmGalleryComponent.getChoosePhotoFromCamera(GalleryDetailsParentFragmentActivity.this, outputFileUri);
								startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
								break;
							}
						}
					}).create();
			return dialog;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
		case ACTIVITY_SELECT_IMAGE_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = qmGalleryComponent
						.getPhotoUploadViewIntent(GalleryDetailsParentFragmentActivity.this);
				// The picker returns the chosen image's URI as the result intent's data, and it is
				// forwarded as a string under PHOTO_IMAGE_PATH.
				Uri selectedImage = imageReturnedIntent.getData();
				Bundle bundle = new Bundle();
				String path = selectedImage.toString();
				bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, path);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = qmGalleryComponent
						.getPhotoUploadViewIntent(GalleryDetailsParentFragmentActivity.this);
				Bundle bundle = new Bundle();
				File file = new File(outputFileUri.getPath());
				// Announces the newly written capture file before the upload screen opens.
				BitmapDrawableUtility.notifyImageOutputFileReady(GalleryDetailsParentFragmentActivity.this, file);
				bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, outputFileUri
						.toString());
				// Only the capture branch sets PHOTO_CAMERA, so the upload screen can tell a
				// camera image from a picked one.
				bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		// The component must be a QMGalleryComponent, or this cast throws a ClassCastException.
		qmGalleryComponent = (QMGalleryComponent) this.qmComponent;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outputFileUri != null){
			// Saved so that a camera result can still find its file if the activity is recreated
			// while the camera app is in front.
			outState.putString("cameraImageUri", outputFileUri.toString());
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String cameraImageUri = savedInstanceState.getString("cameraImageUri");
		// A missing or empty value leaves outputFileUri unchanged.
		if(!TextUtils.isEmpty(cameraImageUri)){
			outputFileUri = Uri.parse(cameraImageUri);
		}
	}
}
