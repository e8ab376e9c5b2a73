/*
 * Maps one row of the Exhibitors table in the ConferenceDB database onto typed getters and
 * setters. Every accessor reads or writes one column through the data mapper inherited from
 * QMObject, keyed by one of the column-name constants, so each constant's text has to match the
 * stored column. Most columns are strings; sortOrder and qmActive go through getInt and an int
 * setValue instead. The one derived value, the main contact's full name, is rebuilt from two
 * stored columns on every call.
 */
package com.dralatix.conference.exhibitors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMExhibitor extends QMObject{
    
    /**
     * Reported through the getTableName override below and kept public static so it can be read
     * without an instance.
     */
    public static final String TABLE_NAME = "Exhibitors";
    
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


    /**
     * Column-name keys handed to the data mapper by the accessors below; changing a value changes
     * which column an accessor reads and writes, so it has to stay in step with the table.
     */
    public static final String QmActive = "qmActive";
    public static final String ExhibitorId = "exhibitorId";
    public static final String Company = "company";
    public static final String Address = "address";
    public static final String City = "city";
    public static final String State = "state";
    public static final String ZipCode = "zipCode";
    public static final String Country = "country";
    public static final String Url = "url";
    public static final String Phone = "phone";
    public static final String ImageUrl = "imageUrl";
    public static final String Description = "description";
    public static final String Location = "location";
    public static final String BoothNumber = "boothNumber";
    public static final String MainContactFirstName = "mainContactFirstName";
    public static final String MainContactLastName = "mainContactLastName";
    public static final String MainContactEmail= "mainContactEmail";
    public static final String MainContactTitle = "mainContactTitle";
    public static final String MainContactPhone = "mainContactPhone";
    /**
     * The exhibitor's general address, separate from MainContactEmail; the details screen sends to
     * the main contact address when that one is set and falls back to this one.
     */
    public static final String Email = "email";
    public static final String SortOrder = "sortOrder";
    
    /**
     * Each of the six constructors passes its arguments unchanged to the QMObject constructor with
     * the same parameters; they differ only in the starting point: a row _id, an existing data
     * mapper, a cursor with or without an int position, an object id, or just the context and
     * manager.
     */
    public QMExhibitor(QMDBContext dbContext, QMDatabaseManager dbManager,
            long _id) {
        super(dbContext, dbManager, _id);
    }
    public QMExhibitor(QMDBContext dbContext, QMDatabaseManager dbManager,
            QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }
    
    public QMExhibitor(QMDBContext context,
            QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(context, databaseManager, cursor, position);
    }
    
    public QMExhibitor(QMDBContext context,
            
            QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMExhibitor(QMDBContext dbContext, QMDatabaseManager dbManager,
            String objectId) {
        super(dbContext, dbManager, objectId);
    }
    
    public QMExhibitor(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    /**
     * A string id column, separate from the numeric _id taken by the first constructor; the
     * details screen passes it when unlocking this exhibitor's documents.
     */
    public String getExhibitorId(){
        return getDataMapper().getString(ExhibitorId);
    }
    public void setExhibitorId(String exhibitorId){
        getDataMapper().setValue(ExhibitorId, exhibitorId);
    }
    
    public String getCompany(){
        return getDataMapper().getString(Company);
    }
    public void setCompany(String company){
        getDataMapper().setValue(Company, company);
    }
    
    public String getAddress(){
        return getDataMapper().getString(Address);
    }
    public void setAddress(String address){
        getDataMapper().setValue(Address, address);
    }
    
    public String getCity(){
        return getDataMapper().getString(City);
    }
    public void setCity(String city){
        getDataMapper().setValue(City, city);
    }
    
    public String getState(){
        return getDataMapper().getString(State);
    }
    public void setState(String state){
        getDataMapper().setValue(State, state);
    }
    
    public String getZipCode(){
        return getDataMapper().getString(ZipCode);
    }
    public void setZipCode(String zipCode){
        getDataMapper().setValue(ZipCode, zipCode);
    }
    
    public String getCountry(){
        return getDataMapper().getString(Country);
    }
    public void setCountry(String country){
        getDataMapper().setValue(QMExhibitor.Country, country);
    }
    
    public String getUrl(){
        return getDataMapper().getString(Url);
    }
    public void setUrl(String url){
        getDataMapper().setValue(QMExhibitor.Url, url);
    }
    
    public String getPhone(){
        return getDataMapper().getString(Phone);
    }
    public void setPhone(String phone){
        getDataMapper().setValue(QMExhibitor.Phone, phone);
    }
    
    public String getImageUrl(){
        return getDataMapper().getString(ImageUrl);
    }
    public void setImageUrl(String url){
        getDataMapper().setValue(QMExhibitor.ImageUrl, url);
    }
    
    public String getDescription(){
        return getDataMapper().getString(Description);
    }
    public void setDescription(String description){
        getDataMapper().setValue(Description, description);
    }
    
    public String getLocation(){
        return getDataMapper().getString(Location);
    }
    public void setLocation(String location){
        getDataMapper().setValue(Location, location);
    }
    
    public String getBoothNumber(){
        return getDataMapper().getString(BoothNumber);
    }
    public void setBoothNumber(String boothNumber){
        getDataMapper().setValue(BoothNumber, boothNumber);
    }
    
    public String getMainContactFirstName(){
        return getDataMapper().getString(MainContactFirstName);
    }
    public void setMainContactFirstName(String mainContactFirstName){
        getDataMapper().setValue(MainContactFirstName, mainContactFirstName);
    }
    
    public String getMainContactLastName(){
        return getDataMapper().getString(MainContactLastName);
    }
    public void setMainContactLastName(String mainContactLastName){
        getDataMapper().setValue(MainContactLastName, mainContactLastName);
    }
    
    public String getMainContactEmail(){
        return getDataMapper().getString(MainContactEmail);
    }
    public void setMainContactEmail(String mainContactEmail){
        getDataMapper().setValue(MainContactEmail, mainContactEmail);
    }
    
    public String getMainContactTitle(){
        return getDataMapper().getString(MainContactTitle);
    }
    public void setMainContactTitle(String mainContactTitle){
        getDataMapper().setValue(MainContactTitle, mainContactTitle);
    }
    
    public String getMainContactPhone(){
        return getDataMapper().getString(MainContactPhone);
    }
    public void setMainContactPhone(String mainContactPhone){
        getDataMapper().setValue(MainContactPhone, mainContactPhone);
    }
    public String getEmail(){
        return getDataMapper().getString(Email);
    }
    public void setEmail(String email){
        getDataMapper().setValue(Email, email);
    }
    
    /**
     * Read with getInt rather than getString, so the mapper's integer conversion applies here and
     * to qmActive.
     */
    public int getSortOrder(){
        return getDataMapper().getInt(SortOrder);
    }
    public void setSortOrder(int sortOrder){
        getDataMapper().setValue(SortOrder, sortOrder);
    }
    
    /**
     * Integer flag column; the setter does no range checking, so any int reaches the mapper
     * unchanged.
     */
    public int getQmActive(){
        return getDataMapper().getInt(QmActive);
    }
    public void setQmActive(int qmActive){
        getDataMapper().setValue(QmActive,qmActive);
    }
    
    /**
     * Joins the two name columns with one space on each call, e.g. first Ann and last Lee give Ann
     * Lee; Java string concatenation writes a null part as the text null, and an empty part leaves
     * a leading or trailing space.
     */
    public String getMainContactFullName(){
        return this.getMainContactFirstName()+ " " + this.getMainContactLastName();
    }
    
    /**
     * Both model classes in this package report the same database name, ConferenceDB.
     */
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }
}
