/*
 * Shows one document's details and lets the user open it, download it, cancel a download, and add
 * it to or remove it from a personal documents list. initData loads the document from the "ID"
 * argument and builds the detail helper. A download tap goes through downloadDocument, which
 * either opens a copy already on disk while offline or hands the URL to the shared file
 * downloader. Progress and completion events come over the event bus, are matched by a tag made
 * from the component name and object id, and are posted to the UI thread. The favourites menu item
 * needs the my-documents component and may send the user to login first, then resumes the add or
 * remove when login returns OK.
 */
package com.dralatix.conference.documents.view.details;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.SearchFile;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;

@Deprecated
public class DocumentDetailsFragment extends QMDetailsViewFragment implements DocumentDownloadActionListener, AlertDialogFragmentListener {

    /**
     * Dialog id handled by the positive and negative button callbacks; a positive answer on this
     * dialog launches the login screen.
     */
    public static final int DIALOG_LOGIN_ALERT_MY_BRIEFCASE = 4;
    public static final String DIALOG_TAG = "documentDetailsDialogs";
    private static final String FOLDER_NAME = "/DralaTix/";
    private static final int LOGIN_INTENT_CODE = 200;
    /**
     * Set by doesDocumentExists when a matching file is found; it is kept across calls and read by
     * downloadDocument right after that check.
     */
    private File documentFile = null;
    /**
     * Set by a cancel tap and read by the download callback so a cancelled download is not opened;
     * both callback paths reset it to false.
     */
    private boolean mHasCancelledDownload = false;
    private QMDocumentsComponent qmDocumentsComponent;
    private QMDocument mDocument;
    private DocumentDetailViewFragmentHelper mDocumentDetailFragmentHelper;
    private QMMyDocumentsComponent mQMMyDocumentsComponent;
    private DocumentDAO mDocumentDAO;
    private MyDocumentDAO mMyDocumentDAO;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        qmDocumentsComponent = (QMDocumentsComponent) qmComponent;
        mDocumentDAO = qmDocumentsComponent.getDocumentDAO();
        // Null when the event has no my-documents component; mMyDocumentDAO then stays null too.
        mQMMyDocumentsComponent = (QMMyDocumentsComponent) getQMQuickEvent().getQMComponentsByName().get(QMMyDocumentsComponent.getComponentName());
        if (mQMMyDocumentsComponent != null) {
            mMyDocumentDAO = mQMMyDocumentsComponent.getMyDocumentDAO();
        }
        // Without arguments, mDocument and mDetailObject stay unset, and later calls such as
        // getDocumentNotificationTag rely on mDetailObject.
        if (bundle != null) {
            long _id = bundle.getLong("ID");
            mDocument = mDocumentDAO.init(_id);
            mDetailObject = mDocument;
        }

        // A failing helper constructor is only logged here; the null check below then turns it
        // into an IllegalArgumentException, so the fragment never runs without a helper.
        try {
            mDocumentDetailFragmentHelper = new DocumentDetailViewFragmentHelper(getQMQuickEvent(), this);
            mDetailViewFragmentHelper = mDocumentDetailFragmentHelper;
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the DAO again if it was not set before the fragment resumed.
        if(mDocumentDAO == null){
            mDocumentDAO = ((QMDocumentsComponent)qmComponent).getDocumentDAO();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onDocumentProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        // Every registered subscriber receives every progress event, so the tag keeps only the
        // events for this document's download.
        if (getDocumentNotificationTag().equals(event.tag)) {
            int progressPercentage = event.percentage;
            updateProgressBar(progressPercentage);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onDocumentDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        if (getDocumentNotificationTag().equals(event.tag)) {

            // An exception or a reported failure shows the toast, then control falls through so
            // the view is still rebound below.
            if (event.exception != null || !event.isSuccess) {

                if (event.exception != null) {
                    QL.with(qmQuickEvent.getQMContext(), this).key("Document Download").e("Could not download document with id " + mDetailObject.getObjectId(), event.exception);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_WIFI));
                    }
                });
            }

