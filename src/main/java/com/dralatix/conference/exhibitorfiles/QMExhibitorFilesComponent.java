/*
 * Adds PIN-locked exhibitor files on top of the documents component. setup builds one exhibitor
 * DAO and one network helper that shares it, so setup must run before the unlock, count and DAO
 * methods, which otherwise see null fields. Unlock and listing requests go through the helper, and
 * their results come back through QMCallback instances built here. Those callbacks refresh a
 * fragment and show toast messages on the UI thread.
 */
package com.dralatix.conference.exhibitorfiles;

import android.content.Context;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAOImpl;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelper;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class QMExhibitorFilesComponent extends QMDocumentsComponent {

    /**
     * Created in setup and used by both public network methods; null until setup runs.
     */
    protected ExhibitorFilesNetworkHelper networkHelper;
    /**
     * The same instance is handed to the network helper and returned from getDocumentDAO, so
     * server results and local queries work on one DAO.
     */
    protected ExhibitorDocumentDAO exhibitorDocumentDAO;

    public QMExhibitorFilesComponent(Context context, QMQuickEvent quickEvent, Injector injector){
        super(context, quickEvent, injector);
    }

    @Override
    public void setup(Context context) {

        // DAO and network helper
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        QMContext qmContext = qmQuickEvent.getQMContext();
        QMLocaleManager qmLocaleManager = qmQuickEvent.getQMEventLocaleManager();
        exhibitorDocumentDAO = new ExhibitorDocumentDAOImpl(qmContext, qmLocaleManager, getDatabaseManager());
        // The helper records its last server update under getLastServerUpdateType, which is
        // "ExhibitorFiles".
        networkHelper = new ExhibitorFilesNetworkHelperImpl(qmQuickEvent, exhibitorDocumentDAO, qmQuickEvent.getLastServerUpdateDAO(), getLastServerUpdateType());
        // Injection runs after construction, so the helper's injected members are only usable once
        // setup finishes.
        getInjector().inject(networkHelper);

    }

    public ExhibitorDocumentDAO getExhibitorDocumentDAO() {
        return exhibitorDocumentDAO;
    }

    public void getUnlockedDocuments(Context context, String exhibitorId,
                                     QMCallback<Boolean> qmCallback) {
        networkHelper.getUnlockedDocuments(context, exhibitorId, qmCallback);
    }

    public void unlockDocuments(Context context, String pin, String exhibitorId,
                                QMCallback<Boolean> qmCallback) {
        networkHelper.unlockDocuments(context, pin, exhibitorId, qmCallback);
    }

    /**
     * Overriding this makes the inherited documents code query through the exhibitor DAO instead
     * of a plain document DAO.
     */
    @Override
    public DocumentDAO getDocumentDAO() {
        return  exhibitorDocumentDAO;
    }

    public static String getComponentName() {
        return "ExhibitorFiles";
    }

    public boolean shouldNotifySuccess() {
        return true;
    }

    /**
     * Counts every active, published exhibitor document linked to this exhibitor, whether locked
     * or not, so it returns true as soon as one link row matches.
     */
    public boolean hasAnyExhibitorDocuments(String exhibitorID) {
        return exhibitorDocumentDAO.getAllExhibitorDocumentCount(exhibitorID) > 0;
    }

    public String getLastServerUpdateType() {
        return getComponentName();
    }

    /**
     * Builds the callback for a PIN submission. Its Boolean reports whether the unlocked files
     * were already saved, and its exception reports a failed request.
     */
    public QMCallback<Boolean> getSubmitCallback(final Context mContext, final QMFragment mFragment) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean existed, final Exception e) {
                Localer localer = getLocaler();
                // Both the fragment refresh and the toasts are run on the fragment's UI thread,
                // because the callback may arrive on another thread.
                mFragment.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(e == null){
                            // Only newly unlocked files change the list, so only that branch
                            // refreshes. An existing unlock just shows the duplicate message.
                            if(!existed){
                                mFragment.refresh();
                                ActivityUtility
                                .showShortToastMessage(
                                        mContext,
                                        localer.getString(L.ALERT_EXHIBITOR_FILE_UNLOCKED));
                            } else {
                                ActivityUtility
                                .showShortToastMessage(
                                        mContext,
                                        localer.getString(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE));
                            }
                        } else {
                            // The server's response body is read as the name of an L constant. For
                            // example, a body equal to ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE
                            // gives the duplicate toast, and any other constant gives the
                            // invalid-code toast.
                            String message = ((NetworkManagerException)e).getResponseData();
                            L locale;
                            try {
                                locale = L.valueOf(message);
                                if(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE.equals(locale)){
                                    ActivityUtility
                                            .showShortToastMessage(
                                                    mContext,
                                                    localer.getString(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE));
                                } else {
                                    ActivityUtility
                                            .showShortToastMessage(
                                                    mContext,
                                                    localer.getString(L.ALERT_INVALID_CODE));
                                }
                            } catch (Exception localeException){
                                // L.valueOf throws when the body is not a constant name, so every
                                // unknown or missing body ends here as an invalid code.
                                ActivityUtility
                                        .showShortToastMessage(
                                                mContext,
                                                localer.getString(L.ALERT_INVALID_CODE));
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Refreshes only on success. A failed request is dropped without any message to the user.
     */
    public QMCallback<Boolean> getRefreshCallback(final QMFragment mFragment) {
        return new QMCallback<Boolean>(){

            @Override
            public void done(Boolean result, Exception e) {
                if(e == null){
                    mFragment.refresh();
                }
            }
        };
    }
}
