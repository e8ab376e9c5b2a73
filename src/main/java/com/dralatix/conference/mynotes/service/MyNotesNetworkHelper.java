/*
 * Declares the network operations for notes: fetching, adding, updating and deleting them, each
 * reporting a Boolean result through a QMCallback.
 */
package com.dralatix.conference.mynotes.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface MyNotesNetworkHelper {

	void getMyNotes(QMCallback<Boolean> fragmentCallback);

	void addNewNote(QMCallback<Boolean> fragmentCallback, String userId, String noteObjectId, String objectType, String note);
	
	void updateNote(QMCallback<Boolean> fragmentCallback, String myNoteId, String userId, String myNoteObjectId, String note);
	void deleteNote(QMCallback<Boolean> fragmentCallback, String myNoteId);

}
