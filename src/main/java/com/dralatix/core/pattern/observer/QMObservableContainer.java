/*
 * Handles an observer message, given as an integer action plus text, and returns a boolean.
 */
package com.dralatix.core.pattern.observer;

public interface QMObservableContainer {
	boolean handleObserverMessage(int action, String message);
}
