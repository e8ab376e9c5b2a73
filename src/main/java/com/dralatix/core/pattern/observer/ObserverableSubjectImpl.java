/*
 * Keeps observers' Handlers keyed by observer and posts each notification as a Message to every
 * Handler. Each observer then handles it on that Handler's thread. Registration changes are
 * synchronized, and notification works on a snapshot taken under the same lock.
 */
package com.dralatix.core.pattern.observer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the registered observers' Handlers and sends each of them the notified messages.
 */
public class ObserverableSubjectImpl implements ObservableSubject {

	/** Message asking the observers to refresh their views. */
	static final int MESSAGE_REFRESH = 2;

	/**
	 * LinkedHashMap keeps registration order, so Handlers are messaged in that order. Registering
	 * an existing key again replaces its Handler, so each key gets one message per notification.
	 */
	private final Map<Object, Handler> observers = new LinkedHashMap<Object, Handler>();

	@Override
	public synchronized void registerObserver(Object observerKey, Handler handler) {
		observers.put(observerKey, handler);
	}

	@Override
	public synchronized void unRegisterObserver(Object observerKey) {
		observers.remove(observerKey);
	}

	public synchronized void removeAllObservers() {
		observers.clear();
	}

	@Override
	public void notifyObservers() {
		// The no-argument form sends MESSAGE_REFRESH with null data.
		notifyObservers(MESSAGE_REFRESH, null);
	}

	public void notifyObservers(int messageKey) {
		notifyObservers(messageKey, null);
	}

	@Override
	public void notifyObservers(int messageKey, Object data) {
		List<Handler> handlers;
		// Only the copy is made under the lock, and sending happens outside it. Observers may
		// therefore register or unregister during a notification without breaking the loop. A
		// Handler removed after the copy still gets this one message.
		synchronized (this) {
			handlers = new ArrayList<Handler>(observers.values());
		}
		for (Handler handler : handlers) {
			// obtainMessage puts messageKey in what and data in obj.
			Message message = handler.obtainMessage(messageKey, data);
			handler.sendMessage(message);
		}
	}
}
