/*
 * Declares the note-specific operations a data-access object for QMMyNote must add to the generic
 * base DAO: creating notes from an attendee, an object id and a type or component, mapping a
 * NoteType to a table and key column name, querying an attendee's notes as cursors, and producing
 * a header label for a note.
 */
package com.dralatix.conference.mynotes.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyNoteDAO extends QMBaseDAO<QMMyNote> {
	
	public MyNoteDAO(QMContext qpContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager){
		 super(qpContext, localeAccessor, dbManager);
	 }
	
	public abstract QMMyNote init(String attendeeId, String objectId, NoteType noteType, String note);
	/**
	 * Takes a component instead of a NoteType, so implementations must derive the type from the
	 * component.
	 */
	public abstract QMMyNote init(String attendeeId, String objectId, QMComponentBase component, String note);
    public abstract String getObjectIdFromType(NoteType type);
    public abstract String getTableFromType(NoteType type );

	public abstract Cursor getListingDataForAttendee(String attendeeId, NoteType mType);
	public abstract Cursor getListingDataForAttendeeAndObject(String attendeeId, String objectId, NoteType mType);
	
	public abstract String getHeaderText(Context context, QMComponentBase component, QMMyNote myNote);

}
