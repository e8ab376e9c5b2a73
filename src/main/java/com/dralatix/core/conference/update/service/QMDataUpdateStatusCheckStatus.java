/*
 * Gson target for the version object: a status string and an update URL.
 */
package com.dralatix.core.conference.update.service;

public class QMDataUpdateStatusCheckStatus {
    public String status;
    public String updateUrl;
}
