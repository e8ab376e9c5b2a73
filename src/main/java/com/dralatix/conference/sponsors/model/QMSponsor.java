/*
 * Models one sponsor record stored in the "Sponsors" table of the "ConferenceDB" database, holding
 * company, contact, address, image, URL and description fields. The public string constants are
 * the keys under which each value is stored, and every getter and setter reads or writes exactly
 * one key through the data mapper inherited from QMObject, so the object holds no fields of its
 * own. All constructors forward their arguments unchanged to the matching QMObject constructor.
 * Where the initial values come from (a cursor row, an object id, a row _id or an existing mapper)
 * therefore depends on which constructor is used. The only derived value is the contact's full
 * name, built from the first and last name keys.
 */
package com.dralatix.conference.sponsors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A sponsor is a company or entity who has supported the event and has been
 * entered into the system to provide basic company, contact, image, and URL
 * information.
 */
public class QMSponsor extends QMObject {

    /**
     * Table name handed to the base class through getTableName. Every instance of this class
     * reports the same table.
     */
    public static final String TABLE_NAME = "Sponsors";

    /**
     * Key strings the accessors below pass to the data mapper. Changing a value here changes which
     * stored field is read and written, so each one must match the key used when the data was
     * stored.
     */
    public static final String SponsorId = "sponsorId";
    public static final String SponsorType = "sponsorType";
    /**
     * Accessed as a String by getTypeOrder and setTypeOrder, unlike SortOrder, which is read and
     * written as an int.
     */
    public static final String SponsorTypeOrder = "sponsorTypeOrder";
    public static final String Url = "url";
    public static final String Company = "company";
    public static final String ImageUrl = "imageUrl";
    public static final String ContactFirstName = "contactFirstName";
    public static final String ContactLastName = "contactLastName";
    public static final String ContactTitle = "contactTitle";
    public static final String ContactStreet = "contactStreet";
    public static final String ContactCity = "contactCity";
    public static final String ContactPostalCode = "contactPostalCode";
    public static final String ContactState = "contactState";
    public static final String ContactCountry = "contactCountry";
    public static final String ContactPhone = "contactPhone";
    public static final String ContactEmail = "contactEmail";
    public static final String Description = "description";

    /**
     * SortOrder and QmActive are the only keys this class accesses through getInt and int
     * setValue.
     */
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Database name paired with TABLE_NAME. It is a literal here rather than a constant, and
        // it is the same for every sponsor.
        return "ConferenceDB";
    }

    //Constructors
    public QMSponsor(QMDBContext qmDBContext, QMDatabaseManager dbManager) {
        super(qmDBContext, dbManager);
    }

    /**
     * Passes the cursor to QMObject, which decides how the current row's columns are read into the
     * mapper.
     */
    public QMSponsor(QMDBContext qmDBContext, QMDatabaseManager dbManager,
                     Cursor cursor) {
        super(qmDBContext, dbManager, cursor);
    }

    /**
     * Same as the cursor constructor, but also forwards startIndex unchanged to the superclass.
     */
    public QMSponsor(QMDBContext qmDBContext, QMDatabaseManager dbManager,
                     Cursor cursor, int startIndex) {
        super(qmDBContext, dbManager, cursor, startIndex);
    }

    /**
     * The objectId (a String) and _id (a long) constructors go to different QMObject constructors,
     * so callers must pick the one that matches the kind of identifier they hold.
     */
    public QMSponsor(QMDBContext qmDBContext, QMDatabaseManager dbManager,
                     String objectId) {
        super(qmDBContext, dbManager, objectId);
    }

    public QMSponsor(QMDBContext qmDBContext, QMDatabaseManager dbManager, long _id) {
        super(qmDBContext, dbManager, _id);
    }

    /**
     * Wraps an existing data mapper instead of building one, so the getters below read from that
     * mapper.
     */
    public QMSponsor(QMDBContext qmDBContext, QMDatabaseManager dbManager,
                     QMDatabaseDataMapper databaseDataMapper) {
        super(qmDBContext, dbManager, databaseDataMapper);
    }

    public String getSponsorId() {
        return getDataMapper().getString(SponsorId);
    }

    public void setSponsorId(String sponsorId) {
        getDataMapper().setValue(SponsorId, sponsorId);
    }

    public String getType() {
        return getDataMapper().getString(SponsorType);
    }

    public void setType(String type) {
        getDataMapper().setValue(SponsorType, type);
    }

    public String getTypeOrder() {
        return getDataMapper().getString(SponsorTypeOrder);
    }

    public void setTypeOrder(String typeOrder) {
        getDataMapper().setValue(SponsorTypeOrder, typeOrder);
    }

    public String getUrl() {
        return getDataMapper().getString(Url);
    }

    public void setUrl(String url) {
        getDataMapper().setValue(Url, url);
    }

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public void setCompany(String company) {
        getDataMapper().setValue(Company, company);
    }

    public String getImageUrl() {
        return getDataMapper().getString(ImageUrl);
    }

    public void setImageUrl(String imageUrl) {
        getDataMapper().setValue(ImageUrl, imageUrl);
    }

    public String getContactFirstName() {
        return getDataMapper().getString(ContactFirstName);
    }

    public void setContactFirstName(String contactFirstName) {
        getDataMapper().setValue(ContactFirstName, contactFirstName);
    }

    public String getContactLastName() {
        return getDataMapper().getString(ContactLastName);
    }

    public void setContactLastName(String contactLastName) {
        getDataMapper().setValue(ContactLastName, contactLastName);
    }

    public String getContactTitle() {
        return getDataMapper().getString(ContactTitle);
    }

    public void setContactTitle(String contactTitle) {
        getDataMapper().setValue(ContactTitle, contactTitle);
    }

    public String getContactStreet() {
        return getDataMapper().getString(ContactStreet);
    }

    public void setContactStreet(String contactStreet) {
        getDataMapper().setValue(ContactStreet, contactStreet);
    }

    public String getContactCity() {
        return getDataMapper().getString(ContactCity);
    }

    public void setContactCity(String contactCity) {
        getDataMapper().setValue(ContactCity, contactCity);
    }

    public String getContactPostalCode() {
        return getDataMapper().getString(ContactPostalCode);
    }

    public void setContactPostalCode(String contactPostalCode) {
        getDataMapper().setValue(ContactPostalCode, contactPostalCode);
    }

    public String getContactState() {
        return getDataMapper().getString(ContactState);
    }

    public void setContactState(String contactState) {
        getDataMapper().setValue(ContactState, contactState);
    }

    public String getContactCountry() {
        return getDataMapper().getString(ContactCountry);
    }

    public void setContactCountry(String contactCountry) {
        getDataMapper().setValue(ContactCountry, contactCountry);
    }

    public String getContactPhone() {
        return getDataMapper().getString(ContactPhone);
    }

    public void setContactPhone(String contactPhone) {
        getDataMapper().setValue(ContactPhone, contactPhone);
    }

    public String getContactEmail() {
        return getDataMapper().getString(ContactEmail);
    }

    public void setContactEmail(String contactEmail) {
        getDataMapper().setValue(ContactEmail, contactEmail);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Joins first and last name with one space, for example "Ana" and "Lee" give "Ana Lee". If
     * either getter returns null, Java concatenation inserts the text "null", and two empty names
     * give a single space rather than an empty string.
     */
    public String getContactFullName() {
        return getContactFirstName()+" "+getContactLastName();
    }
    /**
     * Stored as an int rather than a boolean. This class places no limit on the values it accepts.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }
    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }


}
