/*
 * Shows a dialog listing photo sources (gallery, camera and, when allowed, removal) and forwards
 * the chosen option to a listener. The listener is resolved in onAttach, preferring the target
 * fragment over the host activity. It must be set before onCreateDialog builds the option list,
 * because that list asks the listener whether removal is allowed. Each click calls at most one
 * listener method and then dismisses the dialog.
 */
package com.dralatix.conference.settings.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class PhotoChooseSourceDialogFragment extends QMDialogFragment {
	
	public static final int INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 222;
	public static final int INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE = 122;
	/**
	 * Resolved in onAttach; every later method uses it without a null check.
	 */
	private PhotoChooseListener mListener;
	public final static String TAG = PhotoChooseSourceDialogFragment.class.getName();
	/**
	 * Passed as-is to the listener when the camera option is picked.
	 */
	private Uri cameraOutputUri;
	
	public static PhotoChooseSourceDialogFragment newInstance() {
		PhotoChooseSourceDialogFragment frag = new PhotoChooseSourceDialogFragment();
		return frag;
	}
	
	public interface PhotoChooseListener {
		public void requestPhotoFromCamera(Uri cropFromPhotoUri);
		public void requestPhotoFromGallery();
		public void removeAttendeePhoto();
		public boolean canRemoveAttendeePhoto();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A target fragment that does not implement the listener throws ClassCastException, which
		// is swallowed so the activity gets tried next.
		if (getTargetFragment() != null) {
			try {
				mListener = (PhotoChooseListener) getTargetFragment();
			} catch (Exception e) {
			}
		}
				
		if (mListener == null) {
			try {
				mListener = (PhotoChooseListener) getActivity();
			} catch (Exception e) {
			}
		}

		// Fails at attach time rather than with a NullPointerException later, when the dialog is
		// built or clicked.
		if (mListener == null) {
			throw new IllegalArgumentException("The actiivty or target fragment must implement " + PhotoChooseListener.class.getSimpleName());
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

            return ActivityUtility.getAlertDialogBuilder(mContext)
                            .setTitle(mLocaler.getString(L.LABEL_EDIT_PHOTO))
                            .setItems(getEditPhotoOptions(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Indexes follow the array order from getEditPhotoOptions, so
                                    // case 2 can only be reached when removal was offered;
                                    // reordering either side breaks the mapping.
                                    switch (which) {
                                        case 0: { // Choose from gallery
                                            mListener.requestPhotoFromGallery();
                                            break;
                                        }
                                        case 1: { // Capture
                                            mListener.requestPhotoFromCamera(PhotoChooseSourceDialogFragment.this.cameraOutputUri);
                                            break;
                                        }
                                        case 2: { // Remove photo
                                            mListener.removeAttendeePhoto();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    // Runs for every index, including unexpected ones, so the
                                    // dialog closes after any tap.
                                    PhotoChooseSourceDialogFragment.this.dismiss();
                                }
                            }).create();
	}
	
	private String[] getEditPhotoOptions() {
		String chooseFromGallery = mLocaler.getString(L.OPTION_CHOOSE_FROM_GALLERY);
		String capturePhoto = mLocaler.getString(L.OPTION_CAPTURE_PHOTO);
		String removePhoto = mLocaler.getString(L.BUTTON_REMOVE_PHOTO);

		// The remove entry is appended last so that indexes 0 and 1 stay the same whether or not
		// it is shown.
		return mListener.canRemoveAttendeePhoto()
				? new String[] {chooseFromGallery, capturePhoto, removePhoto}
				: new String[] {chooseFromGallery, capturePhoto};
	}
}
