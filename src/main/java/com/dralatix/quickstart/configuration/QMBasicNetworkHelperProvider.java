/*
 * Declares what a provider must supply on top of FileDownloaderProvider: helpers for data updates
 * and locale lookup, an RPC log builder and the list of trusted domains.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;

import java.util.List;

public interface QMBasicNetworkHelperProvider extends FileDownloaderProvider {

    DataUpdateNetworkHelper getDataUpdateNetworkHelper();
    LocaleNetworkHelper getLocaleNetworkHelper();
    QMRPCLogBuilder getRPCLogBuilder();
    List<String> getTrustedDomains();

}
