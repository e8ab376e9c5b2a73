/*
 * Contract for two blocking update calls: a status check returning parsed sections, and a raw
 * delta download.
 */
package com.dralatix.core.conference.update.service;

import com.dralatix.core.networking.NetworkManagerException;

public interface DataUpdateNetworkHelper {

    QMDataUpdateStatusCheckResponse checkStatus(String locale) throws NetworkManagerException;

    String getDeltaDB(String locale) throws NetworkManagerException;
}
