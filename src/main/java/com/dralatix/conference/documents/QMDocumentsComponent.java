/*
 * Plugs the documents feature into the event app and serves as its own standard list provider.
 * setup builds the DocumentDAOImpl that the list queries and list adapters here go through. List
 * data comes from the DAO's listing query, DocumentWidgetCursorAdapter renders the rows, and a row
 * click becomes a details intent carrying the row id under "ID". Every intent and fragment bundle
 * built here carries the component id and the event app id under component_id and snapEventAppId.
 * documentDAO stays null until setup runs, so setup must come before any list call.
 */
package com.dralatix.conference.documents;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.documents.view.details.DocumentDetailsHelper;
import com.dralatix.conference.documents.view.search.DocumentSearchActivity;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMDocumentsComponent extends QMComponentBase implements
    QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    /**
     * Set in setup or replaced through setDocumentDAO; getListData and getListAdapter read it on
     * every call, so a replacement applies to lists built after it.
     */
    private DocumentDAO documentDAO;
    /**
     * Created lazily by getDetailFragmentInterface; it stays null if no detail view was ever
     * requested, which is why tearDown checks it.
     */
    private DocumentDetailsHelper documentDetailHelper;

    public QMDocumentsComponent(Context ctx, QMQuickEvent qmQuickEvent, Injector injector) {
        super(ctx, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Documents";
    }

    public DocumentDAO getDocumentDAO(){
        return documentDAO;
    }

    @Override
    public void setup(Context ctx) {
        // The DAO is bound to the event's context, locale manager and the database manager
        // supplied by the base class.
        documentDAO = new DocumentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context ctx) {
        super.onPostSetup(ctx);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // Declares the My Documents component as the one component this one depends on.
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMMyDocumentsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        // Only a helper that was actually created needs releasing.
        if (documentDetailHelper != null) {
            documentDetailHelper.teardown();
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }
    
    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Lazy creation means every later call returns the same helper instance, so teardown
        // releases the one the detail screens used.
        if (documentDetailHelper == null) {
            documentDetailHelper = new DocumentDetailsHelper(getQMQuickEvent());
        }
        return documentDetailHelper;
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject locator) {
        // The locator argument is not read; callers such as getOnListItemClickedIntent and the
        // adapter's click action add the row id under "ID" afterwards.
        Intent intent = new Intent(ctx, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        // The details screen title is the localized details label rather than the document's own
        // title.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject locator) {
        WidgetDetailsFragment frag = new WidgetDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;     
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A caller's bundle is reused as is, so the component_id and snapEventAppId keys are
        // written into that same bundle and overwrite any values already under them.
        Bundle mainViewBundle = null;
        if (bundle == null) {
            mainViewBundle = new Bundle();
        } else {
            mainViewBundle = bundle;
        }
        mainViewBundle.putString("component_id", getComponentId());
        mainViewBundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        // The generic list fragment gets its data through this component, which returns itself
        // from getListFragmentInterface.
        QMFragment f = new QMStandardListFragment<>();
        f.setArguments(mainViewBundle);
        return f;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = new Intent(ctx, DocumentSearchActivity.class);
        
        Bundle searchViewBundle = new Bundle();
        searchViewBundle.putString("component_id", getComponentId());
        searchViewBundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(searchViewBundle);
        
        // Opens the search screen without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public Intent getDocumentViewerIntent(Context ctx, String docUrl) {
        Intent intent = new Intent(ctx, DocumentViewer.class);

        Bundle bundle = new Bundle();
        // The document URL travels under the shared bundle key, next to the usual component and
        // event ids.
        bundle.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, docUrl);
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(bundle);
        
        return intent;
    }

    public void setDocumentDAO(DocumentDAO documentDAO) {
        this.documentDAO = documentDAO;
        
    }

    public void addToFavourite(Context ctx, QMObject locator) {
    }

    public void addNote(Context ctx, QMObject locator) {
    }

    //LIST COMPONENT ADAPTER METHODS
    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Uses the DAO's listing query, which returns active, published, regular documents ordered
        // by category and then by sort order and title.
        return documentDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
        // The adapter gets the same DAO so it can build a document per row and run title searches
        // when the list is filtered.
        return new DocumentWidgetCursorAdapter(ctx, data, getQMQuickEvent(), styleSheet, documentDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor data) {
        // The list's row id becomes the "ID" extra; position and data are not used. For example, a
        // click on a row with id 42 yields the details intent plus ID = 42.
        Intent intent = getDetailIntent(ctx, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getListRowLayout() {
        return R.layout.documents_row;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // Both the header message and the title use the empty-list labels, each formatted with the
        // component's title.
        return getLocaler().getString(L.LABEL_EMPTY_DOCUMENTS_MESSAGE, getTitle());
    }

    @Override
    public String getListTitle(Context ctx) {
        String emptyText = getLocaler().getString(L.LABEL_EMPTY_DOCUMENTS_TITLE, getTitle());
        return emptyText;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_documents;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        // The options menu is the shared standard list menu, which includes the item with id
        // search.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        boolean result = false;
        // Only the search item is reported as handled; any other item returns false.
        switch (item.getItemId()) {
            case R.id.search:
                result = true;
                break;
        }
        return result;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // Returns this component itself as the list provider.
        return this;
    }
}
