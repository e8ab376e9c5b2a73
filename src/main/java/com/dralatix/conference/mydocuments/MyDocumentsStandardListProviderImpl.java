/*
 * Supplies the generic list screen with what it needs for the user's saved documents: the cursor,
 * adapter, row layout, empty-state texts, placeholder and menus. getListData joins the user's
 * favorite records to the documents table. The same cursor is later passed back to the menu and
 * context-menu callbacks, which read documents from it by position. The options menu shows export
 * only when at least one listed document is shareable. The context menu's single delete entry
 * inactivates the matching favorite record and reports an analytics event. The DAOs and the
 * localer are taken from the component once, when the object is constructed.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class MyDocumentsStandardListProviderImpl implements
        QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    protected QMMyDocumentsComponent myDocumentsComponent;
    private MyDocumentDAO myDocDAO;
    private DocumentDAO docDAO;
    private Localer mLocaler;

    /**
     * Needs a non-null component, because its DAOs and localer are read here.
     */
    public MyDocumentsStandardListProviderImpl(
            QMMyDocumentsComponent myDocumentsComponent) {
        this.myDocumentsComponent = myDocumentsComponent;
        myDocDAO = myDocumentsComponent.getMyDocumentDAO();
        docDAO = myDocumentsComponent.getDocumentDAO();
        mLocaler = myDocumentsComponent.getQMQuickEvent().getLocaler();
    }

    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Favorites of the document object type for the current attendee are matched to the
        // "Documents" table through its "documentId" column.
        return myDocDAO.getFavouritesWithTable(docDAO.getObjectTypeName(),
                "Documents",
                "documentId",
                myDocumentsComponent.getQMQuickEvent().getQMUserManager()
                        .getUserAttendeeId());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {

        QMQuickEvent qmQuickEvent = myDocumentsComponent.getQMQuickEvent();
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        // The adapter binds rows directly from the given cursor and uses docDAO to read each row.
        DocumentWidgetCursorAdapter adapter = new DocumentWidgetCursorAdapter(ctx, data,
                qmQuickEvent, styleSheet, docDAO);

        return adapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position,
                                             long id, Cursor data) {

        Intent intent = myDocumentsComponent.getDetailIntent(context, null);
        Bundle bundle = new Bundle();
        // Only the list row id is passed, under "ID".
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
        QMComponent docComp = myDocumentsComponent.getQMQuickEvent().getQMComponentsByName()
                .get(QMDocumentsComponent.getComponentName());
        // The empty-list message names the Documents component by its configured title when that
        // component is registered, and otherwise by the localized documents label.
        String title = (null == docComp)
                ? mLocaler.getString(L.LABEL_DOCUMENTS)
                : docComp.getTitle();
        return mLocaler.getString(L.LABEL_EMPTY_MY_BRIEFCASE_MESSAGE, title);
    }

    @Override
    public String getListTitle(Context ctx) {
        String compTitleMyDoc = myDocumentsComponent.getTitle();
        // The title formats the my-documents component's own title into the localized empty-title
        // string.
        return mLocaler.getString(L.LABEL_EMPTY_MY_DOCUMENT_TITLE, compTitleMyDoc);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_briefcase;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return (myDocumentsComponent == null ? null : myDocumentsComponent
                .getPlaceholderDrawable(context));
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item,
                                            Cursor data) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The document is chosen by position rather than by row id, so the position must index the
        // same cursor the list shows.
        handleMyDocumentsRemove(info.position, data);
        return true;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo, Cursor data) {

        menu.setHeaderTitle(mLocaler.getString(L.LABEL_EDIT));
        // Only one item is added, and getOnContextItemSelected treats any selection as delete
        // without checking an id.
        menu.add(mLocaler.getString(L.LABEL_DELETE));
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
                                       Cursor data) {

        inflater.inflate(R.menu.menu_favorites, menu);
        MenuItem item = menu.findItem(R.id.export);

        if (item != null) {
            boolean shareableExist = false;
            // Scans rows from the first until it finds a shareable document, and a null or empty
            // cursor leaves export hidden. For example, with three rows where only the third is
            // shareable, all three rows are read and export is shown.
            if (data != null && data.getCount() > 0) {
                for (int index = 0; index < data.getCount(); index++) {
                    QMDocument qAR = docDAO.init(data, index);
                    if (qAR.getShareable()) {
                        shareableExist = true;
                        break;
                    }
                }
            }
            if (shareableExist) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
                                            Cursor data) {

        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.export:
                // Export needs at least one row; with no data the item is not handled and false is
                // returned.
                if (data != null && data.getCount() != 0) {
                    Intent intent = myDocumentsComponent
                            .getExportMyDocumentsIntent(ctx, data);
                    ctx.startActivity(intent);
                    handled = true;
                }

                break;

        }
        return handled;
    }

    protected void handleMyDocumentsRemove(int position, Cursor data) {

        // The document at the cursor position supplies the object id used to find the favorite
        // record for the current attendee and the document type.
        QMDocument doc = docDAO.init(data, position);
        QMMyFavorite myDoc = myDocDAO.init(doc.getObjectId(),
                myDocumentsComponent.getQMQuickEvent().getQMUserManager()
                        .getUserAttendeeId(), docDAO.getObjectTypeName());

        try {
            // Inactivation and the analytics report share one try block, so a failure while
            // inactivating skips the report and is only printed.
            myDoc.inActivate();
            // and on the server, else the next sync brings it back
            myDocumentsComponent.removeFromMyDocuments(null, doc, myDocumentsComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
            myDocumentsComponent.getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(QMMyDocumentsComponent.getComponentName(), "delete:primary", doc.getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
