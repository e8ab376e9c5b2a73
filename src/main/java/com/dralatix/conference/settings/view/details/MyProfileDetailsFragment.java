/*
 * Shows and edits the signed-in user's own attendee profile in a detail view, with options-menu
 * actions for saving, changing the photo, and logging in or out. initData finds the settings,
 * attendees and like-minded components, loads the user's attendee record through the attendees
 * DAO, and takes a profile helper from the settings component that renders the fields and returns
 * them as a map. Saving sends that map to the settings component, and a callback persists the
 * result and shows a toast. A photo change goes from gallery or camera, through the edit-photo
 * activity, to an upload. The pending path and an uploaded flag survive instance state and are
 * replayed in onStart. initData must run before the menu, save and photo code, because they use
 * the components and helper it sets.
 */
package com.dralatix.conference.settings.view.details;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.languages.AvailableLanguagesFragmentActivity;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.settings.view.MyProfileEditPhotoActivity;
import com.dralatix.conference.settings.view.MyProfilePhotoActionListener;
import com.dralatix.conference.settings.view.MyProfileViewFragmentHelper;
import com.dralatix.conference.settings.view.PhotoChooseSourceDialogFragment;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMEditTextDialogFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the edit-text, alert and photo-source listener interfaces, so the dialogs it shows
 * with itself as target fragment report their results back here.
 */
