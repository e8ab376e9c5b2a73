/*
 * Single-method callback handed the request URL, its response object and a
 * NetworkManagerException.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

public interface NetworkRESTCompletionCallback {

	void done(String requestURL, final QPRESTRequestResponse response, NetworkManagerException ex);

}
