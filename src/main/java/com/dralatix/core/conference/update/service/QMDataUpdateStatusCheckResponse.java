/*
 * Combined status reply; each section stays null when missing or unparseable in checkStatus.
 */
package com.dralatix.core.conference.update.service;

public class QMDataUpdateStatusCheckResponse {
    public QMDataUpdateStatusCheckStatus versionData;
    public QMDataUpdateStatusCheckData dataData;
    public QMDataUpdateStatusCheckPackageData packageData;

}
