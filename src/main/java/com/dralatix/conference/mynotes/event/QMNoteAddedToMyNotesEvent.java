/*
 * Event class with no fields; an instance carries nothing beyond its type.
 */
package com.dralatix.conference.mynotes.event;

public class QMNoteAddedToMyNotesEvent {

	
	public QMNoteAddedToMyNotesEvent(){
		
	}
	
}
