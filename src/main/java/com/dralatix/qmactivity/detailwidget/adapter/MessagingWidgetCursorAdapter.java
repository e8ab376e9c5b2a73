/*
 * Lists the messages of one folder from a cursor and opens the messaging component's detail screen
 * when a message is tapped. When a filter constraint is applied, the folder query runs again with
 * that constraint. The folder and current user id fixed at construction scope both that query and
 * the extras sent to the detail screen. Each filtered query also reports its row count to the
 * observer.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MessagingWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class MessagingWidgetCursorAdapter extends
		QMWidgetCursorAdapter<QMMessage> {

	protected MessageDAO mMessageDAO;
	/**
	 * Used both to scope the filter query and as the "folder" extra for the detail screen.
	 */
	protected String mFolder;
	/**
	 * Passed only to the filter query.
	 */
	protected String mCurrentUserId;

	public MessagingWidgetCursorAdapter(Context context, Cursor dataCursor,
			QMQuickEvent qmEvent, QMStyleSheet styleSheet, MessageDAO messageDAO, String folder, String currentUserId) {
		super(context, dataCursor, qmEvent, styleSheet);
		mMessageDAO = messageDAO;
		mFolder = folder;
		mCurrentUserId = currentUserId;
	}
	
	@Override
	protected QMMessage getCursorData(Cursor cursor) {
		return mMessageDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMMessage object) {
		// The row widget receives the message DAO along with the messaging row string resource.
		return new MessagingWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mMessageDAO, mContext.getString(R.string.MESSAGING_ROW));
	}

	@Override
	public QMWidgetAction<QMMessage> getItemClickListener(QMMessage object) {
		QMWidgetAction<QMMessage> action = new QMWidgetAction<QMMessage>(
				mContext, object) {
			@Override
			public void click(View view, QMMessage object) throws Exception {
				// Found at click time by name. Its component id is sent with the message id and
				// folder.
				QMComponent messagingComponent = mQMQuickEvent.getQMComponentsByName()
						.get(QMMessagingComponent.getComponentName());
				Bundle bundle = new Bundle();
				bundle.putLong("ID",
						object.getId());
				bundle.putString("folder", mFolder);
				bundle.putString("component_id",
						messagingComponent.getComponentId());
				Intent intent = messagingComponent.getDetailIntent(
						mContext, null);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		};
		return action;
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor;
		
		// A null constraint, which is what a cleared filter gives, becomes "". The query then
		// still runs for the whole folder instead of failing on toString().
		String filteredString = "";
		if (constraint != null) {
			filteredString = constraint.toString();
		}
		// Android's CursorAdapter filtering calls this off the UI thread, so the DAO query does
		// not block the list.
		cursor = mMessageDAO.getMessagesListFilterByUniversalFilter(mFolder, filteredString, mCurrentUserId);
		// Report the filtered row count to the observer
		notifyRowCountToObserver(cursor.getCount());
		// The filter framework swaps this returned cursor into the adapter.
		return cursor;
	}

}
