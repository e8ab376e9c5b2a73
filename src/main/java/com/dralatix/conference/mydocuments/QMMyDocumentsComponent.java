/*
 * Registers the My Documents feature as an app component that keeps a user's favourite documents
 * in step between a local favourites table and the server. setup creates the local DAO and
 * subscribes to the event bus. onPostSetup must run after setup and after the Documents component
 * exists: it borrows that component's DAO and builds the network helper, which reads both DAOs
 * when it is constructed. Add and remove first change the local favourite row, then send the
 * matching server request, while refresh and the sync event pull the server list. Detail screens
 * and document parsing are handed to the Documents component.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAOImpl;
import com.dralatix.conference.mydocuments.event.QMDocumentsSyncMyDocumentEvent;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelper;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.myfavourites.view.MyFavoriteListLoaderFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Set;

public class QMMyDocumentsComponent extends QMComponentBase {
    private MyDocumentDAO myDocumentDAO;
    private DocumentDAO documentDAO;
    private MyDocumentsStandardListProviderImpl standardListProvider;
    private MyDocumentsNetworkHelper mNetworkHelper;

    public QMMyDocumentsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName(){
        return "My Documents";
    }

    @Override
    public void setup(Context context) {
        // Registering here is what lets onMyDocumentsSync receive QMDocumentsSyncMyDocumentEvent;
        // tearDown undoes it, so the two must stay paired or the component keeps receiving events.
        QMEventBus.getInstance().register(this);
        myDocumentDAO = new MyDocumentDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
        // Looked up by name and cast without a check; getDependentComponentNames declares the
        // Documents component, so it is expected to be present at this point.
        QMDocumentsComponent documentsComponent =
                (QMDocumentsComponent)getQMQuickEvent().getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
        documentDAO = documentsComponent.getDocumentDAO();
        // The list provider and network helper are built here rather than in setup because the
        // helper's constructor reads getMyDocumentDAO() and the Documents DAO, and both must
        // already be assigned.
        standardListProvider = new MyDocumentsStandardListProviderImpl(this);
        mNetworkHelper = new MyDocumentsNetworkHelperImpl(getQMQuickEvent(), documentsComponent, this, getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType());
        // Fills the helper's @Inject networkManager field; until this runs, refresh, add and
        // remove would have no network manager to call.
        getInjector().inject(mNetworkHelper);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // Declaring the Documents component as a dependency is what lets onPostSetup and
        // getDetailIntent cast its lookup result directly.
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMDocumentsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
        // The caller's callback is passed straight through; a null callback, as sent by
        // onMyDocumentsSync, still stores the server results but reports nothing.
        mNetworkHelper.getMyDocuments(callback);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // My Documents rows are ordinary documents, so the Documents component builds the detail
        // intent.
        QMDocumentsComponent docComponent =
                (QMDocumentsComponent)getQMQuickEvent().getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
        Intent intent = docComponent.getDetailIntent(context,object);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for My Documents is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        // The list activity finds this component again through component_id and the app through
        // snapEventAppId.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle){
        // A null bundle is replaced so the two keys can always be added; a passed bundle that
        // already holds keys of the same name has them overwritten.
        if (bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new MyFavoriteListLoaderFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search fragment for My Documents is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    /**
     * Builds an email composer intent that lists every shareable document in the cursor, with an
     * empty recipient. The subject stays empty when this component's title is empty. The heading
     * stays empty when the Documents component is missing or has an empty title. Each shareable
     * row adds its title (empty if none), its URL and a dashed separator, so two shareable rows
     * and one unshareable row give the heading followed by two such blocks.
     */
    public Intent getExportMyDocumentsIntent(Context mContext, Cursor cursor) {
        QMDocumentsComponent documentsComponent=(QMDocumentsComponent)getQMQuickEvent().getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
        String mailSubject ="";
        String exportMyDocumentsString = "";
        if(!TextUtils.isEmpty(getTitle())){
            mailSubject = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_TITLE,
                    getTitle(), getQMQuickEvent().getAppShortName());
        }
        if(documentsComponent!=null && !TextUtils.isEmpty(documentsComponent.getTitle())){
            exportMyDocumentsString =
                    getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_MESSAGE,
                            documentsComponent.getTitle(), getQMQuickEvent().getAppShortName()) + ":\n\n";
        }
        QMDocument qAR;
        String title;
        String url;
        for (int i = 0; i < cursor.getCount(); i++) {
            // Rows are read by index i, so the loop visits every position from 0 to getCount()-1.
            qAR = documentDAO.init(cursor, i);
            if (qAR.getShareable()) {
                title = qAR.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                url = qAR.getDocumentUrl();
                exportMyDocumentsString = TextUtility.concatStrings(exportMyDocumentsString, title+"\n");
                exportMyDocumentsString = TextUtility.concatStrings(exportMyDocumentsString, url+"\n");
                exportMyDocumentsString = TextUtility.concatStrings(exportMyDocumentsString, "\n-------------------------------------------------------\n\n");
            }
        }
        return ActivityUtility.getEmailComposerIntent(mContext, "", mailSubject,
                exportMyDocumentsString);
    }

    /**
     * Lets a subclass or a class in this package replace the DAO after setup; the network helper
     * keeps the DAO it read when it was constructed.
     */
    protected void setMyDocumentDAO(MyDocumentDAO myDocumentDAO) {
        this.myDocumentDAO = myDocumentDAO;
    }

    protected void setDocumentDAO(DocumentDAO documentDAO) {
        this.documentDAO = documentDAO;
    }

    public MyDocumentDAO getMyDocumentDAO() {
        return myDocumentDAO;
    }

    public DocumentDAO getDocumentDAO() {
        return documentDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return standardListProvider;
    }

    /**
     * Inactivates the local favourite only when a row exists, but always asks the server to
     * delete, even if no local row was found; uiCallback reports only the server result.
     */
    public void removeFromMyDocuments(QMCallback<Boolean> uiCallback, QMDocument document, String attendeeID) {
        QMMyFavorite myFavourite = myDocumentDAO.init(document.getDocumentId(), attendeeID, documentDAO.getObjectTypeName());
        if (myFavourite != null && myFavourite.exists()) {
            myFavourite.inActivate();
        }
        mNetworkHelper.deleteMyDocument(uiCallback, document.getDocumentId());
    }

    /**
     * Does nothing, and never calls uiCallback, when this attendee already has the document as a
     * favourite. Otherwise it saves a new local row, posts QMDocumentAddedEvent and sends the
     * server request. A failed local save is only logged, and the server request still goes out.
     */
    public void addToMyDocuments(QMCallback<Boolean> uiCallback, QMDocument document, String attendeeID) {
        if (!myDocumentDAO.isMyFavouriteInDB(attendeeID, documentDAO.getObjectTypeName(), document.getDocumentId())) {
            QMMyFavorite myFavourite = myDocumentDAO.init(document, attendeeID, documentDAO.getObjectTypeName());
            try {
                myFavourite.save();
                myFavourite.invalidate();
                getEventBusInstance().post(new QMDocumentAddedEvent());
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).key(QL.LOG_KEY.SQL).e("Unable to save document to my documents");
            }
            mNetworkHelper.addMyDocument(uiCallback, document.getDocumentId());
        }
    }

    /**
     * The component name doubles as the key under which the per-attendee server sync time is
     * stored; overriding it changes which stored value refresh reads and writes.
     */
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    @Subscribe
    public void onMyDocumentsSync(QMDocumentsSyncMyDocumentEvent event){
        refresh(null);
    }

    /**
     * Only the add path posts through this hook; setup and tearDown use QMEventBus.getInstance()
     * directly, so overriding it does not change registration.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    protected void setmNetworkHelper(MyDocumentsNetworkHelper mNetworkHelper) {
        this.mNetworkHelper = mNetworkHelper;
    }
}
