package com.dralatix.core.pattern.observer;

import android.os.Handler;

/**
 * A subject that observers register with, by key, to receive messages on their Handler.
 */
public interface ObservableSubject {

	void registerObserver(Object observerKey, Handler handler);

	void unRegisterObserver(Object observerKey);

	void notifyObservers();

	void notifyObservers(int messageKey, Object data);
}
