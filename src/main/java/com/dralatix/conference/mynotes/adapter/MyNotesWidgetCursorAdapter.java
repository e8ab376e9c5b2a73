/*
 * Adapts a cursor of note rows for a list of note widgets. Each row becomes a note through the DAO
 * and is shown as a note widget. Rows are grouped under header text that the DAO computes. Tapping
 * a note opens the My Notes detail screen for that note.
 */
package com.dralatix.conference.mynotes.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMMyNoteWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class MyNotesWidgetCursorAdapter extends QMWidgetCursorAdapter<QMMyNote> {

		
    /**
     * The DAO is used both to build notes from cursor rows and to compute header text.
     */
    MyNoteDAO mMyNoteDAO;
	
	public MyNotesWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet, 
			MyNoteDAO myNoteDAO, boolean _useListLayout) {
		super(context, data, qmEvent, styleSheet);
		mMyNoteDAO = myNoteDAO;
	}

	@Override
	protected QMMyNote getCursorData(Cursor _cursor) {
		return mMyNoteDAO.init(_cursor);
	}

	@Override
	protected QMWidget initWidget(QMMyNote object) {
		return new QMMyNoteWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, null);
	}

	@Override
	public QMWidgetAction<QMMyNote> getItemClickListener(QMMyNote _object) {
		return new QMWidgetAction<QMMyNote>(mContext, _object) {

			@Override
			public void click(View _view, QMMyNote _object) {
                // The component is looked up by name. Its detail intent carries no item id, so the
                // note's row id is added under "ID" before the activity starts.
                QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMMyNotesComponent.getComponentName());
                Intent intent = detailComponent.getDetailIntent(mContext, null);
                Bundle b = new Bundle();
                b.putLong("ID", _object.getId());
                intent.putExtras(b);
                mContext.startActivity(intent);
			}
			
		};
	}

	@Override
	public long getHeaderId(int _position) {
		// Header ids come from the upper-cased text's hash, so headers that differ only in case
		// share an id and are grouped together.
		return getHeaderViewText(_position).toUpperCase().hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		QMMyNotesComponent component = (QMMyNotesComponent) mQMQuickEvent.getQMComponentsByName().get(QMMyNotesComponent.getComponentName());
        // The note at this position is read straight from the cursor, and the DAO derives its
        // header text together with the component.
        QMMyNote qMyNote = mMyNoteDAO.init( getCursor(), position );
        return mMyNoteDAO.getHeaderText(getContext(), component, qMyNote);
	}

}
