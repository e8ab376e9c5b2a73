/*
 * Event object that carries a failure message text, readable through getMessage.
 */
package com.dralatix.conference.gamification.event;

public class QMGameActivityCallbackFailEvent {
	private String mMessage;

	public QMGameActivityCallbackFailEvent(String message){
		mMessage = message;
	}
	
	public String getMessage() {
		return mMessage;
	}
}
