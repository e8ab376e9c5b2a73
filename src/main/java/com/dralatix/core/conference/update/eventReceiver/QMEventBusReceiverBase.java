/*
 * Minimal register and unregister contract for bus receivers with no database context.
 */
package com.dralatix.core.conference.update.eventReceiver;

public abstract class QMEventBusReceiverBase {
	
	public abstract void registerToListenForEvents();
	
	public abstract void unregisterToListenForEvents();
}
