/*
 * Base DAO for announcement-targeting records. It adds one query, getItemsForAnnouncement, to the
 * shared QMBaseDAO operations.
 */
package com.dralatix.conference.announcementtargetings.dao;

import android.database.Cursor;

import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class AnnouncementTargetingsDAO extends QMBaseDAO<QMAnnouncementTargeting> {

    public AnnouncementTargetingsDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    /**
     * Returns a cursor over the targeting rows for one announcement; the filtering and ordering
     * are left to the subclass.
     */
    public abstract Cursor getItemsForAnnouncement(String announcementId);
}
