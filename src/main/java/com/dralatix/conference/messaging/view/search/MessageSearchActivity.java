/*
 * Searches the user's messages in one folder and lets the user open or delete a result.
 * bindContents takes the folder from the launching extras and falls back to the inbox.
 * setupAdapters builds a messaging cursor adapter for that folder and the current user's attendee
 * id. Tapping a result opens the component's detail screen for a result, and the current query is
 * run again on return, on resume and when the list is rebound. A long press offers delete, which
 * inactivates the message and refreshes the list.
 */
package com.dralatix.conference.messaging.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.MessagingWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class MessageSearchActivity extends SearchActivity {

    private String mFolderType;
    /**
     * Request code for the detail screen, which onActivityResult matches to re-run the search.
     */
    private static final int MESSAGE_SEARCH_RETURN = 12345;
    private static final String TAG = MessageSearchActivity.class.getName();

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart so that a long press on a result raises the context menu built
        // below.
        registerForContextMenu(mListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applying a non-empty query again on resume keeps the results filtered, while an empty
        // query leaves the adapter as it is.
        String applyText = mSearchView.getQuery().toString();
        if (!TextUtils.isEmpty(applyText)) {
            mCurrentAdapter.getFilter().filter(applyText);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(localer.getString(L.LABEL_EDIT));
        menu.add(localer.getString(L.BUTTON_DELETE));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // info.id is the row id of the result that was long-pressed, and it is used as the message
        // id to load.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        QMMessage messageDelete = null;
        try {
            QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) qmComponent.getQMQuickEvent().getQMComponentsByName().get(QMMessagingComponent.getComponentName());

            if (qmMessagingComponent != null) {
                MessageDAO messageDAO = qmMessagingComponent.getMessageDAO();
                messageDelete = messageDAO.init(info.id);
                // The message is inactivated through its model and then the list is refreshed. If
                // the messaging component is not registered, only the refresh runs.
                messageDelete.inActivate();
            }

            this.refresh();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Could not delete message", e);
        } finally {
            // The loaded message object is invalidated whether or not the inactivation or the
            // refresh failed.
            if(messageDelete != null) {
                messageDelete.invalidate();
            }
        }
        return true;
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mFolderType = bundle.getString(QMBundleKeys.SEARCH_MESSAGE_FOLDER);
        }

        // When the extras are missing or the value is empty, the folder falls back to the inbox
        // name, so the adapter and the detail bundle get a folder.
        if (TextUtils.isEmpty(mFolderType)) {
            mFolderType = QMMessagingComponent.QMFolderType.QMInboxFolderType.name();
        }
    }

    @Override
    public void setupAdapters() {
        QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) qmComponent.getQMQuickEvent().getQMComponentsByName().get(QMMessagingComponent.getComponentName());
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        // The adapter starts with no cursor, and results come from filtering by the query, limited
        // to mFolderType and the current user's attendee id.
        MessagingWidgetCursorAdapter messagingAdapter = new MessagingWidgetCursorAdapter(this, null, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), qmMessagingComponent.getMessageDAO(), mFolderType, qmQuickEvent.getQMUserManager().getUserAttendeeId());
        mCurrentAdapter = messagingAdapter;
    }

    @Override
    public void setupActionItems() {
        String hint = localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(hint);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = qmComponent.getDetailIntent(MessageSearchActivity.this, null);
                Bundle bundle = new Bundle();
                // Passes the keys the details fragment reads: the row id under "ID" and the folder
                // name under "folder".
                bundle.putLong("ID", id);
                bundle.putString("folder", mFolderType);
                intent.putExtras(bundle);
                startActivityForResult(intent, MESSAGE_SEARCH_RETURN);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MESSAGE_SEARCH_RETURN:
                // Submitting the same query again re-runs the search after the detail screen
                // closes, whatever its result code.
                mSearchView.setQuery(mSearchView.getQuery(), true);
                break;
        }
    }

    @Override
    protected void bindListViewContents() {
        bindContents();
        // Rebinding reads the folder again, then both submits the query and filters the adapter
        // with it.
        mSearchView.setQuery(mSearchView.getQuery().toString(), true);
        mCurrentAdapter.getFilter().filter(mSearchView.getQuery().toString());
    }
}
