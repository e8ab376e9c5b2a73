/*
 * Gson target for the status reply's data object; field names match its keys.
 */
package com.dralatix.core.conference.update.service;

public class QMDataUpdateStatusCheckData {
    public String fullDBUrl;
    public String lastModTime;
    public boolean updateStatus;
    public String updateType;
}
