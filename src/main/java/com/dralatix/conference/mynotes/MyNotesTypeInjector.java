/*
 * Decides from a note fragment's bundle whether the fragment lists all notes or only those
 * attached to one object, and in the second case loads that object. init reads "ID" and
 * "myNotesObjectType" from the bundle and maps the type string to a NoteType. For attendee,
 * speaker, event or exhibitor types it then fetches the object through the matching component's
 * DAO in the supplied map. MyNotesStandardListProvider later reads showAll, getType and
 * getQMObject to pick its query.
 */
package com.dralatix.conference.mynotes;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.Map;

public class MyNotesTypeInjector {
    
    public MyNotesTypeInjector(){
        
    }
    
    /**
     * Starts as the general type string. init overwrites it from the bundle whenever "ID" is
     * present, even when "myNotesObjectType" is absent, which leaves it null.
     */
    public String _mMyNoteFROMTYPE = QMMyNotesComponent.NoteType.GENERAL_TYPE
            .getObjectType();
    
    /**
     * Stays false until init takes a show-all path, so an injector that was never initialised
     * reports false with a null object.
     */
    private boolean _showAll = false;
    
    /**
     * Set only when the bundle names a non-general type; otherwise it keeps its default of 0.
     */
    private long _id;

    private QMObject _fromObject;

    public String getType() {
        return _mMyNoteFROMTYPE;
    }

    public void setType(NoteType type) {
        _mMyNoteFROMTYPE = type.getObjectType();
    }

    public long getObjectId() {
        return _id;
    }

    public void init(Bundle b, Map<String, QMComponent> componentsMap) {

        // A bundle without "ID" has no target object, so every note is shown.
        if (b.containsKey("ID")) {
           
            _mMyNoteFROMTYPE = b.getString("myNotesObjectType");

            NoteType notesType;
            // A null or empty type is treated as general. For example, a bundle with "ID" but no
            // "myNotesObjectType" ends in the show-all branch.
            if(!TextUtils.isEmpty(_mMyNoteFROMTYPE)){
                notesType = QMMyNotesComponent.NoteType.getValueOf(_mMyNoteFROMTYPE);
            }else{
                notesType = NoteType.GENERAL_TYPE;
            }
            
            // Also covers getValueOf returning null for an unrecognised string, which likewise
            // leads to show all.
            if (notesType != null && !notesType.equals(NoteType.GENERAL_TYPE)) {

                _id = b.getLong("ID");

                // Each branch casts the component stored under that component's name. The map must
                // hold it, or the DAO call fails.
                if (notesType.equals(NoteType.ATTENDEE_TYPE)) {
                    QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) componentsMap
                            .get(QMAttendeesComponent
                                    .getComponentName());
                    AttendeeDAO attendeesDAO = attendeesComponent
                            .getQPAttendeeDAO();

                    _fromObject = attendeesDAO.init(_id);
                } else if (notesType.equals(NoteType.SPEAKER_TYPE)) {
                    QMSpeakersComponent speakersComponent = (QMSpeakersComponent) componentsMap
                            .get(QMSpeakersComponent.getComponentName());
                    SpeakerDAO speakersDAO = speakersComponent.getSpeakerDAO();

                    _fromObject = speakersDAO.init(_id);
                } else if (notesType.equals(NoteType.EVENT_TYPE)) {
                    QMEventsComponent eventsComponent = (QMEventsComponent) componentsMap
                            .get(QMEventsComponent.getComponentName());
                    EventDAO eventsDAO = eventsComponent.getEventDAO();
                    _fromObject = eventsDAO.init(_id);
                } else if (notesType.equals(NoteType.EXHIBITOR_TYPE)) {
                    QMExhibitorsComponent exhibitorComponent = (QMExhibitorsComponent) componentsMap
                            .get(QMExhibitorsComponent
                                    .getComponentName());
                    ExhibitorDAO exhibitorDAO = exhibitorComponent
                            .getExhibitorDAO();
                    _fromObject = exhibitorDAO.init(_id);
                }

            } else {
                // A type that matches none of the four branches above skips this block, leaving
                // _showAll false and _fromObject as it was.
                _showAll = true;
                _fromObject = null;
           }
        } else {
       
            _showAll = true;
            _fromObject = null;
        }
        
    }

	public boolean showAll() {		
		return _showAll;
	}

    public QMObject getQMObject() {        
        return _fromObject;
    }
    
}
