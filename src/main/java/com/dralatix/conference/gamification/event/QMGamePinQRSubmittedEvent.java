/*
 * Event object that carries a game code string, readable through getGameCode.
 */
package com.dralatix.conference.gamification.event;

public class QMGamePinQRSubmittedEvent {
	private String mGameCode;

	public QMGamePinQRSubmittedEvent(String gameCode){
		mGameCode = gameCode;
	}
	
	public String getGameCode() {
		return mGameCode;
	}
}
