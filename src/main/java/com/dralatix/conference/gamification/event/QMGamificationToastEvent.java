/*
 * Event object that carries one message string, readable through getMessage.
 */
package com.dralatix.conference.gamification.event;

public class QMGamificationToastEvent {
	private String message = "";

	public QMGamificationToastEvent(String message){
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
}
