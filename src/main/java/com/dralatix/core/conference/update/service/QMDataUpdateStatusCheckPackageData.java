/*
 * Gson target for the package object; missing keys leave defaults, updateStatus false.
 */
package com.dralatix.core.conference.update.service;

public class QMDataUpdateStatusCheckPackageData {
    public String url;
    public String lastModTime;
    public boolean updateStatus;
}
