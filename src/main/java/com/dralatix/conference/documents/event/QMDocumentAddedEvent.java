package com.dralatix.conference.documents.event;

public class QMDocumentAddedEvent {
	/**
	 * An event indicating that an {@link com.dralatix.conference.documents.model.QMDocument} has been added.
	 */
	public QMDocumentAddedEvent(){
		
	}
}
