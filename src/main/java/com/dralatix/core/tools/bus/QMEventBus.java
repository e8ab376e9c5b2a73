/*
 * Wraps one process-wide Otto Bus that every instance shares, so post, register and unregister all
 * reach the same subscribers whichever instance is used.
 */
package com.dralatix.core.tools.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class QMEventBus {

	private static QMEventBus SINGLETON;
	/**
	 * ThreadEnforcer.ANY turns off Otto's thread check, so events can be posted from worker
	 * threads, such as download callbacks.
	 */
	private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
	
	private QMEventBus(){
		
	}

	public static QMEventBus getInstance() {
		if(SINGLETON==null){
			SINGLETON = new QMEventBus();
		}
		return SINGLETON;
	}
	
	public void post(Object event) {
    	BUS.post(event);
	}
	
	public void register(Object subscriber) {
		BUS.register(subscriber);
	}	
	public void unregister(Object subscriber) {
		BUS.unregister(subscriber);
	}
}
