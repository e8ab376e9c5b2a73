/*
 * Declares a single lookup that takes a URL and returns its HTTP HEAD data as a string map.
 */
package com.dralatix.conference.webview.service;

import com.dralatix.core.networking.NetworkManagerException;

import java.util.Map;

public interface WebNetworkHelper {
  public Map<String, String> getHTTPHead(String url) throws NetworkManagerException;
}
