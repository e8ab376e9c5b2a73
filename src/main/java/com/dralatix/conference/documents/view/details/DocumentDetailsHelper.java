/*
 * Builds the detail screen for one document, a title and description widget above a download
 * button, and handles downloading, opening and bookmarking that document. The constructor looks up
 * the components and registers on the event bus, and teardown unregisters. getWidgetSections must
 * run before the other methods, because it stores the context, the style sheet and the active
 * document that they all read. A button click reaches downloadDocument through the listener, which
 * either opens a cached copy while offline or starts a tagged download. Bus events with that tag
 * then drive the progress bar and restore the button, and the download callback opens the file
 * unless cancel was pressed. Menu methods add or remove the document from the my-documents list,
 * launching log-on first when it is required.
 */
package com.dralatix.conference.documents.view.details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMDownloadProgressButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.button.QMDownloadProgressButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.SearchFile;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The class is its own DocumentDownloadActionListener, so the button's click and cancel actions
 * call back into this instance through mDownloadActionListener.
 */
public class DocumentDetailsHelper extends QMDetailViewFragmentHelper2 implements DocumentDownloadActionListener {

    public static final String DIALOG_TAG = "documentDetailsDialogs";
    public static final int DIALOG_LOGIN_ALERT_MY_BRIEFCASE = 4;
    /**
     * Request code for the log-on activity; the outcome is handled in onActivityResult.
     */
    private static final int LOGIN_INTENT_CODE = 200;

    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Context mContext;

    private QMDocumentsComponent mDocumentsComponent;
    private QMMyDocumentsComponent mMyDocumentsComponent;
    private DocumentDAO mDocumentDAO;
    private MyDocumentDAO mMyDocumentDAO;
    /**
     * The document now shown, set in getInfoAndDownloadSection. The bus handlers skip events while
     * it is null, but the download, cancel and menu code dereference it directly.
     */
    private QMDocument mActiveDocument;

    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMStyleSheet mStyleSheet;
    private QMDownloadProgressButtonWidget mDownloadProgressButtonWidget;
    private DocumentDownloadActionListener mDownloadActionListener;

    /**
     * The file found by doesDocumentExists, which downloadDocument opens when offline; it is only
     * ever replaced, never cleared.
     */
    private File documentFile = null;
    /**
     * Set by a cancel so that a download which still completes is not opened; the download
     * callback resets it after each result.
     */
    private boolean mHasCancelledDownload = false;

    private Localer mLocaler;

