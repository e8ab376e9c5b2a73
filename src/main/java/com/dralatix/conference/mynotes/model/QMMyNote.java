/*
 * Wraps one row of the MyNotes table in the UserInfoDB database, keeping every value in the data
 * mapper inherited from QMObject. Each getter and setter reads or writes one column named by the
 * static constants, so those constants must match the table's column names. Most constructors pass
 * straight to QMObject to load a note from a cursor, an id or a mapper. The last one instead
 * builds a new note in memory, filling in the owner, linked object type, active flag, text, time
 * and a local id.
 */
package com.dralatix.conference.mynotes.model;

import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.utility.TextUtility;

public class QMMyNote extends QMObject{
    public static final String TABLE_NAME = "MyNotes";
    
    @QMTestColumn(type=String.class)
    public static final String MyNoteId = "myNoteId";
    
    @QMTestColumn(type=String.class)
    public static final String EntityReferenceId = "entityReferenceId";
    
    @QMTestColumn(type=String.class)
    public static final String EntityReference = "entityReference";
    
    @QMTestColumn(type=String.class)
    public static final String AttendeeId = "attendeeId";
    
    /**
     * Time is the only column constant without a QMTestColumn annotation; it holds a long written
     * through setTime.
     */
    public static final String Time = "time";
    
    @QMTestColumn(type=String.class)
    public static final String Note = "note";
    
    
	public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}
	
	public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}
	
	public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int columnIndex){
		super(dbContext, dbManager, cursor, columnIndex);
	}
	
	public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, String id) {
		super(dbContext, dbManager, id);
	}
	
	public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
		super(dbContext, dbManager, id);
	}

	public QMMyNote(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}

	/**
	 * Builds an unsaved note and writes nothing to the database; type must be non-null because
	 * getObjectType is called on it. Time is kept in whole seconds while the local id keeps
	 * milliseconds, e.g. a clock of 1700000000123 ms gives time 1700000000 and id "1700000000123".
	 */
	public QMMyNote (QMDBContext dbContext, QMDatabaseManager dbManager, String userId, String noteObjectId, QMMyNotesComponent.NoteType type, String note){
		super(dbContext, dbManager, TABLE_NAME, "UserInfoDB");	
		setAttendeeId(userId);
		setObjectType(type.getObjectType());
		setIsActive(true);
		setNote(note);
		setTime((System.currentTimeMillis() / 1000L));
		// local id until the server's noteId replaces it; milliseconds, so two notes written within
		// the same second do not overwrite each other
		setMyNoteId( String.valueOf(System.currentTimeMillis()));
		// An empty noteObjectId leaves the linked object id unset, and the export service then
		// lists the note under the general label.
		if(!TextUtility.isEmpty(noteObjectId)){
			setMyNoteObjectId(noteObjectId);
		}
	}
	
	public String getMyNoteId(){
		return getDataMapper().getString(MyNoteId);
	}
	public void setMyNoteId(String myNoteId){
		getDataMapper().setValue(MyNoteId, myNoteId);
	}
	
	/**
	 * The linked object's id lives in the entityReferenceId column, separate from the note's own
	 * myNoteId.
	 */
	public String getMyNoteObjectId(){
		return getDataMapper().getString(EntityReferenceId);
	}
	public void setMyNoteObjectId(String myNoteId){
		getDataMapper().setValue(EntityReferenceId, myNoteId);
	}
	
	public String getAttendeeId(){
		return getDataMapper().getString(AttendeeId);
	}
	public void setAttendeeId(String userId){
		getDataMapper().setValue(AttendeeId, userId);
	}
	
	/**
	 * Holds seconds when the note was built by the note-building constructor, since it divides the
	 * millisecond clock by 1000.
	 */
	public long getTime() {
		return getDataMapper().getLong(Time);
	}
	public void setTime(long time) {
		getDataMapper().setValue(Time, time);
	}

	public String getNote(){
		return getDataMapper().getString(Note);
	}
	public void setNote(String note){
		getDataMapper().setValue(Note, note);
	}
	
	/**
	 * The linked object's type is stored in the entityReference column; the export service turns
	 * it back into a NoteType with NoteType.getValueOf.
	 */
	public String getObjectType(){
		return getDataMapper().getString(EntityReference);
	}
	public void setObjectType(String objectType){
		getDataMapper().setValue(EntityReference, objectType);
	}
	
	/**
	 * Must match the table name the note-building constructor passes to super, or new and loaded
	 * notes would address different tables.
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Must match the database name the note-building constructor passes to super.
	 */
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}
}
