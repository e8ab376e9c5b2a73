/*
 * Shows a two-row dialog that lets the user take a new photo or pick an existing one, and reports
 * the choice to a listener as a request code. onAttach resolves that listener before the dialog is
 * built, preferring the target fragment and falling back to the host activity. onCreateDialog maps
 * the tapped row to one of the two codes, and onDismiss tells the same listener that the dialog
 * closed. The row titles are built once per instance from localized strings and then kept in a field.
 */
package com.dralatix.conference.gallery.view.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class GalleryPhotoUploadDialogFragment extends QMDialogFragment {

    public static final String FRAGMENT_IDENTIFIER = "photo_upload";
    public static final String TAG = GalleryPhotoUploadDialogFragment.class.getName();

    /**
     * Values handed to photoUploadOptionSelected: row 0 sends 222 and row 1 sends 111, so a
     * listener can tell the two choices apart by code alone.
     */
    public static final int ACTIVITY_SELECT_IMAGE_REQUEST_CODE = 111;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 222;

    protected QMGalleryComponent mGalleryComponent;

    private GalleryPhotoUploadDialogFragmentListener mListener;

    public interface GalleryPhotoUploadDialogFragmentListener {
        void photoUploadOptionSelected(int requestCode);

        void photoUploadDialogDismissed();
    }

    public static GalleryPhotoUploadDialogFragment newInstance() {
        return new GalleryPhotoUploadDialogFragment();
    }

    public void setCurrentGalleryComponent(QMGalleryComponent component) {
        mGalleryComponent = component;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If either cast fails, the exception is swallowed and mListener stays null, so the next
        // source is tried. When both the target fragment and the activity implement the interface,
        // the target fragment wins.
        if (getTargetFragment() != null) {
            try {
                mListener = (GalleryPhotoUploadDialogFragmentListener) getTargetFragment();
            } catch (Exception e) {

            }
        }
        if (mListener == null) {
            try {
                mListener = (GalleryPhotoUploadDialogFragmentListener)getActivity();
            } catch (Exception e) {

            }
        }
        // Failing on attach means the click handler below can call mListener without checking for
        // null.
        if (mListener == null) {
            throw new IllegalArgumentException("The activity or target fragment must implement " + GalleryPhotoUploadDialogFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = ActivityUtility.getAlertDialogBuilder(mContext)
                .setTitle(mLocaler.getString(L.DIALOG_UPLOAD_PHOTO))
                .setItems(getPhotoUploadOptionTitles(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The which index follows the array order in getPhotoUploadOptionTitles: 0
                        // is the take-photo title and 1 is the gallery title. Reordering the array
                        // without changing this switch would send the wrong code.
                        switch (which) {
                            case 0:
                                mListener.photoUploadOptionSelected(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                                break;
                            case 1:
                                mListener.photoUploadOptionSelected(ACTIVITY_SELECT_IMAGE_REQUEST_CODE);
                                break;
                        }
                    }
                }).create();
        return dialog;
    }

    /**
     * The field belongs to this instance, so it is filled on the first call for this dialog and
     * reused only by it. It keeps the strings mLocaler returned at that first call.
     */
    private String[] mPhotoUploadOptionTitles;

    private String[] getPhotoUploadOptionTitles() {
        if (mPhotoUploadOptionTitles == null) {
            String chooseFromGallery = mLocaler.getString(L.OPTION_CHOOSE_FROM_GALLERY);
            String takePhoto = mLocaler.getString(L.OPTION_CAPTURE_PHOTO);
            mPhotoUploadOptionTitles = new String[] {
                    takePhoto,
                    chooseFromGallery
            };
        }
        return mPhotoUploadOptionTitles;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check keeps dismissal from failing when no listener was resolved.
        if (mListener != null) {
            mListener.photoUploadDialogDismissed();
        }
    }
}
