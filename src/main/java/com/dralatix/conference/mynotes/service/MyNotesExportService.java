/*
 * Turns a cursor of saved notes into one plain-text block for export. prepareNotes converts the
 * cursor into QMMyNote objects through the component's MyNoteDAO. For each note it looks up the
 * linked event, speaker, attendee or exhibitor through the matching component to build a heading,
 * then appends that heading when it changes, followed by the date and the note text. The cursor is
 * closed before the text is returned, so callers must not use it afterwards.
 */
package com.dralatix.conference.mynotes.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyNotesExportService {
   
    private QMMyNotesComponent qpMyNotesComponent;
    private MyNoteDAO qpMyNotesDAO;
    
    /**
     * Caches the component's note DAO, which prepareNotes uses to turn the cursor into note
     * objects.
     */
    public MyNotesExportService(QMMyNotesComponent qpMyNotesComponent) {
        this.qpMyNotesComponent = qpMyNotesComponent;
        qpMyNotesDAO = qpMyNotesComponent.getMyNoteDAO();
    }

    /**
     * Returns an empty string for a cursor with no notes. A heading is written only when it
     * differs from the previous note's, so notes must arrive grouped by linked object to get one
     * heading per group.
     */
    public String prepareNotes(Cursor listOfNotes) {
        String notes = "";
        
        // Holds the previous note's "label: title" text; it is empty only before the first note,
        // because every stored value contains ": ".
        String previousNoteLabelTitle = "";//used to display dividers of notes
        
        QMQuickEvent	qpQuickEvent	= qpMyNotesComponent.getQMQuickEvent();
		Localer 		qpLocaler 		= qpQuickEvent.getLocaler();
		ArrayList<QMMyNote> listOfMyNotes = qpMyNotesDAO.convertToList(listOfNotes);
	
        for(QMMyNote qpMyNote : listOfMyNotes) {
            String time = DateTimeExtensions.formatLocaleDateTime(qpMyNote.getTime(), DateTimeExtensions.FORMAT_FULL);
            String note = qpMyNote.getNote();
            String newNoteLabelTitle = "";//used to build new note label
            // Default label, kept when the note has no linked object, its component is absent, or
            // the linked object is not active.
            String newNoteObjectLabel = qpLocaler.getString(L.LABEL_GENERAL);
			
			//get the object that is tied to the current note so we can display the title to the user
            String noteObjectId = qpMyNote.getMyNoteObjectId();
            String noteObjectType = qpMyNote.getObjectType();
			// A lookup needs both the id and the type; if either is empty the note keeps the
			// general label and an empty title.
			if(!TextUtils.isEmpty(noteObjectId) && !TextUtils.isEmpty(noteObjectType)){
				NoteType noteType = NoteType.getValueOf(noteObjectType);
				
				if(noteType.equals(NoteType.EVENT_TYPE)){
					// Looking up a component absent from the configuration gives null, and the
					// note then keeps the general label with no title.
					QMEventsComponent eventsComponent = ((QMEventsComponent) qpQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName()));
					if(eventsComponent != null){
						EventDAO eventDAO = eventsComponent.getEventDAO();
						QMEvent eventObject = eventDAO.init(qpMyNote.getMyNoteObjectId());
						// The title is taken even for an inactive event; only the label depends on
						// isActive, so an inactive event shows under the general label with its
						// own title.
						newNoteLabelTitle = eventObject.getTitle();
						if(eventObject.isActive()){
							newNoteObjectLabel = qpLocaler.getString(L.LABEL_EVENT);
						}	
						eventObject.invalidate();
					}
					
				}else if(noteType.equals(NoteType.SPEAKER_TYPE)){
					QMSpeakersComponent speakersComponent = ((QMSpeakersComponent) qpQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName()));
					if(speakersComponent != null){
						SpeakerDAO speakerDAO = speakersComponent.getSpeakerDAO();
						newNoteLabelTitle = speakerDAO.init(qpMyNote.getMyNoteObjectId()).getDisplayName();
						// Unlike the other three types, a speaker gets its specific label without
						// any active check.
						newNoteObjectLabel = qpLocaler.getString(L.LABEL_SPEAKER);
					}
					
				}else if(noteType.equals(NoteType.ATTENDEE_TYPE)){
					QMAttendeesComponent attendeesComponent = ((QMAttendeesComponent) qpQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName()));
					if(attendeesComponent != null){
						AttendeeDAO attendeeDAO = attendeesComponent.getQPAttendeeDAO();
						QMAttendee attendee = attendeeDAO.init(qpMyNote.getMyNoteObjectId());
						newNoteLabelTitle = attendee.getFullName();
						
						if(attendee.isActive()){
							newNoteObjectLabel = qpLocaler.getString(L.LABEL_ATTENDEE);
						}
						attendee.invalidate();
					}
					
				}else if(noteType.equals(NoteType.EXHIBITOR_TYPE)){
					QMExhibitorsComponent exhibitorsComponent = ((QMExhibitorsComponent) qpQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName()));
					if(exhibitorsComponent != null){
						ExhibitorDAO exhibitorDAO = exhibitorsComponent.getExhibitorDAO();
						QMExhibitor exhibitor = exhibitorDAO.init(qpMyNote.getMyNoteObjectId());
						newNoteLabelTitle = exhibitor.getCompany();
						if(exhibitor.isActive()){
							newNoteObjectLabel = qpLocaler.getString(L.LABEL_EXHIBITOR);
						}
						exhibitor.invalidate();
					}
				}
			}
			
			//only set the divider if it is different than previous
			if(TextUtility.isEmpty(previousNoteLabelTitle) ||
					(!previousNoteLabelTitle.equalsIgnoreCase(newNoteObjectLabel + ": " + newNoteLabelTitle))){
				
				// With a title, a dashed divider and "label: title" are written. Without one, only
				// the label and a blank line are written.
				if(!TextUtils.isEmpty(newNoteLabelTitle)){
					notes += "-------------------------------------------------------\n\n";
					notes += newNoteObjectLabel + ": " + newNoteLabelTitle + "\n";
				}else{
					notes +=  newNoteObjectLabel + "\n\n";
				}
			}
            
            // Every note gets its date line and its text line, and the trailing blank line
            // separates it from the next note.
            notes += qpLocaler.getString(L.LABEL_DATE) + ": " + time + "\n";
            notes += qpLocaler.getString(L.LABEL_NOTES) + ": " + note + "\n\n";
            
            // Stored in the same form the comparison above builds, so repeated headings are
            // recognised.
            previousNoteLabelTitle = newNoteObjectLabel + ": " + newNoteLabelTitle;
        }

        listOfNotes.close();
        return notes;
    }
   
}
