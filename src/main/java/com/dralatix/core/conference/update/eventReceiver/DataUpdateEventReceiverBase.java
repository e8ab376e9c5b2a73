/*
 * Holds the database context that receivers use to filter update events, and declares the register
 * and unregister calls that subclasses bind to an event source.
 */
package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.data.QMDBContext;

/** Should handle data update events being received while active
 */
public abstract class DataUpdateEventReceiverBase {
	
	
	private QMDBContext mDBContext;
	
	public DataUpdateEventReceiverBase(QMDBContext dbContext){
		this.mDBContext = dbContext;
	}
	
	public QMDBContext getDBContext(){
		return mDBContext;
	}
	
	public abstract void registerToListenForEvents();
	
	public abstract void unregisterToListenForEvents();
}
