/*
 * Event object that carries one game object id string, readable through getGameObjectId.
 */
package com.dralatix.conference.gamification.event;

public class QMGameActivitySubmitEvent {
	/**
	 * The empty-string default is always overwritten by the constructor's argument, including
	 * null.
	 */
	private String mGameObjectId = "";

	public QMGameActivitySubmitEvent(String gameObjectId){
		mGameObjectId = gameObjectId;
	}
	
	public String getGameObjectId() {
		return mGameObjectId;
	}
}