            // Runs on both success and failure, so the progress display is always replaced by the
            // download button again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindContents();
                    mDocumentDetailFragmentHelper.showDownloadButton();
                }
            });
        }
    }


    /**
     * Events can arrive off the UI thread, so the progress update is posted to it.
     */
    private void updateProgressBar(final int percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDocumentDetailFragmentHelper.updateProgress(percentage);
            }
        });
    }

    private void downloadDocument() {
        String docUrl = mDocument.getDocumentUrl();
        // when offline, open a previously downloaded copy if one exists; otherwise download it
        if (!TextUtils.isEmpty(docUrl) && !ActivityUtility.isOnline(mContext) && doesDocumentExists(docUrl)) {
            // documentFile was just set by doesDocumentExists, so this opens the file that check
            // found.
            openExistingDocument(documentFile.getAbsolutePath());
        }
        else if (!TextUtils.isEmpty(docUrl)) {
                // now download the file
            qmQuickEvent.getFileDownloader().downloadFile(getOnFileDownloadCompleteCallback(), docUrl, getFilePath(docUrl), getDocumentNotificationTag());
        }
        else {
            ActivityUtility.showShortToastMessage(mContext, "No document url found");
        }
    }

    /**
     * Get the filename for a given document
     */
    private String getFileName(String url) {
        // The name is the app name with spaces and dots turned into underscores, then "_" and the
        // URL's hashCode. For example, an app name "My Conf 2.0" and a hash of -123 give
        // "My_Conf_2_0_-123". The hash can be negative, and the name has no file extension.
        String docFileName = getString(R.string.AppName);
        String docHash = String.valueOf(url.hashCode());
        docFileName = docFileName.replace(" ", "_");
        docFileName = docFileName.replace(".", "_");
        docFileName = docFileName + "_" + docHash;

        return docFileName;
    }

    private String getFilePath(String docUrl) {
        // Downloads go into FOLDER_NAME under the external storage root, named by getFileName.
        File dir = Environment.getExternalStorageDirectory();
        String docFileName = getFileName(docUrl);
        return dir.getPath() + FOLDER_NAME + docFileName;
    }

    private boolean doesDocumentExists(String docUrl) {

        String docFileName = getFileName(docUrl);
        if (!docUrl.startsWith("http")) {
            docUrl = "http://" + docUrl;
        }

        File dir = Environment.getExternalStorageDirectory();
        File files = new File(dir.getPath() + FOLDER_NAME);
        // Creates the folder if it is missing, so the listing below runs against a real directory.
        if (!files.exists()) {
            files.mkdirs();
        }
        // SearchFile filters the folder listing by the expected file name.
        FilenameFilter filenameFilter = new SearchFile(docFileName);
        File[] fileList = files.listFiles(filenameFilter);
        // listFiles returns null if the folder cannot be read. Otherwise the first match is used,
        // and any extra matches are only logged.
        if (fileList != null && fileList.length != 0) {
            documentFile = fileList[0];
            if (fileList.length > 1) {
                QL.with(qmQuickEvent.getQMContext(), this).e("There are more than one file named : " + docFileName + " in the folder " + dir.getPath() + FOLDER_NAME);
            }
        }

        // A directory with the expected name is deleted. File.delete removes only an empty
        // directory, and after a successful delete the exists check below returns false.
        if (documentFile != null && documentFile.isDirectory()) {
            documentFile.delete();
        }

        // True only when a file reference was found and that file is still on disk.
        return !(documentFile == null || !documentFile.exists());
    }

    private void openExistingDocument(String filePath) {
        // startActivity needs the fragment to be attached, so a detached fragment does nothing.
        if (isAdded()) {
            try {
                Intent openIntent = ActivityUtility.getOpenDocumentIntent(filePath);
                // A null intent and a missing handler both end in the same "no app available"
                // toast.
                if (openIntent != null) {
                    startActivity(openIntent);
                } else {
                    ActivityUtility.showShortToastMessage(mContext, getString(R.string.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
                }
            } catch (ActivityNotFoundException e) {
                ActivityUtility.showShortToastMessage(mContext, getString(R.string.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
            }
        }
    }

    /**
     * On an error the callback logs it, clears the cancel flag and opens nothing. On success it
     * opens the file on the UI thread unless the user cancelled in the meantime.
     */
    protected QMCallback<File> getOnFileDownloadCompleteCallback() {
        return new QMCallback<File>() {
            @Override
            public void done(final File file, final Exception e) {
                if (e != null) {
                    QL.with(qmQuickEvent.getQMContext(), this).e("Failed to get document " + e.getMessage());
                    mHasCancelledDownload = false;
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mHasCancelledDownload) {
                            openExistingDocument(file.getAbsolutePath());
                        }
                        mHasCancelledDownload = false;
                    }
                });
            }
        };
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Bus events reach this fragment only between this registration and the unregister call
        // below.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    protected String getDocumentNotificationTag() {
        // The tag is the component name followed directly by the object id, with no separator. The
        // same tag starts a download, cancels it and filters its bus events.
        return QMDocumentsComponent.getComponentName() + mDetailObject.getId();
    }

    // Listeners

    @Override
    public void onViewDocumentDownloadClick() {
        downloadDocument();
    }

    @Override
    public void onCancelDownloadClick() {
        qmQuickEvent.getFileDownloader().cancelDownloadFile(getDocumentNotificationTag());
        // The flag is set after the cancel request, so a completion callback that still arrives
        // will not open the file.
        mHasCancelledDownload = true;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_document_detail, menu);
        updateOptionsMenuTitle(menu);
        MenuItem addToFavoriteItem = menu.findItem(R.id.add_to_favourite);
        addToFavoriteItem.setVisible(getMenuItemIsVisible(R.id.add_to_favourite));
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        if (itemId == R.id.add_to_favourite) {
            QMComponent myDocumentsComponent = qmQuickEvent.getQMComponentsByName().get(QMMyDocumentsComponent.getComponentName());
            // Shown only when the my-documents component exists, is configured and is visible.
            return (myDocumentsComponent != null && myDocumentsComponent.isConfigured() && myDocumentsComponent.isVisible());
        } else {
            return super.getMenuItemIsVisible(itemId);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Finds the favourites item and switches its icon and title depending on whether the
        // database lists this document for the current attendee.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.add_to_favourite) {
                QMComponent myDocumentsComponent = qmQuickEvent.getQMComponentsByName().get(QMMyDocumentsComponent.getComponentName());
                // Uses the component name as the label when the component itself is missing.
                String myDocumentsTitle = QMMyDocumentsComponent.getComponentName();
                if (myDocumentsComponent != null) {
                    myDocumentsTitle = myDocumentsComponent.getTitle();
                }
                if (mMyDocumentDAO != null && mMyDocumentDAO.isMyFavouriteInDB(qmQuickEvent.getQMUserManager().getUserAttendeeId(),
                        mDocumentDAO.getObjectTypeName(),
                        mDetailObject.getObjectId())) {
                    item.setIcon(R.drawable.button_remove_bookmark);
                    item.setTitle(getQMQuickEvent().getLocaler().getString(L.LABEL_REMOVE_FROM_COMPONENT, myDocumentsTitle));
                } else {
                    item.setIcon(R.drawable.button_add_bookmark);
                    item.setTitle(getQMQuickEvent().getLocaler().getString(L.LABEL_ADD_TO_COMPONENT, myDocumentsTitle));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The favourites item is handled here and returns true; every other item goes to the
        // superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.add_to_favourite:
                showAddRemoveDocumentDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void showAddRemoveDocumentDialog() {
        // When login is required, the login screen opens instead. On RESULT_OK, onActivityResult
        // calls this method again so the add or remove continues.
        if (isLoginRequired()) {
            launchLogOn();
        } else {
            if (mMyDocumentDAO.isMyFavouriteInDB(qmQuickEvent.getQMUserManager().getUserAttendeeId(),
                    mDocumentDAO.getObjectTypeName(),
                    mDetailObject.getObjectId())) {
                removeDocumentFromFavorites();
            } else {
                addDocumentToFavorites();
            }
        }

    }

    protected boolean isLoginRequired() {
        // Assumes mQMMyDocumentsComponent is present; login is required only when the component
        // asks for it and no user is logged in.
        return mQMMyDocumentsComponent.isLoginRequired() && !qmQuickEvent.getQMUserManager().getUserLoggedIn();
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, android.os.Bundle bundle) {
        switch (dialogId) {
            case DIALOG_LOGIN_ALERT_MY_BRIEFCASE:
                launchLogOn();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, android.os.Bundle bundle) {
        // Declining the login dialog does nothing; declining any other dialog refreshes the menu.
        switch (dialogId) {
            case DIALOG_LOGIN_ALERT_MY_BRIEFCASE:
                break;
            default:
                invalidateOptionsMenu();
                break;
        }
    }

    void addDocumentToFavorites() {
        try {
            // Analytics are reported only if the add call does not throw. The menu is invalidated
            // either way, so its icon is rebuilt from the database.
            mQMMyDocumentsComponent.addToMyDocuments(getUICallback(), mDocument, qmQuickEvent.getQMUserManager().getUserAttendeeId());
            reportAnalyticsWithName(QMMyDocumentsComponent.getComponentName(), "add:primary", mDetailObject.getObjectId());
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).w(String.format("Could not add document [%s] to favorites", mDocument.getDocumentId()));
        }
        invalidateOptionsMenu();
    }

    void removeDocumentFromFavorites() {
        try {
            mQMMyDocumentsComponent.removeFromMyDocuments(getUICallback(), mDocument, qmQuickEvent.getQMUserManager().getUserAttendeeId());
            reportAnalyticsWithName(QMMyDocumentsComponent.getComponentName(), "delete:primary", mDetailObject.getObjectId());
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).w(String.format("Could not remove document [%s] from favorites", mDocument.getDocumentId()));
        }
        invalidateOptionsMenu();
    }

    void launchLogOn() {
        Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
        // The result comes back to onActivityResult with LOGIN_INTENT_CODE.
        startActivityForResult(logOnIntent, LOGIN_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Only a successful login with this request code retries the favourites action; all other
        // results go to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOGIN_INTENT_CODE) {
                showAddRemoveDocumentDialog();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The callback ignores both the result and any exception and always refreshes the view on the
     * UI thread.
     */
    protected QMCallback<Boolean> getUICallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        };
    }
}