    public DocumentDetailsHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mDownloadActionListener = this;
        mLocaler = quickEvent.getLocaler();
        // The components must already be registered on the quick event here, because setup reads
        // them once; a later change needs the setters.
        setup();
    }

    public void teardown() {
        QMEventBus.getInstance().unregister(this);
    }

    public void setDocumentsComponent(QMDocumentsComponent component) {
        mDocumentsComponent = component;
    }

    public void setMyDocumentsComponent(QMMyDocumentsComponent component) {
        mMyDocumentsComponent = component;
    }

    /**
     * A component that is not configured leaves its DAO null, and the favourites and getObject
     * paths then cannot be used. Registering on the bus is what delivers the two Subscribe
     * handlers below.
     */
    public void setup() {
        Map<String, QMComponent> components = mQuickEvent.getQMComponentsByName();

        mDocumentsComponent = (QMDocumentsComponent) components.get(QMDocumentsComponent.getComponentName());
        mMyDocumentsComponent = (QMMyDocumentsComponent) components.get(QMMyDocumentsComponent.getComponentName());

        mDocumentDAO = mDocumentsComponent != null ? mDocumentsComponent.getDocumentDAO() : null;
        mMyDocumentDAO = mMyDocumentsComponent != null ? mMyDocumentsComponent.getMyDocumentDAO() : null;

        QMEventBus.getInstance().register(this);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;

        // A new list on each call, always holding exactly one section.
        mSections = new ArrayList<QMWidgetSectionInterface>();

        // The object must be a QMDocument, otherwise the cast throws ClassCastException.
        mSections.add(getInfoAndDownloadSection((QMDocument) qmObject));
        return mSections;
    }

    protected QMWidgetSectionInterface getInfoAndDownloadSection(QMDocument document){
        // Stored before the widgets are built, so the click action, the progress filtering and the
        // menu all refer to this document.
        mActiveDocument = document;
        QMWidgetSection section = new QMWidgetSection(mContext);

        QMTwoTextWidget documentTitleWidget = new QMTwoTextWidget(mContext, mQMContext, mStyleSheet, null);
        // The title widget gets the rounded top background only when a style sheet exists, while
        // the button below always gets the rounded bottom.
        if(mStyleSheet!=null){
            documentTitleWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
        }
        String documentTitle = document.getTitle();
        String documentDescription = document.getDescription();
        QMPresentationWidgetDataMapper documentTitleDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        documentTitleDataMapper.setTextView1Data(documentTitle);
        documentTitleDataMapper.setTextView1ContentDescription(mContext.getString(R.string.DOCUMENT_DETAIL_TITLE));
        documentTitleDataMapper.setTextView2Data(documentDescription);
        documentTitleDataMapper.setTextView2ContentDescription(mContext.getString(R.string.DOCUMENT_DETAIL_DESCRIPTION));
        documentTitleWidget.setDataMapper(documentTitleDataMapper);

        mDownloadProgressButtonWidget = new QMDownloadProgressButtonWidget(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.DOCUMENT_DETAIL_DOWNLOAD_BUTTON));
        mDownloadProgressButtonWidget.setBackgroundByType(WidgetBackgroundRoundedType.bottom);
        mDownloadProgressButtonWidget.setBackgroundColor(Color.TRANSPARENT);
        String buttonText = mLocaler.getString(L.BUTTON_VIEW_DOCUMENT);
        QMDownloadProgressButtonWidgetDataMapper downloadDocumentButtonWidgetDataMapper = new QMDownloadProgressButtonWidgetDataMapper(buttonText);
        // The click handler ignores its document argument and goes through
        // onViewDocumentDownloadClick, which reads mActiveDocument at the time of the click.
        mDownloadProgressButtonWidget.setItemClick(getDownloadDocumentWidgetAction(mContext, mActiveDocument));
        downloadDocumentButtonWidgetDataMapper.setCancelButtonWidgetAction(getDownloadCancelDocumentWidgetAction(mContext));
        downloadDocumentButtonWidgetDataMapper.setProgressBarContentDescription(mContext.getString(R.string.DOCUMENT_DETAIL_DOWNLOAD_PROGRESS));
        downloadDocumentButtonWidgetDataMapper.setCancelDownloadContentDescription(mContext.getString(R.string.DOCUMENT_DETAIL_DOWNLOAD_CANCEL));
        mDownloadProgressButtonWidget.setDataMapper(downloadDocumentButtonWidgetDataMapper);

        section.addWidget(documentTitleWidget);
        section.addWidget(mDownloadProgressButtonWidget);

        return section;
    }

    QMWidgetAction<QMDocument> getDownloadDocumentWidgetAction(Context context, QMDocument document) {
        return new QMWidgetAction<QMDocument>(context, document) {
            @Override
            public void click(View v, QMDocument obj) throws Exception {
                mDownloadActionListener.onViewDocumentDownloadClick();
            }
        };
    }

    public QMWidgetActionListener getDownloadCancelDocumentWidgetAction(Context context) {
        return new QMWidgetActionListener(context) {
            @Override
            public void onClick(View v) {
                mDownloadActionListener.onCancelDownloadClick();
            }
        };
    }

    /**
     * Touches the widget directly, so it must run on the UI thread after
     * getInfoAndDownloadSection; updateProgressBar provides the thread hop.
     */
    public void updateProgress(int progress){
        mDownloadProgressButtonWidget.updateProgress(progress);
    }

    public void showDownloadButton(){
        mDownloadProgressButtonWidget.showDownloadButton();
    }

    /**
     * Receives progress for every download on the bus, and the tag comparison keeps only this
     * document's. For example, the tag is the component name followed by 42 only for a document
     * whose id is 42.
     */
    @Subscribe
    public void onDocumentProgressUpdate(final QMOnFileDownloadProgressUpdateEvent event) {
        if(mActiveDocument != null && getDocumentNotificationTag(mActiveDocument).equals(event.tag)){
            final int progressPercentage = event.percentage;
            updateProgressBar(progressPercentage);
        }
    }

    @Subscribe
    public void onDocumentDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        if(mActiveDocument != null && getDocumentNotificationTag(mActiveDocument).equals(event.tag)){
            // Either an exception or isSuccess being false counts as a failure, which is logged
            // and shown as the localized wifi alert. In every case the button is restored below,
            // so the progress view does not stay up.
            if (event.exception != null || !event.isSuccess) {
                QL.with(mQuickEvent.getQMContext(), this).key("Document Download").e("Could not download document with id " + mActiveDocument.getObjectId(),
                        event.exception);
                // View and toast work is posted through the fragment's runOnUiThread, whatever
                // thread delivered the event.
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_WIFI));
                    }
                });

            }
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDownloadButton();
                }
            });
        }
    }

    protected void updateProgressBar(final int percentage){
        mFragment.runOnUiThread(new Runnable() {
            public void run() {
                updateProgress(percentage);
            }
        });
    }

    /**
     * Three cases. Offline with a cached copy, it opens that file. Otherwise, if there is a URL,
     * it downloads the file again to the same derived path, even when a copy exists. With an empty
     * URL it shows the unavailable message.
     */
    private void downloadDocument(){
        String docUrl = mActiveDocument.getDocumentUrl();
        // Short-circuit order means doesDocumentExists runs only when offline and the URL is
        // non-empty, so documentFile has just been looked up when it is used on the next line.
        if(!ActivityUtility.isOnline(mContext) && !TextUtils.isEmpty(docUrl) && doesDocumentExists(docUrl)){
            openExistingDocument(documentFile.getAbsolutePath());
        } else if(!TextUtils.isEmpty(docUrl)){
            // The download is tagged so that progress, completion and cancel can be matched to
            // this document, and the callback opens the file afterwards.
            mQuickEvent.getFileDownloader().downloadFile(getOnFileDownloadCompleteCallback(), docUrl, getFilePath(docUrl),
                    getDocumentNotificationTag(mActiveDocument));
        }
        else {
            String msg = mLocaler.getString(L.ALERT_ITEM_UNAVAILABLE_MESSAGE);
            ActivityUtility.showShortToastMessage(mContext, msg);
        }
    }

    /**
     * Deterministic for a given URL, so a later lookup finds an earlier download. An app name "My
     * App 2.0" and a URL whose hashCode is -12345 give "My_App_2_0_-12345". Two URLs with equal
     * hash codes map to the same name.
     */
    private String getFileName(String url){
        String docFileName = mContext.getString(R.string.AppName);
        String docHash = String.valueOf(url.hashCode());
        docFileName = docFileName.replace(" ", "_").replace(".", "_");
        docFileName = docFileName + "_" + docHash;
        return docFileName;
    }

    /**
     * The slashes on both sides let the name be joined straight between the storage root path and
     * the file name.
     */
    private static final String FOLDER_NAME = "/DralaTix/";
    //Return the path of where the file should be downloaded
    private String getFilePath(String docUrl){
        File dir = Environment.getExternalStorageDirectory();
        String docFileName = getFileName(docUrl);

        return dir.getPath()+FOLDER_NAME+docFileName;
    }

    private boolean doesDocumentExists(String docUrl){
        String docFileName = getFileName(docUrl);
        if(!docUrl.startsWith("http")){
            docUrl = "http://" + docUrl;
        }
        File dir = Environment.getExternalStorageDirectory();
        File folder = new File(dir.getPath()+FOLDER_NAME);
        // Creates the folder when missing. listFiles can still return null for a folder that is
        // not a readable directory, which the check below handles.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FilenameFilter filenameFilter = new SearchFile(docFileName);
        File[] fileList = folder.listFiles(filenameFilter);
        // The first match is used; any extra matches are only logged.
        if (fileList != null && fileList.length != 0) {
            documentFile = fileList[0];
            if (fileList.length>1) {
                QL.with(mQuickEvent.getQMContext(), this).e("There are more than one file named : " + docFileName + " in the folder "+dir.getPath()+FOLDER_NAME);
            }
        }
        // A directory with the matching name is not a document. delete removes it only if it is
        // empty, and once it is gone exists() is false and the method returns false.
        if (documentFile!=null && documentFile.isDirectory()) {
            documentFile.delete();
        }
        // True only when documentFile, whether just found or left from an earlier lookup, still
        // exists on disk.
        return !(documentFile == null || !documentFile.exists());
    }

    /**
     * A null intent and a missing activity both end in the same "no app available" toast.
     */
    private void openExistingDocument(String path){
            try {
                Intent intent = ActivityUtility.getOpenDocumentIntent(path);
                if (intent != null) {
                    mContext.startActivity(intent);
                } else {
                    ActivityUtility.showShortToastMessage(mContext, mContext.getString(R.string.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
                }
            } catch (ActivityNotFoundException exception) {
                ActivityUtility.showShortToastMessage(mContext, mContext.getString(R.string.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
            }
    }

    /**
     * On error it only logs and clears the cancel flag. On success it opens the file on the UI
     * thread unless a cancel was requested, then clears the flag so the next download opens
     * normally.
     */
    protected QMCallback<File> getOnFileDownloadCompleteCallback() {
        return new QMCallback<File>() {
            @Override
            public void done(final File file, Exception e) {
                if (e != null) {
                    QL.with(mQuickEvent.getQMContext(), this).e("Failed to get document " + e.getMessage());
                    mHasCancelledDownload = false;
                } else {
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!mHasCancelledDownload) {
                                openExistingDocument(file.getAbsolutePath());
                            }
                            mHasCancelledDownload = false;
                        }
                    });
                }
            }
        };
    }

    /**
     * The one tag shared by the download call, the cancel call and both bus filters, so all four
     * stay matched.
     */
    protected String getDocumentNotificationTag(QMDocument document){
        return QMDocumentsComponent.getComponentName() + document.getId();
    }

    @Override
    public void onViewDocumentDownloadClick() {
        downloadDocument();
    }

    @Override
    public void onCancelDownloadClick() {
        mQuickEvent.getFileDownloader().cancelDownloadFile(getDocumentNotificationTag(mActiveDocument));
        // The flag is set after the cancel request, so if the callback still reports success the
        // file is not opened.
        mHasCancelledDownload = true;
    }

    /**
     * It shows no dialog and toggles the bookmark directly. If log-on is needed it launches
     * log-on, and onActivityResult calls this method again afterwards. It needs both DAOs and
     * mActiveDocument to be non-null.
     */
    protected void showAddRemoveDocumentDialog(){
        if(isLoginRequired()) {
            launchLogOn();
        } else {
            if(mMyDocumentDAO.isMyFavouriteInDB(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDocumentDAO.getObjectTypeName(), mActiveDocument.getObjectId())) {
                removeDocumentFromFavorites(mActiveDocument, mQuickEvent.getQMUserManager().getUserAttendeeId());
            } else {
                addDocumentToFavorites(mActiveDocument, mQuickEvent.getQMUserManager().getUserAttendeeId());
            }
        }
    }

    protected boolean isLoginRequired(){
        // True only when the my-documents component demands log-on and the user is not logged in.
        return mMyDocumentsComponent.isLoginRequired() && !mQuickEvent.getQMUserManager().getUserLoggedIn();
    }

    protected void addDocumentToFavorites(QMDocument document, String attendeeId){
        // Analytics are reported only if addToMyDocuments does not throw. The options menu is
        // invalidated in either case, so onPrepareOptionsMenu redraws the bookmark icon.
        try {
            mMyDocumentsComponent.addToMyDocuments(getUICallback(), document, attendeeId);
            mFragment.reportAnalyticsWithName(QMMyDocumentsComponent.getComponentName(), "add:primary", document.getObjectId());
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).w(String.format("Could not add document [%s] to favorites", document.getDocumentId()));
        }
        mFragment.invalidateOptionsMenu();
    }

    protected void removeDocumentFromFavorites(QMDocument document, String attendeeId){
        // Mirrors addDocumentToFavorites, with the "delete:primary" analytics name.
        try {
            mMyDocumentsComponent.removeFromMyDocuments(getUICallback(), document, attendeeId);
            mFragment.reportAnalyticsWithName(QMMyDocumentsComponent.getComponentName(), "delete:primary", document.getObjectId());
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).w(String.format("Could not remove document [%s] from favorites", document.getDocumentId()));
        }
        mFragment.invalidateOptionsMenu();
    }

    void launchLogOn() {
        Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
        // The log-on result returns through the fragment, which leads to onActivityResult.
        mFragment.startActivityForResult(logOnIntent,
                LOGIN_INTENT_CODE);
    }

    @Override
    public boolean hasOptionsMenu() {
        // Short-circuits, so a missing my-documents component gives no menu rather than an
        // exception.
        return mMyDocumentsComponent != null &&
                mMyDocumentsComponent.isConfigured() &&
                mMyDocumentsComponent.isVisible();
    }

    @Override
    public int getMenuLayout() {
        return R.menu.menu_document_detail;
    }

    @Override
    public String getBackgroundImageUrl(Context context) {
        QMFileManager fileManager = new QMFileManagerCore(context);
        // Resolves a blurred background image in the local Artifacts folder; it is not a network
        // URL.
        String imagePath = fileManager.getCompleteFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_bg_blurred.png");
        return imagePath;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only the bookmark item is changed. The title uses the configured component title and
            // falls back to the component name when the component is missing. The icon and title
            // switch on whether the document is already saved for this attendee.
            if(item.getItemId() == R.id.add_to_favourite){
                QMComponent myDocumentsComponent = mQuickEvent.getQMComponentsByName().get(QMMyDocumentsComponent.getComponentName());
                String myDocumentsTitle = QMMyDocumentsComponent.getComponentName();
                if(myDocumentsComponent != null) {
                    myDocumentsTitle = myDocumentsComponent.getTitle();
                }
                if(mMyDocumentDAO.isMyFavouriteInDB(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDocumentDAO.getObjectTypeName(), mActiveDocument.getObjectId())) {
                    item.setIcon(R.drawable.button_remove_bookmark);
                    item.setTitle(mLocaler.getString(L.LABEL_REMOVE_FROM_COMPONENT, myDocumentsTitle));
                } else {
                    item.setIcon(R.drawable.button_add_bookmark);
                    item.setTitle(mLocaler.getString(L.LABEL_ADD_TO_COMPONENT, myDocumentsTitle));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.add_to_favourite:
                showAddRemoveDocumentDialog();
                // Returning true marks the selection as handled; other items fall through with
                // false.
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public List<String> updateMenuTitles(List<String> menuTitles){
        ArrayList<String> updatedTitles = new ArrayList<String>();
        for(int i=0; i<menuTitles.size(); i++){
            // Each incoming title is treated as a localization key, and the order is kept.
            updatedTitles.add(mLocaler.getString(menuTitles.get(i)));
        }
        return updatedTitles;
    }

    @Override
    public boolean getMenuItemIsVisible(int itemId) {
        boolean visible = true;
        // Only the bookmark item can be hidden, when the my-documents component is absent, not
        // configured or not visible; every other item stays visible.
        if(itemId == R.id.add_to_favourite) {
            QMComponent myDocumentsComponent = mQuickEvent.getQMComponentsByName().get(QMMyDocumentsComponent.getComponentName());
            if(myDocumentsComponent == null || !myDocumentsComponent.isConfigured() || !myDocumentsComponent.isVisible()) {
                visible = false;
            }
        }
        return visible;
    }

    @Override
    public QMObject getObject(long id) {
        // Loads through the documents DAO, so the documents component must be present.
        return mDocumentDAO.init(id);
    }

    @Override
    public boolean onActivityResult(boolean resultCode, Intent data) {
        boolean result;
        // A true result retries the bookmark toggle that launchLogOn deferred; a false result
        // leaves things unchanged.
        if (resultCode) {
            showAddRemoveDocumentDialog();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Ignores both the result and the error and always refreshes the fragment on the UI thread, so
     * the shown state is reloaded after an add or remove.
     */
    protected QMCallback<Boolean> getUICallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFragment.refresh();
                    }
                });
            }
        };
    }
}
