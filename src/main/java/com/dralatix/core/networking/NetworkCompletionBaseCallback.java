/*
 * Implements done as a no-op, so subclasses need not override it.
 */
package com.dralatix.core.networking;

public abstract class NetworkCompletionBaseCallback implements NetworkCompletionCallback {

	@Override
    public void done(String result, NetworkManagerException exception){}

}
