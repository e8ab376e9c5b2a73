package com.dralatix.core.networking;

/**
 * Called when a network request has completed, with the response data or the exception.
 */
public interface NetworkCompletionCallback {

    void done(String result, NetworkManagerException exception);

}
