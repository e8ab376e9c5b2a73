/*
 * Feeds an auto-complete list of attendee names. On the filter's background thread it fetches a
 * cursor of attendees whose names match the typed text. Each row's full name is bound into a text
 * view coloured by the style sheet. When a row is turned into the text shown in the field, the
 * attendee's name and object id are reported to the listener.
 */
package com.dralatix.conference.quickmeetings.adapter;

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

/**
 * This class handles the querying of attendee information on a background
 * thread for the invitee auto-completion.
 */
public class QuickMeetingInviteeAutoCompleterAdapter extends QMCursorAdapter2 {
    
	/**
	 * Optional; when null, convertToString still returns names but reports nothing.
	 */
	private QuickMeetingInviteeAutoCompleterListener mListener;

	/**
	 * Builds each attendee from a cursor row and runs the name search.
	 */
	private AttendeeDAO mAttendeeDAO;

    public QuickMeetingInviteeAutoCompleterAdapter(Context context,
    		QMStyleSheet styleSheet, 
    		Cursor c,
    		AttendeeDAO attendeeDAO,
    		QuickMeetingInviteeAutoCompleterListener listener) {
        super(context, styleSheet, c);
        mListener = listener;
        mAttendeeDAO = attendeeDAO;
    }

	@Override
	protected int getLayoutByViewType(int viewType) {
		return R.layout.auto_complete_text;
	}
	
	@Override
    protected void bindContents(View view, Context context, Cursor cursor) {
		// The attendee is built from whichever row the cursor is currently on.
		QMAttendee attendee = mAttendeeDAO.init(cursor);
    	TextView autoTextSuggestion = (TextView) view.findViewById(R.id.autoCompleteTextView);
    	
    	TextUtility.setText(autoTextSuggestion, attendee.getFullName());
    	TextUtility.setTextColor(autoTextSuggestion, getStyleSheet().getTitleColor());
    }

	@Override
	protected void styleContents(View row) {
		
	}
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        final Cursor cursor;
        // A filter query provider set on the adapter takes precedence over the built-in name
        // search.
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
        	// A null constraint becomes empty text so that toString cannot fail and the DAO always
        	// receives a string.
        	constraint = (constraint != null) ? constraint : "";
            cursor = mAttendeeDAO.getAttendeesFilterByNameWithoutCurrentUser(
            		constraint.toString());
        }
        return cursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
    	QMAttendee attendee = mAttendeeDAO.init(cursor);
    	String attendeeFullName = attendee.getFullName();
    	// The listener fires every time a row is converted to text, so callers get the attendee's
    	// object id alongside the name placed in the field.
    	if (mListener != null) {
    		mListener.onAttendeeSelected(attendeeFullName, attendee.getObjectId());
    	}
    	return attendeeFullName;
    }
    
    /**
     * Receives the full name and object id of each attendee that convertToString converts.
     */
    public static interface QuickMeetingInviteeAutoCompleterListener {
    	public void onAttendeeSelected(String fullName, String attendeeId);
    	
    }
}
