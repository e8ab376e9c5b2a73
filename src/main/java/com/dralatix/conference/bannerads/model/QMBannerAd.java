/*
 * Row model for a banner ad in the BannerAds table of ConferenceDB. The static constants are
 * column names, and each getter and setter reads or writes its column through the inherited data
 * mapper. The constructors pass straight to the base object, for a new, cursor-backed, id-loaded
 * or mapper-backed instance. getImageUrl picks which image URL the banner should show.
 */
package com.dralatix.conference.bannerads.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMBannerAd extends QMObject {

    @QMTestColumn(type = String.class)
    public static final String BannerAdId = "bannerAdId";

    @QMTestColumn(type = String.class)
    public static final String Company = "company";

    @QMTestColumn(type = String.class)
    public static final String SmallImageUrl = "smallImageUrl";

    @QMTestColumn(type = String.class)
    public static final String MediumImageUrl = "mediumImageUrl";

    @QMTestColumn(type = String.class)
    public static final String Link = "link";

    /**
     * The controller multiplies this value by 1000, so it is a number of seconds per ad. A value
     * of 0 or less makes the controller fall back to its 2000 ms default.
     */
    @QMTestColumn(type = Integer.class, defaultStringValue = "7")
    public static final String RotateInterval = "rotateInterval";

    /**
     * DAOImpl.getListingData orders active ads by this column, which sets the rotation order.
     */
    @QMTestColumn(type = Integer.class, defaultStringValue = "2")
    public static final String SortOrder = "sortOrder";
    
    public static final String TABLE_NAME = "BannerAds";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMBannerAd(QMDBContext context, QMDatabaseManager dbManager) { super(context, dbManager); }

    public QMBannerAd(QMDBContext context, QMDatabaseManager dbManager, Cursor c) {
        super(context, dbManager, c);
    }

    public QMBannerAd(QMDBContext context, QMDatabaseManager dbManager, Cursor c,
                      int position) {
        super(context, dbManager, c, position);
    }

    public QMBannerAd(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMBannerAd(QMDBContext context, QMDatabaseManager dbManager, long objectId) {
        super(context, dbManager, objectId);
    }

    public QMBannerAd(QMDBContext context, QMDatabaseManager dbManager,
                      QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getBannerAdId() {
        return getDataMapper().getString(BannerAdId);
    }

    public void setBannerAdId(String bannerAdId) {
        getDataMapper().setValue(BannerAdId, bannerAdId);
    }

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public void setCompany(String company) {
        getDataMapper().setValue(Company, company);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(SmallImageUrl);
    }

    public void setSmallImageUrl(String smallImageUrl) {
        getDataMapper().setValue(SmallImageUrl, smallImageUrl);
    }

    public String getMediumImageUrl() {
        return getDataMapper().getString(MediumImageUrl);
    }

    public void setMediumImageUrl(String mediumImageUrl) {
        getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
    }

    public String getLink() {
        return getDataMapper().getString(Link);
    }

    public void setLink(String link) {
        getDataMapper().setValue(Link, link);
    }

    /**
     * The interval is stored as a Long; the setter boxes the primitive before handing it to the
     * mapper.
     */
    public long getRotateInterval() {
        return getDataMapper().getLong(RotateInterval);
    }

    public void setRotateInterval(long rotateInterval) {
        getDataMapper().setValue(RotateInterval, Long.valueOf(rotateInterval));
    }
    
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    /**
     * The sort order is stored as an Integer so getInt reads it back as a number.
     */
    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, Integer.valueOf(sortOrder));
    }

    /**
     * Prefers the small image URL, then the medium one. A URL holding only spaces counts as empty,
     * but the URL that is returned is not trimmed. For example, small "  " and medium "m.png"
     * gives "m.png"; both blank gives "", which makes the controller show its placeholder.
     */
    public String getImageUrl() {
        if(!TextUtils.isEmpty(getSmallImageUrl().trim())){
            return getSmallImageUrl();
        }else if(!TextUtils.isEmpty(getMediumImageUrl().trim())){
            return getMediumImageUrl();
        }else{
            return "";
        }
    }
}
