/*
 * Event holding only a string id in a public, mutable field.
 */
package com.dralatix.conference.mynotes.event;

public class QMNoteFragmentRemovedEvent {
	
	public String id;
	
	public QMNoteFragmentRemovedEvent(String id){
		this.id = id;
	}

}
