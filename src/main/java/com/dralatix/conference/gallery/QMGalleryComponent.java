/*
 * Runs the photo gallery section. setup creates data access objects for galleries, photos and
 * flagged content over the shared database manager, builds and injects a network helper, and
 * registers on the event bus; tearDown unregisters. Intent builders route to the list, details,
 * thumbnails and upload screens, tagged with component_id and snapEventAppId, and to the system
 * picker, camera and share targets. Uploads and reports go through the network helper. When a
 * QMGalleryReportEvent arrives, the reported photo is recorded locally and a
 * QMGalleryReportInsertedEvent follows for new entries. Bitmaps can be saved as JPEG to a temp
 * folder on external storage or to the device media store.
 */
package com.dralatix.conference.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.dralatix.app3914.R;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.GalleryDAOImpl;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.service.GalleryNetworkHelper;
import com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl;
import com.dralatix.conference.gallery.view.GalleryListFragment;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.details.GalleryThumbnailsActivity;
import com.dralatix.conference.gallery.view.upload.PhotoUploadActivity;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class QMGalleryComponent extends QMComponentBase implements QMContentReporter {

    /**
     * Config field key; isShareOptionEnabled reads its value as a case-insensitive "true" flag.
     */
    protected static final String HAS_SHARE_FLAG = "enableSharing";

    /**
     * Folder directly under the external storage root that savePhotoToTempGalleryDirectory writes
     * into.
     */
    public static final String TEMP_DIR_NAME = "QMTEMP";

    private GalleryDAO mGalleryDAO;

    private PhotoDAO mPhotoDAO;

    private MyFlaggedContentDAO mMyFlaggedContentDAO;

    /**
     * Used by uploadPhoto and report; setGalleryNetworkHelper can replace the one built in setup.
     */
    protected GalleryNetworkHelper mGalleryNetworkHelper;

    public QMGalleryComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Gallery";
    }

    @Override
    public void setup(Context context) {

        mGalleryDAO = new GalleryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        mPhotoDAO = new PhotoDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        // The helper is given this component, and the injector then fills its dependencies; both
        // happen in setup, before uploadPhoto or report can reach it.
        mGalleryNetworkHelper = new GalleryNetworkHelperImpl(this);
        getInjector().inject(mGalleryNetworkHelper);

        // Registering is what lets onGalleryReportEvent receive events; Otto throws if an object
        // not registered is unregistered, so tearDown should only follow setup.
        QMEventBus.getInstance().register(this);

    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        // Only logs a warning; no gallery data is refetched.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        // Logs only; the callback is never called.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // qmObject is ignored; the details activity gets the component and app ids plus a
        // localized Details title.
        Intent intent = new Intent(context, GalleryDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Event is currently unsupported. Please use getDetailIntent() instead");
        // Returns null, so only getDetailIntent leads to details.
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced; a supplied one is changed in place, and the two id keys are
        // overwritten.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return GalleryListFragment.newInstance(bundle);
    }

    /**
     * Drawable resource used as the empty-gallery background.
     */
    public int getPlaceholderResourceId() {
        return R.drawable.bg_gallery_no_photos;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent for Gallery is currently unsupported.");
        return null;
    }

    public Intent getPhotoUploadViewIntent(Context context) {
        Intent intent = new Intent(context, PhotoUploadActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_PHOTO_UPLOAD));
        return intent;
    }

    public Intent getGalleryThumbnailIntent(Context context) {
        Intent intent = new Intent(context, GalleryThumbnailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return intent;
    }


    public Intent getChoosePhotoFromDeviceIntent(Context context) {
        //to fetch image from gallery
        Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
        i.setType("image/*");

        // EXTRA_LOCAL_ONLY exists from API 11, so it is added only there and above; it asks for
        // images already on the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }

        return i;
    }

    public Intent getChoosePhotoFromCamera(Context context, Uri tempFileUri) {
        //to capture image with the camera
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full picture to tempFileUri, so the caller supplies a writable
        // location and reads the file once the capture returns.
        i.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
        return i;
    }

    public Intent getShareIntent(Context context, Uri contentURI, String caption) {

        // Localized share subject with the app short name filled in, reused for title, subject and
        // the plain "title" key.
        String subject = getLocaler().getString(L.LABEL_PHOTO_SHARE_SUBJECT, getQMQuickEvent().getAppShortName());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("image/jpeg");

        shareIntent.putExtra(Intent.EXTRA_STREAM, contentURI);
        shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra("title", subject);
        shareIntent.putExtra("description", caption);
        // Lets the receiving app read contentURI, needed when it is a content Uri it has no access
        // to.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < resolveInfo.size(); i++) {
            ResolveInfo current = resolveInfo.get(i);
            if (current.activityInfo.packageName.contains("twitter")) {
                break;
            }
        }

        // The caption goes out both as "description" and as EXTRA_TEXT, for targets that read
        // either.
        shareIntent.putExtra(Intent.EXTRA_TEXT, caption);

        return shareIntent;
    }

    public void uploadPhoto(Context context, Bitmap bitmap, String caption, QMCallback<Boolean> callback, QMCallback<Integer> progressCallback) {
        mGalleryNetworkHelper.uploadPhoto(context, bitmap, caption, callback, progressCallback);
    }

    //------ Report methods ------//

    @Override
    public void report(String photoId, QMCallback<String> callback) {
        // Delegates to the network helper, which delivers the outcome to callback.
        mGalleryNetworkHelper.reportPhoto(photoId, callback);
    }

    //------ setters/getters -----//

    public GalleryDAO getGalleryDAO() {
        return mGalleryDAO;
    }

    public void setGalleryDAO(GalleryDAO galleryDAO) {
        this.mGalleryDAO = galleryDAO;
    }

    public PhotoDAO getPhotoDAO() {
        return mPhotoDAO;
    }

    public void setPhotoDAO(PhotoDAO photoDAO) {
        this.mPhotoDAO = photoDAO;
    }

    public void setGalleryNetworkHelper(GalleryNetworkHelper galleryNetworkHelper) {
        this.mGalleryNetworkHelper = galleryNetworkHelper;
    }

    public boolean isShareOptionEnabled() {
        // equalsIgnoreCase on the constant handles null, so a missing field gives false, while
        // "TRUE" or "true" gives true.
        return "true".equalsIgnoreCase(getField(HAS_SHARE_FLAG));
    }

    public Uri savePhotoToTempGalleryDirectory(String fileName, Bitmap image) {
        try {
            // An empty name falls back to notitle: "photo" saves as photo.jpg and "" as
            // notitle.jpg; an existing file of the same name is overwritten.
            fileName = TextUtility.isEmpty(fileName) ? "notitle" : fileName;

            String filenameForPhoto = fileName + ".jpg";

            // Gives a path like <external root>/QMTEMP/.
            String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TEMP_DIR_NAME + "/";
            File outputDirectory = new File(directoryPath);
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs();

                // The .nomedia marker tells media scanners to skip the folder, and it is created
                // only together with a new folder.
                File noMediaFile = new File(outputDirectory, ".nomedia");
                noMediaFile.createNewFile();
            }

            File outputFile = new File(outputDirectory, filenameForPhoto);
            FileOutputStream fos = new FileOutputStream(outputFile);
            // Quality 100 is the highest JPEG setting, trading file size for detail.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Uri fileUri = Uri.fromFile(outputFile);
            return fileUri;
        } catch (FileNotFoundException e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("File not found in save", e);
        } catch (IOException e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("IOException in save", e);
        }
        return null;
    }

    public void savePhotoToDefaultDeviceGalleryDirectory(Context context, String fileName, Bitmap image) {
        // fileName serves as both the media store title and its description; the Uri that
        // insertImage returns is not kept.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), image, fileName, fileName);
    }

    public MyFlaggedContentDAO getMyFlaggedContentDAO() {
        return mMyFlaggedContentDAO;
    }

    //------ Subscribe methods ------//

    @Subscribe
    public void onGalleryReportEvent(final QMGalleryReportEvent event) {
        // Loads the reported photo by id and records it as "Photos" content for the photo's
        // attendee. The inserted event is posted only when insertIfNotExist returns true, so a
        // photo already recorded posts nothing.
        QMPhoto photo = mPhotoDAO.init(event.mPhotoId);
        if(mMyFlaggedContentDAO.insertIfNotExist(photo.getAttendeeId(), "Photos", photo)) {
            QMEventBus.getInstance().post(new QMGalleryReportInsertedEvent());
        }
    }

    public String getListHeaderMessage(Context ctx) {
        // Localized empty-gallery message with the component title filled in.
        return getLocaler().getString(L.LABEL_EMPTY_GALLERY, getTitle());
    }

    public String getListTitle(Context ctx) {
        // Always null; no list title is supplied.
        return null;
    }
}