public class MyProfileDetailsFragment extends QMDetailsViewFragment implements
        QMEditTextDialogFragment.EditTextDialogFragmentListener, AlertDialogFragmentListener,
        MyProfilePhotoActionListener, PhotoChooseSourceDialogFragment.PhotoChooseListener {

    public static final String TAG = MyProfileDetailsFragment.class.getName();
    /**
     * The signed-in user's record, re-created in initData for the user's attendee id and
     * invalidated there and in onDestroy. The photo callbacks write image URLs into it and save
     * it.
     */
    private QMAttendee mAttendee = null;
    /**
     * The same object as the inherited mDetailViewFragmentHelper, cast to the profile type.
     * initData throws if it is still null, so every later method relies on it being set.
     */
    private MyProfileViewFragmentHelper mProfileFragmentHelper;
    /**
     * URI of the file the camera app writes to. It is set in requestPhotoFromCamera and read back
     * when the capture result arrives, because that result carries no image data of its own.
     */
    private Uri mProfilePhotoChooseUriTemp;

    /**
     * Dialog codes. DIALOG_FIELD_BIO is the field id given to the edit-text dialog and matched in
     * onEditTextDialogComplete. The like-minded code lets onPositiveButtonClicked skip saving for
     * that notification.
     */
    public static final int DIALOG_FIELD_BIO = 66;
    public static final int DIALOG_ALERT_SAVE_ERROR = 67;
    public static final int DIALOG_ALERT_LIKE_MINDED_NOTIFICATION = 68;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The two like-minded
     * codes have no branch there, so an OK result for either one does nothing in this fragment.
     */
    private static final int INTENT_LOGIN = 56;
    private static final int INTENT_PHOTO_CROP = 57;
    private static final int INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE = 122;
    private static final int INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 222;
    private static final int INTENT_SINGLE_LIKE_MINDED_SET_REQUEST_CODE = 322;
    private static final int INTENT_MULTIPLE_LIKE_MINDED_SET_REQUEST_CODE = 422;
    private static final int INTENT_LANGUAGE_REQUEST_CODE = 522;

    private AttendeeDAO mAttendeeDAO;
    private QMAttendeesComponent mAttendeesComponent;
    private QMSettingsComponent mSettingsComponent;
    protected QMLikeMindedComponent mLikeMindedComponent;
    private QMUserManager mUserManager;
    /**
     * Pending photo. It first holds the cropped image URI, and after a successful upload it holds
     * the server URL with the flag set to true. onStart uses the pair to choose between uploading
     * again and only redisplaying.
     */
    private String mPathToPhotoToUpload;
    private boolean mPhotoToUploadHasBeenUploadedSuccessfully = false;

    /**
     * With null arguments the fragment keeps no argument bundle. The photo flows later copy
     * getArguments() into their intents, and handleLogoutAction and the login result pass it to a
     * new instance.
     */
    public static MyProfileDetailsFragment newInstance(Bundle arguments) {
        MyProfileDetailsFragment frag = new MyProfileDetailsFragment();
        if (arguments != null) {
            frag.setArguments(arguments);
        }
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Finishes a photo change that was interrupted. If the crop result arrived while the
        // fragment was stopped, or the fragment was recreated, the flag is false and the upload
        // runs now. If the upload had already succeeded, only the server URL is shown and stored
        // again.
        if (!TextUtils.isEmpty(mPathToPhotoToUpload)) {
            if (mPhotoToUploadHasBeenUploadedSuccessfully) {
                setMyProfilePhoto(mPathToPhotoToUpload);
            } else {
                uploadAttendeePhoto(mPathToPhotoToUpload);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The return value of the super call is ignored, and the inherited mView is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // Both values are read only when the path key exists, matching onSaveInstanceState,
            // which writes them only for a non-empty path. The flag defaults to false, so a lone
            // path causes a re-upload.
            if (savedInstanceState.containsKey(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH)) {
                mPathToPhotoToUpload = savedInstanceState
                        .getString(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH);
                mPhotoToUploadHasBeenUploadedSuccessfully = savedInstanceState
                        .getBoolean(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_HAS_BEEN_UPLOADED, false);
            }
        }

        return mView;
    }

    @Override
    protected void initData() {
        // The base setup runs first. Components are then looked up by name in the quick event, and
        // the settings component also becomes the inherited qmComponent.
        super.initData();
        qmComponent = getQMQuickEvent().getQMComponentsByName().get(QMSettingsComponent.getComponentName());
        mSettingsComponent = (QMSettingsComponent) qmComponent;
        mAttendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByName().get(
                QMAttendeesComponent.getComponentName());
        mLikeMindedComponent = (QMLikeMindedComponent) getQMQuickEvent().getQMComponentsByName().get(
                QMLikeMindedComponent.getComponentName());
        // Releases any record loaded by an earlier call before it is replaced with a freshly
        // initialised one.
        if (mAttendee != null) {
            mAttendee.invalidate();
        }
        // An existing DAO is kept. Otherwise it comes from the attendees component, which must be
        // present here.
        if (mAttendeeDAO == null) {
            mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
        }
        mUserManager = qmQuickEvent.getQMUserManager();
        mAttendee = mAttendeeDAO.init(mUserManager.getUserAttendeeId());

        // Any failure here is only logged, including a helper of a different type that fails the
        // cast. The null check below then turns a missing helper into an IllegalArgumentException
        // on the first call.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mProfileFragmentHelper = (MyProfileViewFragmentHelper) mDetailViewFragmentHelper;
            mProfileFragmentHelper.attachFragment(this);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mProfileFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the "
                    + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Titles are set first, and then each inflated item is shown or hidden by
        // getMenuItemIsVisible. The login title is updated again in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_my_profile_details, menu);
        updateOptionsMenuTitle(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        boolean isVisible = true;

        switch (itemId) {
            case R.id.myProfileDetailsSave:
                isVisible = isMyProfileSaveEnabled();
                break;

            case R.id.myProfileDetailsCamera:
                isVisible = (isCameraEnabled() && isUserLoggedIn());
                break;

            case R.id.myProfileDetailsLogin:
                isVisible = (mAttendeesComponent != null);
                break;

            default:
                /** get the common menu item visibility values from the base class */
                isVisible = super.getMenuItemIsVisible(itemId);
                break;
        }
        return isVisible;
    }

    /**
     * Looks for the general list item named photo. If either its isEditable or its isVisible field
     * does not parse as true (a missing value counts as false), the method returns false at once.
     * If no photo item exists, only the device camera feature decides. For example, isEditable
     * "true" with no isVisible value gives false.
     */
    private boolean isCameraEnabled() {
        boolean hasCamera = false;
        ArrayList<QMListItem> listItems = mAttendeesComponent.getComponentGeneralListItems();
        for (QMListItem listItem : listItems) {
            if (TextUtils.equals(listItem.getName(), AttendeeDetailsAttributeTitle.photo.name())) {

                String isEditable = listItem.getField(AttendeeDetailsAttribute.isEditable.name());
                String isVisible = listItem.getField(AttendeeDetailsAttribute.isVisible.name());
                if (!TextUtility.parseBoolean(isEditable, false) || !TextUtility.parseBoolean(isVisible, false)) {
                    return hasCamera;
                }
                break;
            }
        }
        PackageManager pm = mContext.getPackageManager();
        if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            hasCamera = true;
        }
        return hasCamera;
    }

    private boolean isMyProfileSaveEnabled() {
        return mAttendeesComponent != null && isUserLoggedIn();
    }

    private boolean isUserLoggedIn() {
        // Gives false until initData has set the user manager.
        return mUserManager != null && mUserManager.getUserLoggedIn();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.myProfileDetailsLogin) {
                if (isUserLoggedIn()) {
                    item.setTitle(localer.getString(L.BUTTON_LOGOUT));
                } else {
                    item.setTitle(localer.getString(L.BUTTON_LOGIN));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.myProfileDetailsSave:
                handleSaveAction();
                break;

            case R.id.myProfileDetailsCamera:
                requestUpdatePhoto();
                break;

            case R.id.myProfileDetailsLogin:
                handleLoginLogoutClick(mUserManager);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void handleSaveAction() {
        // Does nothing further when isOnlineForAction reports no connection.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            if (mAttendeesComponent == null) {
                ActivityUtility
                        .showShortToastMessage(mContext, localer.getString(L.ALERT_ERROR_SUBMITTING_CONTENT));
            } else {
                // The field map comes from the helper, which reads the values currently on screen.
                Map<String, String> myProfileInfo = mProfileFragmentHelper.getAttendeeFieldMap();
                saveSettings(myProfileInfo);
            }
        }
    }

    private void saveSettings(Map<String, String> myProfileInfo) {
        QMSettingsComponent settingsComponent;
        // Prefers the qmComponent set in initData, and falls back to a lookup by name.
        if (qmComponent != null) {
            settingsComponent = (QMSettingsComponent) qmComponent;
        } else {
            settingsComponent = (QMSettingsComponent) qmQuickEvent.getQMComponentsByName().get(
                    QMSettingsComponent.getComponentName());
        }

        String emailString = myProfileInfo.get(AttendeeDetailsAttributeTitle.email.name());
        // The save is blocked only when all four conditions hold: the email is in the map, its
        // format is invalid, the field is visible and editable, and it differs from the stored
        // email. For example, an invalid email that is unchanged from the stored one is still
        // sent.
        if (emailString != null
                && !TextUtility.isEmailValid(emailString)
                && (mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.email.name()) && mAttendeesComponent
                        .isFieldEditable(AttendeeDetailsAttributeTitle.email.name()))
                && !emailString.equals(mAttendee.getEmail())) {
            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.LABEL_INVALID_EMAIL));
        } else {
            if (settingsComponent != null) {
                // The dialog is shown under the shared progress tag, so updateUICallback can
                // remove it through dismissProgressDialog.
                QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance(localer
                        .getString(L.ALERT_SAVING));
                progressDialog.setCancelable(true);
                progressDialog.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);

                settingsComponent.saveMyProfile(updateUICallback(), myProfileInfo, null);
            } else {
                QL.with(qmContext, this).e("There is no settings component in the xml definition. Component Missing");
            }
        }
    }

    @Override
    public void requestUpdatePhoto() {
        PhotoChooseSourceDialogFragment dialogFrag = PhotoChooseSourceDialogFragment
                .newInstance();
        dialogFrag.setTargetFragment(this, 5);
        dialogFrag.show(getFragmentManager(),
                PhotoChooseSourceDialogFragment.TAG);
    }

    @Override
    public void removeAttendeePhoto() {
        QMProgressDialogFragment progressDialog = QMProgressDialogFragment
                .newInstance(localer.getString(L.ALERT_REMOVING_PHOTO));
        progressDialog.setCancelable(true);
        progressDialog.show(getChildFragmentManager(),
                QMProgressDialogFragment.TAG);
        if (mSettingsComponent != null) {
            mSettingsComponent.removeMyProfilePhoto(removePhotoCallback(), null);
        } else {
            QL.with(qmContext, this).e("There is no settings component in the xml definition. Component Missing");
        }
    }

    @Override
    public boolean canRemoveAttendeePhoto() {
        String imageUrl = mAttendee.getAttendeePhotoUrl();
        return !TextUtils.isEmpty(imageUrl);
    }

    private QMCallback<Boolean> removePhotoCallback() {
        // Both branches post their UI work through runOnUiThread. A failure shows the exception
        // text as a toast when that text is non-empty.
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean success, final Exception exception) {
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            setMyProfilePhoto(null);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            String errorMsg = exception.toString();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ActivityUtility.showSmartToastMessage(mContext, errorMsg);
                            }
                        }
                    });
                }
            }
        };
    }

    private void dismissProgressDialog() {
        // isAdded guards getChildFragmentManager, which needs an attached fragment.
        // commitAllowingStateLoss lets a late callback remove the dialog even after state was
        // saved. The lookup uses the shared tag, so it removes whichever progress dialog is
        // showing: save, upload, remove or opt-in.
        if (isAdded()) {
            Fragment frag = getChildFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
            if (frag != null) {
                getChildFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void requestPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        startActivityForResult(intent, INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE);
    }

    @Override
    public void requestPhotoFromCamera(Uri tempPhotoUri) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new temporary output URI is created for each capture. EXTRA_OUTPUT makes the camera
        // app write the full image there, so onActivityResult reads this field instead of the
        // result intent.
        mProfilePhotoChooseUriTemp = BitmapDrawableUtility.getTempImageOutputFileUri(mContext, qmContext);

        /** Set the output directory of the file where it will be saved **/
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mProfilePhotoChooseUriTemp);
        startActivityForResult(captureIntent, INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The parameter shadows the field of the same name. The current login state decides which
     * action runs.
     */
    private void handleLoginLogoutClick(QMUserManager mUserManager) {
        if (!mUserManager.getUserLoggedIn()) {
            handleLoginAction();
        } else {
            handleLogoutAction();
        }
    }
    
    private void handleLoginAction() {
        // Checks the login state again. The logon intent's component_id extra is copied into a
        // bundle and put back on the same intent. An OK result under INTENT_LOGIN rebuilds this
        // fragment.
        if (!qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
            Bundle bundle = new Bundle();
            Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
            bundle.putString("component_id", logOnIntent.getStringExtra("component_id"));
            logOnIntent.putExtras(bundle);
            startActivityForResult(logOnIntent, INTENT_LOGIN);
        }
    }

    /**
     * Nothing happens if no logon component is configured. With global login the app moves to the
     * component's post-logout intent. Otherwise a fresh instance with the same arguments replaces
     * this one in R.id.content, so initData reloads the attendee and the menu for the logged-out
     * user.
     */
    private void handleLogoutAction() {
        QMLogonComponent logonComponent = (QMLogonComponent) qmQuickEvent.getQMComponentsByName().get(QMLogonComponent.getComponentName());
        if (logonComponent != null) {
            logonComponent.logout();
            if (qmQuickEvent.isGlobalLogin()) {
                Intent intent = logonComponent.getIntentAfterLogout(mContext);
                startActivity(intent);
            } else {
                MyProfileDetailsFragment updatedFragment = MyProfileDetailsFragment.newInstance(getArguments());

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content, updatedFragment);
                transaction.commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here. Any other result goes to the base class, while an OK
        // result with an unmatched code is dropped. Photo flow: gallery or camera opens
        // MyProfileEditPhotoActivity with path, rotation and the fragment arguments, and its
        // result becomes the photo to upload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_LOGIN) {
                // Replaces this fragment with a new instance, so the profile is reloaded for the
                // user who just logged in.
                MyProfileDetailsFragment updatedFragment = MyProfileDetailsFragment.newInstance(getArguments());
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content, updatedFragment);
                transaction.commit();
            } else if (requestCode == INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE) {

                // The picked content URI is passed as a string path. The rotation is read from the
                // image so the editor can orient it.
                Uri selectedImage = data.getData();
                int rotation = BitmapDrawableUtility.getRotationForImageUri(mContext, qmContext, selectedImage);
                Intent intent = new Intent(mContext, MyProfileEditPhotoActivity.class);
                Bundle bundle = new Bundle();
                String path = selectedImage.toString();

                bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, path);
                bundle.putInt(QMBundleKeys.PHOTO_ROTATION, rotation);
                bundle.putAll(getArguments());
                intent.putExtras(bundle);
                startActivityForResult(intent, INTENT_PHOTO_CROP);

            } else if (requestCode == INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {

                // Uses the stored temporary URI, because the camera wrote there. PHOTO_CAMERA
                // marks the source for the edit activity.
                int rotation = BitmapDrawableUtility.getRotationForImageUri(mContext, qmContext, mProfilePhotoChooseUriTemp);
                Intent intent = new Intent(mContext, MyProfileEditPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, mProfilePhotoChooseUriTemp.toString());
                bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
                bundle.putInt(QMBundleKeys.PHOTO_ROTATION, rotation);
                bundle.putAll(getArguments());
                intent.putExtras(bundle);
                startActivityForResult(intent, INTENT_PHOTO_CROP);

            } else if (requestCode == INTENT_PHOTO_CROP) {

                // setPathToPhotoToUpload clears the uploaded flag. If the fragment is not yet
                // started, the upload is left to onStart, which sees the path with a false flag,
                // so the photo is uploaded exactly once.
                Bundle returnData = data.getExtras();
                String croppedPhotoUri = returnData.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
                setPathToPhotoToUpload(croppedPhotoUri);
                if (getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.STARTED)) {
                    uploadAttendeePhoto(croppedPhotoUri); // the result came after onStart (apps targeting API 29+)
                }
            } else if (requestCode == INTENT_LANGUAGE_REQUEST_CODE) {
                // Reloads the view after the language activity returns OK.
                refresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setPathToPhotoToUpload(String pathToPhotoToUpload) {
        // A new path always means a new upload is due.
        mPathToPhotoToUpload = pathToPhotoToUpload;
        mPhotoToUploadHasBeenUploadedSuccessfully = false;
    }

    private void uploadAttendeePhoto(final String croppedPhotoUri) {
        // With no connection nothing is sent, but the pending path stays set with a false flag, so
        // a later onStart tries again.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            Bitmap bitmap = BitmapDrawableUtility.getBitmapFromPath(mContext, qmContext, croppedPhotoUri);
            byte[] bitmapBytes = BitmapDrawableUtility.getBitmapBytes(bitmap);

            // Null bytes mean the image at the path could not be decoded or encoded. The user gets
            // a generic error, and no progress dialog is shown.
            if (bitmapBytes == null) {
                QL.with(qmContext, this).w("Could not update My Profile photo with image from " + croppedPhotoUri);
                ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_ERROR_MESSAGE));
            } else {

                QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance(localer
                        .getString(L.LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO));
                progressDialog.setCancelable(true);
                progressDialog.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);

                // The upload sends the image bytes with an empty argument map. The URL comes from
                // the settings component, and the callback below handles the server's new photo
                // URL.
                Map<String, String> uploadArgs = new HashMap<String, String>();
                String uploadUrl = ((QMSettingsComponent) getQMComponent()).getPhotoUploadURL();
                if (qmComponent == null) {
                    qmComponent = qmQuickEvent.getQMComponentsByName().get(QMSettingsComponent.getComponentName());
                }
                ((QMSettingsComponent) qmComponent).updateMyProfilePhoto(getPhotoUploadCompletionCallback(), mContext,
                        uploadUrl, bitmapBytes, uploadArgs, null);
            }
        }
    }

    private void setMyProfilePhoto(String imagePathUrl) {
        // Null and empty input both become an empty string, which clears the photo. The widget is
        // updated before the save, so it changes even when saving the record fails and is only
        // logged.
        String url;
        if (!TextUtils.isEmpty(imagePathUrl)) {
            url = imagePathUrl;
        } else {
            url = "";
        }

        mProfileFragmentHelper.updateImageWidget(url);

        try {
            mAttendee.setSmallImageUrl(url);
            mAttendee.setMediumImageUrl(url);
            mAttendee.setLargeImageUrl(url);
            mAttendee.save();
        } catch (Exception e) {
            QL.with(qmContext, this).w("Could not update user image path values.", e);
        }
    }

    private QMCallback<String> getPhotoUploadCompletionCallback() {
        return new QMCallback<String>() {

            @Override
            public void done(final String newUrl, final Exception exception) {
                // An exception shows an error toast and closes the progress dialog. No exception
                // together with an empty URL or a null attendee leads to no action.
                if (exception != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showSmartToastMessage(mContext,
                                    localer.getString(L.ALERT_ERROR_SUBMITTING_CONTENT));
                            dismissProgressDialog();
                        }
                    });
                } else if (!TextUtility.isEmpty(newUrl) && mAttendee != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The URLs are set here and again inside setMyProfilePhoto, which also
                            // updates the widget and saves a second time.
                            mAttendee.setSmallImageUrl(newUrl);
                            mAttendee.setMediumImageUrl(newUrl);
                            mAttendee.setLargeImageUrl(newUrl);
                            try {
                                mAttendee.save();
                                setMyProfilePhoto(newUrl);
                                // Storing the server URL with the flag set to true makes onStart
                                // only redisplay it after a restart, instead of uploading again.
                                mPathToPhotoToUpload = newUrl;
                                mPhotoToUploadHasBeenUploadedSuccessfully = true;
                            } catch (Exception e) {
                                ActivityUtility
                                        .showSmartToastMessage(mContext,
                                                localer.getString(L.ALERT_ERROR_SUBMITTING_CONTENT));
                                QL.with(qmContext, this).w("Could not save updated Image url - " + newUrl, e);
                            }
                            // Runs after either a successful save or a failed one, so the dialog
                            // is always closed on this path.
                            dismissProgressDialog();
                        }
                    });
                }
            }
        };
    }

    private QMCallback<Boolean> updateUICallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean success, Exception exception) {
                // On success the helper saves the attendee before the UI work is posted. A failure
                // there is only printed, and the success toast still appears.
                if (success) {
                    try {
                        mProfileFragmentHelper.saveAttendee();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();

                            // The toast is skipped when the fragment is no longer attached.
                            if (isAdded()) {
                                ActivityUtility.showShortToastMessage(mContext,
                                        localer.getString(L.LABEL_SAVE_SETTING_SUCCESS));
                            }
                        }
                    });

                } else {
                    // The server's response data is passed through localer before the check below.
                    final String errorMsg = localer.getString(((NetworkManagerException) exception).getResponseData());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                String message;
                                // This exact server text selects the localized email-in-use alert.
                                // Any other non-empty text gives the generic save-failed message,
                                // and empty text shows no toast.
                                if (TextUtils.equals(errorMsg, "Sorry, that email is already in use")) {
                                    message = localer.getString(L.ALERT_EMAIL_IN_USE);
                                } else {
                                    message = localer.getString(L.ALERT_PROFILE_SAVE_FAILED_MESSAGE);
                                }
                                ActivityUtility.showSmartToastMessage(mContext, message);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Invalidates the attendee before the base teardown runs.
        if (mAttendee != null) {
            mAttendee.invalidate();
        }
        super.onDestroy();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle data) {
        // Every alert except the like-minded notification treats OK as a request to save. The
        // alert is then removed by tag with a plain commit.
        if (requestCode != DIALOG_ALERT_LIKE_MINDED_NOTIFICATION) {
            handleSaveAction();
        }
        Fragment frag = getChildFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG);
        if (frag != null) {
            getChildFragmentManager().beginTransaction().remove(frag).commit();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle data) {
        Fragment frag = getChildFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG);
        if (frag != null) {
            getChildFragmentManager().beginTransaction().remove(frag).commit();
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null outState gets a new local Bundle, so the puts below do not fail.
        if (outState == null) {
            outState = new Bundle();
        }
        if (!TextUtils.isEmpty(mPathToPhotoToUpload)) {
            outState.putString(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH, mPathToPhotoToUpload);
            outState.putBoolean(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_HAS_BEEN_UPLOADED,
                    mPhotoToUploadHasBeenUploadedSuccessfully);
        }
    }

    public void onLanguageSelect() {
        // Passes the app id under snapEventAppId. An OK result refreshes the view through
        // onActivityResult.
        Bundle bundle = new Bundle();
        Intent languageIntent = new Intent(mContext, AvailableLanguagesFragmentActivity.class);
        bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
        languageIntent.putExtras(bundle);
        startActivityForResult(languageIntent, INTENT_LANGUAGE_REQUEST_CODE);
    }

    @Override
    public void launchEditTextDialog(String title, String defaultText) {

        // The bio editor gets a title, the text to edit, a 2000-character limit and
        // DIALOG_FIELD_BIO as its field id. The target request code of 1 is separate from that id.
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.DIALOG_TITLE, title);
        bundle.putInt(QMBundleKeys.DIALOG_EDIT_CONTENT_FIELD_ID, DIALOG_FIELD_BIO);
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT, defaultText);
        bundle.putInt(QMBundleKeys.DIALOG_EDIT_CONTENT_CHARACTER_LIMIT, 2000);

        QMEditTextDialogFragment dialog = QMEditTextDialogFragment.newInstance(bundle);
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), QMEditTextDialogFragment.TAG);
    }

    @Override
    public void onEditTextDialogComplete(int requestCode, String s) {
        // Only the bio field id is acted on. Any other code is ignored.
        switch (requestCode) {
            case DIALOG_FIELD_BIO:
                mProfileFragmentHelper.updateBio(s);
                break;
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_detail_fragment;
    }

    /**
     * Shows a loading dialog and asks the like-minded component for the user's interests. The
     * callback hides the dialog, then opens the category list or shows a failure toast.
     */
    public void retrieveMyInterests() {
        showProgressDialog();
        mLikeMindedComponent.getInterests(getMyInterestsCallback());
    }

    protected QMCallback<Boolean> getMyInterestsCallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean success, Exception e) {

                hideProgressDialog();
                if (success) {
                    launchLikeMindedCategoryList();
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            ActivityUtility.showSmartToastMessage(mContext,
                                    localer.getString(L.ALERT_LIKEMINDED_RETRIEVE_FAILED_MESSAGE));
                        }
                    });
                }
            }
        };
    }

    protected void showProgressDialog() {
        // Uses the same shared progress tag, so hideProgressDialog or dismissProgressDialog can
        // remove it.
        QMProgressDialogFragment qmProgressDialogFragment = QMProgressDialogFragment.newInstance(
                localer.getString(L.ALERT_LOADING_MESSAGE), false);
        qmProgressDialogFragment.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
    }

    protected void hideProgressDialog() {
        // Same tag lookup and state-loss-tolerant removal as dismissProgressDialog.
        if (isAdded()) {
            Fragment frag = getChildFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
            if (frag != null) {
                getChildFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            }
        }
    }

    protected void launchLikeMindedCategoryList() {
        // With exactly one like-minded set, that set is opened directly at position 0 by its id.
        // With none or several, the component's main view opens instead.
        if (mLikeMindedComponent.getNumberOfLikeMindedSets() == 1) {
            Intent singleCategoryIntent = mLikeMindedComponent.getListFragmentInterface().getOnListItemClickedIntent(
                    mContext, 0, mLikeMindedComponent.getSingleSetId(), null);
            startActivityForResult(singleCategoryIntent, INTENT_SINGLE_LIKE_MINDED_SET_REQUEST_CODE);
        } else {
            Intent likeMindedIntent = mLikeMindedComponent.getMainViewIntent(mContext);
            startActivityForResult(likeMindedIntent, INTENT_MULTIPLE_LIKE_MINDED_SET_REQUEST_CODE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the like-minded notice once. It appears only when the component is configured, the
        // user should be alerted and the user has already seen their interests. The flag is then
        // cleared, so later resumes skip it.
        if ((mLikeMindedComponent != null) && (mLikeMindedComponent.isConfigured())) {
            String userAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
            if (mLikeMindedComponent.shouldShowUserAlert(userAttendeeId) && mLikeMindedComponent.getUserHasSeenInterests(userAttendeeId)) {
                // Uses DIALOG_ALERT_LIKE_MINDED_NOTIFICATION, so pressing OK only closes the
                // dialog and does not trigger a profile save.
                QMAlertDialogFragment notificationDialogFragment = QMAlertDialogFragment.newInstance(
                        DIALOG_ALERT_LIKE_MINDED_NOTIFICATION, null, null,
                        localer.getString(L.ALERT_LIKEMINDED_INITIAL_TOAST,
                        mLikeMindedComponent.getTitle(), mAttendeesComponent.getTitle()),
                        localer.getString(L.BUTTON_OK), null);
                notificationDialogFragment.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);

                mLikeMindedComponent.setShouldShowUserToast(userAttendeeId, false);
            }
        }
    }

    public void showOptInDetails(QMOptInComponent optInComponent) {
        // When online, a progress dialog is shown, and the callback closes it whatever the result.
        // When offline, the missing-internet toast is posted to the UI thread.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            showProgressDialog();

            QMCallback<String> showOptInDetailsCallback = new QMCallback<String>() {

                @Override
                public void done(String result, Exception exception) {

                    dismissProgressDialog();
                }
            };
            optInComponent.showOptInDetailsFromMyProfilePage(showOptInDetailsCallback);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ActivityUtility.showMissingInternetToast(mContext);
                }
            });
        }
    }
}
