/*
 * Contract for updating a project from package data, returning success.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckPackageData;

public interface QMProjectUpdater {

    boolean updateProject(QMDataUpdateStatusCheckPackageData packageData);

}
