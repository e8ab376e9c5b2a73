/*
 * Carries out the HEAD lookup. It builds a NetworkContext tagged with the current app id, sets an
 * empty callback key and turns caching off, then hands the URL and that context to the network
 * manager. The network manager arrives by field injection after construction, so inject must run
 * before getHTTPHead is called.
 */
package com.dralatix.conference.webview.service;

import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMContextProvider;

import java.util.Map;

import javax.inject.Inject;

public class WebNetworkHelperImpl implements WebNetworkHelper {
  private QMContextProvider qmContextProvider;

  @Inject
  NetworkManagerInterface networkManager;

  public WebNetworkHelperImpl(QMContextProvider qmContextProvider) {
    this.qmContextProvider = qmContextProvider;
  }

  @Override
  public Map<String, String> getHTTPHead(String url) throws NetworkManagerException {
    NetworkContext networkContext = new NetworkContext();
    // The app id is read from the provider on every call, not stored at construction.
    networkContext.setAppId(qmContextProvider.getQMContext().getAppId());
    networkContext.callbackKey = "";
    // With caching off, each call asks the network manager for fresh data.
    networkContext.cacheRequired = false;
    Map<String, String> resultMap = networkManager.getHTTPHead(url, networkContext);
    return resultMap;
  }
}
