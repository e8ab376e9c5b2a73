/*
 * Supplies attendee suggestions to an auto-complete text field. Filtering runs on a background
 * thread and returns a cursor of attendees matched by name. Each row is turned into a QMAttendee
 * through the shared AttendeeDAO and shown by its full name. When a suggestion is converted to
 * text, the listener also receives that attendee's name and object id.
 */
package com.dralatix.conference.messaging.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class MessageComposeSendeeAutoCompleterAdapter extends QMCursorAdapter2 {
    private AttendeeDAO mAttendeeDAO;

    public static interface MessageSendeeAutoCompleterListener{
        public void onAttendeeSelected(String attendeeName, String attendeeId);
    }

    private MessageSendeeAutoCompleterListener mListener;

    public MessageComposeSendeeAutoCompleterAdapter(Context context, AttendeeDAO attendeeDAO, QMStyleSheet styleSheet, Cursor c, int flags, boolean isListItemClickingEnabled, MessageSendeeAutoCompleterListener listener) {
        super(context, styleSheet, c, isListItemClickingEnabled);
        mListener = listener;
        mAttendeeDAO= attendeeDAO;

    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // The adapter has already moved the cursor to the row being bound, so init reads that
        // single attendee.
        QMAttendee attendee = mAttendeeDAO.init(cursor);
        TextView autoTextSuggestion = (TextView) view.findViewById(R.id.autoCompleteTextView);
        TextUtility.setText(autoTextSuggestion,attendee.getFullName());
    }

    @Override
    protected void styleContents(View view) {
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.auto_complete_text;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A filter query provider set on the adapter takes priority over the DAO name search.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        // A null constraint yields a null cursor, which means no suggestions.
        if (constraint == null) {

            return null;

        }
        // The constraint text is passed as-is to the DAO, which finds attendees available for
        // messaging whose names match it.
        return mAttendeeDAO.getAttendeesAvailableForMessagingFilterByName(constraint.toString());
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        QMAttendee attendee = mAttendeeDAO.init(cursor);
        String attendeeFullName =  attendee.getFullName();
        // The listener is optional; when present it is told about the selection before the name is
        // returned for display in the field.
        if(mListener!=null){
            mListener.onAttendeeSelected(attendeeFullName,attendee.getObjectId());
        }

        return attendeeFullName;

    }
}
