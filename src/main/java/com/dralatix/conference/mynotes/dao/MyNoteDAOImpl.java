/*
 * Implements the note DAO over a MyNotes table in UserInfoDB, joining ConferenceDB tables for
 * attendees, speakers, events and exhibitors when listing. Each init overload builds a QMMyNote
 * from the DB context and manager. The component-based init first maps the component's name to a
 * NoteType. getTableFromType and getObjectIdFromType supply the table and key column that
 * getListingDataForAttendee splices into its join and sort SQL. getHeaderText loads a note's
 * referenced object through the owning component's DAO to get a title, falling back to the
 * localized General label.
 */
package com.dralatix.conference.mynotes.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyNoteDAOImpl extends MyNoteDAO{

	public MyNoteDAOImpl(QMContext qpContext,
			QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(qpContext, localeAccessor, dbManager);

	}

	@Override
	public QMMyNote init() {
		return new QMMyNote(getDbContext(), getDBManager());
	}

	@Override
	public QMMyNote init(Cursor cursor) {
		return new QMMyNote(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMMyNote init(Cursor cursor, int index) {
		return new QMMyNote(getDbContext(), getDBManager(), cursor, index);
	}

	@Override
	public QMMyNote init(String qmUid) {
		return new QMMyNote(getDbContext(), getDBManager(), qmUid);
	}

	@Override
	public QMMyNote init(long _id) {
		return new QMMyNote(getDbContext(), getDBManager(), _id);
	}

	@Override
	public QMMyNote init(String attendeeId, String objectId,
			NoteType noteType, String note) {
		return new QMMyNote(getDbContext(), getDBManager(), attendeeId ,objectId, noteType, note);
	}

	@Override
	public QMMyNote init(String attendeeId, String objectId,
			QMComponentBase component, String note) {
		
		// A null component and any component whose name matches none of the four below both give
		// GENERAL_TYPE; for example, a component named like the speakers component gives
		// SPEAKER_TYPE.
		NoteType mType = null;
		if(component == null){
			mType = NoteType.GENERAL_TYPE;
		}else if(component.getName().equals(QMAttendeesComponent.getComponentName())){
			mType = NoteType.ATTENDEE_TYPE;
		}else if(component.getName().equals(QMSpeakersComponent.getComponentName())){
			mType = NoteType.SPEAKER_TYPE;
		}else if(component.getName().equals(QMEventsComponent.getComponentName())){
			mType = NoteType.EVENT_TYPE ; 
		}else if(component.getName().equals(QMExhibitorsComponent.getComponentName())){
			mType = NoteType.EXHIBITOR_TYPE;
		}else{
			mType = NoteType.GENERAL_TYPE;
		}
		
		return init(attendeeId,objectId, mType , note);
	}
	
    @Override
    public String getObjectIdFromType(NoteType type){
        // Returns null for a null type and for any type without a branch here, such as
        // GENERAL_TYPE.
        String objectIdName = null;
        
        if(type != null){
            if(type.equals(NoteType.ATTENDEE_TYPE)){
                objectIdName = "attendeeId";
            }else if(type.equals(NoteType.SPEAKER_TYPE)){
                objectIdName = "speakerId";
            }else if(type.equals(NoteType.EVENT_TYPE)){
                objectIdName = "eventId";
            }else if(type.equals(NoteType.EXHIBITOR_TYPE)){
                objectIdName = "exhibitorId";
            }
        }
        
        return objectIdName;
    }
    
    @Override
    public String getTableFromType(NoteType type){
        // Same mapping as getObjectIdFromType but to the ConferenceDB table name; for example,
        // EVENT_TYPE gives Events, paired with eventId.
        String tableName = null;
        
        if(type != null){
            if(type.equals(NoteType.ATTENDEE_TYPE)){
                tableName = "Attendees";
            }else if(type.equals(NoteType.SPEAKER_TYPE)){
                tableName = "Speakers";
            }else if(type.equals(NoteType.EVENT_TYPE)){
                tableName = "Events";
            }else if(type.equals(NoteType.EXHIBITOR_TYPE)){
                tableName = "Exhibitors";
            }
        }
        
        return tableName;
        
    } 
    
    @Override
    public Cursor getListingData() {
        // Lists active notes of every attendee, grouped by reference kind and referenced id,
        // newest first within each group.
        return createQuery(getDbContext(), "UserInfoDB")
                                .setSelect("*")
                                    .setFrom("MyNotes")
                                        .setWhereClause("qmActive", "1")
                                            .setOrderBy("entityReference", "entityReferenceId", "time DESC").execute();
    }
	
	@Override
	public Cursor getListingDataForAttendee(String attendeeId, NoteType type) {
	    // Both names are concatenated straight into the SQL text below, so they must come from
	    // these mapping methods.
	    String tableName = getTableFromType(type);
	    String objectIdName =getObjectIdFromType(type);
        
        // go get this in one nice query sorted properly...
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // Selects only MyNotes columns, so the joins below affect ordering but not the columns
        // returned.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
        		.setSelect("MyNotes.*")
                .setFrom("MyNotes")
                    .setWhereClause("MyNotes.qmActive", "1")
                        .setWhereClause("MyNotes.attendeeId", attendeeId);
                        
        
        String clause;
        if(type != null){
            // A LEFT join keeps notes whose referenced object has no row, leaving the objs columns
            // NULL for them.
            clause = "LEFT OUTER JOIN ConferenceDB." + tableName +
            		" AS objs ON objs." + objectIdName + "=MyNotes.entityReferenceId";
            
            // Aliases for the sub-select: q.eID is the object key, q.tMax the latest note time for
            // that object, and q.eTitle the object's title.
            String eventColumn = "eID";
            String maxTimeColumn = "tMax";
            String titleColumn = "eTitle";
            String tableAlias = "q"; 
            // sub-select with the latest note time and the title of each referenced object
            clause += " LEFT OUTER JOIN" +
                        " (SELECT objs." + objectIdName + " as " + eventColumn + ", max(time) as "+maxTimeColumn + " ,objs.title as " + titleColumn +
                        " FROM MyNotes INNER JOIN ConferenceDB."+tableName
                        + " AS objs ON objs." + objectIdName + "=MyNotes.entityReferenceId"
                        + " GROUP BY objs." + objectIdName +") AS " +tableAlias+ " ON "+tableAlias+ "."+eventColumn+"=objs." + objectIdName;
            query.setJoin(clause);
            // Ordering is three keys: notes with no joined object come first, then notes grouped
            // by their object's title, then newest first. For example, a note with no matching
            // object gets CASE value 2 and sorts ahead of an event note with value 1, because the
            // CASE term is DESC.
            String part1 = moveGeneralAndRemovedObjectNotesUpInTheList("objs."+objectIdName);
            String part2 = tableAlias+ "."+ titleColumn;
            String part3 = "MyNotes.time DESC";
            query.setOrderByExact(false, part1 +", "+ part2  + ", " + part3 );
        }else{
        	// With a null type, no join or custom ordering is added, and the query still runs on
        	// the attendee's active notes.
        	QL.with(getQMContext(), this).e("we should never ever be here. type should never be null when listing all notes");
        }

        return query.execute();
	}


	/**
	 * Builds an ORDER BY term that places rows where the given column is NULL ahead of the others.
	 * An empty column name gives an empty string.
	 */
	private String moveGeneralAndRemovedObjectNotesUpInTheList( String objectIdColumnFromJoin ){
		String result = "";
		if(!TextUtility.isEmpty(objectIdColumnFromJoin)){
			String isNullClause = objectIdColumnFromJoin+" IS NULL";
			result += "CASE WHEN " +isNullClause +" THEN 2 ELSE 1 END DESC";
		}
		
		return result;
	}
	
		
	@Override
	public Cursor getListingDataForAttendeeAndObject(String attendeeId, String objectId,
			NoteType  type) {
        
		 // Returns one object's active notes for this attendee, newest first. type must not be
		 // null, because its object type is read for the entityReference filter.
		 return createQuery(getDbContext(), "UserInfoDB")
		                .setSelect("*")
		                    .setFrom("MyNotes")
		                        .setWhereClause("qmActive", "1")
		                            .setWhereClause("attendeeId", attendeeId)
		                                .setWhereClause("entityReference", type.getObjectType())
		                                    .setWhereClause("entityReferenceId", objectId)
		                                        .setOrderByWithOverride("time DESC","").execute();
	}
	
	@Override
	public ArrayList<QMMyNote> convertToList(Cursor cursor){
		ArrayList<QMMyNote> myNotes = new ArrayList<QMMyNote>();
		
		// An empty cursor gives an empty list. Otherwise the cursor starts at its first row and
		// advances in step with the index passed to init(cursor, i). The cursor is not closed here
		// and ends past its last row.
		if(cursor.getCount() > 0){
			
			cursor.moveToFirst();

			for(int i = 0; i < cursor.getCount(); i++){
				QMMyNote item = init(cursor, i);
				myNotes.add(item);
				cursor.moveToNext();
			}
			
		}
		
		return myNotes;
	}
	
	@Override
	public String getHeaderText(Context context, QMComponentBase component, QMMyNote myNote) {
		String objectTitle = "";
    	
    	// Maps the stored object type back to a NoteType. Each object branch loads the referenced
    	// model by the note's object id through the owning component's DAO, reads a title field,
    	// and then invalidates the model.
    	NoteType type = NoteType.getValueOf(myNote.getObjectType());
    	if( type == NoteType.GENERAL_TYPE ){
    		objectTitle = component.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL);
    	} else if (type == NoteType.ATTENDEE_TYPE) {
			// Finds the attendees component by name in the event's component map and casts it to
			// reach its DAO.
			QMAttendeesComponent acomp = (QMAttendeesComponent) component.getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
			AttendeeDAO adao = acomp.getQPAttendeeDAO();
			QMAttendee attendee = adao.init(myNote.getMyNoteObjectId());
			objectTitle = attendee.getFullName();

			attendee.invalidate();

		} else if (type == NoteType.SPEAKER_TYPE) {
			QMSpeakersComponent scomp = (QMSpeakersComponent) component.getQMQuickEvent().getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
			SpeakerDAO sdao = scomp.getSpeakerDAO();
			QMSpeaker speaker = sdao.init(myNote.getMyNoteObjectId());
			objectTitle = speaker.getDisplayName();

			speaker.invalidate();

		} else if (type == NoteType.EVENT_TYPE) {
			QMEventsComponent ecomp = (QMEventsComponent) component.getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
			EventDAO edao = ecomp.getEventDAO();
			QMEvent event = edao.init(myNote.getMyNoteObjectId());
			
			// Only the event branch checks that the object exists; an event id with no row falls
			// back to the General label instead of a title.
			if(event.exists()){
				objectTitle = event.getTitle();
			}else{
				objectTitle = component.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL);
			}

			event.invalidate();

		} else if (type == NoteType.EXHIBITOR_TYPE) {
			QMExhibitorsComponent ecomp = (QMExhibitorsComponent) component.getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
			ExhibitorDAO edao = ecomp.getExhibitorDAO();
			QMExhibitor exhibitor = edao.init(myNote.getMyNoteObjectId());
			objectTitle = exhibitor.getCompany();

			exhibitor.invalidate();

		} else {
			// Any other type, including one that getValueOf cannot map, also gets the General
			// label.
			objectTitle = component.getQMQuickEvent().getLocaler().getString(L.LABEL_GENERAL);
		}
    	return objectTitle;
	}

}
