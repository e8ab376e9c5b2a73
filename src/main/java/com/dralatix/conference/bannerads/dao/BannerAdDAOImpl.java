/*
 * Concrete banner ad DAO. Each init overload builds a QMBannerAd from this DAO's database context
 * and manager: empty, from a cursor row, from a cursor at a given index, or loaded by string
 * object id or numeric id. getListingData returns the rows the banner controller rotates through.
 */
package com.dralatix.conference.bannerads.dao;

import android.database.Cursor;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class BannerAdDAOImpl extends BannerAdDAO {
    public BannerAdDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(context, QMLocaleAccessor, dbManager);
    }

    @Override
    public QMBannerAd init() {
        return new QMBannerAd(getDbContext(), getDBManager());
    }

    @Override
    public QMBannerAd init(Cursor cursor) {
        return new QMBannerAd(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMBannerAd init(Cursor cursor, int index) {
        return new QMBannerAd(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMBannerAd init(String objectId) {
        return new QMBannerAd(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMBannerAd init(long id) {
        return new QMBannerAd(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // This selects every column of rows whose qmActive is "1" from the banner table in
        // ConferenceDB, ordered by sortOrder. The caller must close the returned cursor; the
        // controller does so right after counting, or in its reset.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMBannerAd.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMBannerAd.SortOrder)
                .execute();
    }
}
