/*
 * Abstract DAO type for banner ads that binds the generic base DAO to QMBannerAd and hands the
 * context, locale accessor and database manager straight to the base.
 */
package com.dralatix.conference.bannerads.dao;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class BannerAdDAO extends QMBaseDAO<QMBannerAd> {
    public BannerAdDAO(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(context, QMLocaleAccessor, dbManager);
    }
}
