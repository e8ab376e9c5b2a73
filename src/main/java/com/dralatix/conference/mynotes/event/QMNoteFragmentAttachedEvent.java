/*
 * Event holding a string id and a Bundle in public, mutable fields.
 */
package com.dralatix.conference.mynotes.event;

import android.os.Bundle;

public class QMNoteFragmentAttachedEvent {
	
	public String id;
	public Bundle bundle;
	
	public QMNoteFragmentAttachedEvent(String id, Bundle bundle){
		this.id = id;
		this.bundle = bundle;
	}

}
