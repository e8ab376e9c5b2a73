/*
 * Concrete DAO for announcement targetings. Each init overload builds a QMAnnouncementTargeting
 * from this DAO's database context and manager, mirroring the model's constructors. getListingData
 * returns null, so this DAO offers no general listing. getItemsForAnnouncement builds a query
 * against ConferenceDB and returns its cursor.
 */
package com.dralatix.conference.announcementtargetings.dao;

import android.database.Cursor;

import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class AnnouncementTargetingsDAOImpl extends AnnouncementTargetingsDAO {

    public AnnouncementTargetingsDAOImpl(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    @Override
    public QMAnnouncementTargeting init() {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager());
    }

    @Override
    public QMAnnouncementTargeting init(Cursor cursor) {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAnnouncementTargeting init(Cursor cursor, int index) {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMAnnouncementTargeting init(String objectId) {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMAnnouncementTargeting init(long _id) {
        return new QMAnnouncementTargeting(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Callers get null rather than an empty cursor and must check for it before use.
        return null;
    }

    @Override
    public Cursor getItemsForAnnouncement(String announcementId) {
        // Selects all columns from AnnouncementTargetings, keeps rows whose qmActive is "1" and
        // whose announcementId matches, and orders them by announcementTargetingId so results come
        // in a stable order.
        return createQuery(getDbContext(), "ConferenceDB").setSelect("*").setFrom("AnnouncementTargetings").setWhereClause("qmActive", "1").setWhereClause("announcementId", announcementId).setOrderBy("announcementTargetingId").execute();
    }
}
