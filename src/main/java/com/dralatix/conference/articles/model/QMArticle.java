/*
 * Article row in the Articles table of ConferenceDB. Column names are kept as string constants.
 * Every getter and setter reads or writes its column through the data mapper inherited from
 * QMObject, so values live in the mapper and not in fields here. The constructors only pass
 * through to QMObject, which decides how an empty object, a cursor row, an id or an existing
 * mapper is loaded.
 */
package com.dralatix.conference.articles.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMArticle extends QMObject {

    /**
     * Column names in the Articles table. The accessors below and queries such as the DAO listing
     * use these exact strings as keys, so renaming one breaks both.
     */
    public static final String ArticleId = "articleId";
    public static final String Creator = "creator";
    public static final String Category = "category";
    public static final String Description = "description";
    public static final String Image = "image";
    public static final String Link = "link";
    public static final String Title = "title";
    public static final String PubDate = "pubDate";

    // Reserved Fields
    public static final String TABLE_NAME = "Articles";
    /**
     * Columns the DAO listing relies on: sortOrder orders rows that share a publish date, and only
     * rows with qmActive equal to 1 are listed.
     */
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Hard-coded to match the database name that the DAO listing query passes, so the two must
        // change together.
        return "ConferenceDB";
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager){
        super(dbContext, dbManager);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor){
        super(dbContext, dbManager, cursor);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position){
        super(dbContext, dbManager, cursor, position);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId){
        super(dbContext, dbManager, objectId);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, long id){
        super(dbContext, dbManager, id);
    }

    public QMArticle(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper mapper){
        super(dbContext, dbManager, mapper);
    }

    /* Custom Getters -----------------------------------------------------*/

    public String getArticleId() {
        return getDataMapper().getString(ArticleId);
    }

    public void setArticleId(String articleId) {
        getDataMapper().setValue(ArticleId, articleId);
    }

    public String getCreator() {
        return getDataMapper().getString(Creator);
    }

    public void setCreator(String creator) {
        getDataMapper().setValue(Creator, creator);
    }

    public String getCategory() {
        return getDataMapper().getString(Category);
    }

    public void setCategory(String category) {
        getDataMapper().setValue(Category, category);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getImage() {
        return getDataMapper().getString(Image);
    }

    public void setImage(String image) {
        getDataMapper().setValue(Image, image);
    }

    public String getLink() {
        return getDataMapper().getString(Link);
    }

    public void setLink(String link) {
        getDataMapper().setValue(Link, link);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    /**
     * The publish date is stored and returned as raw text. The detail helper formats it and treats
     * an empty value or one starting with 0000 as no date.
     */
    public String getPubDate() {
        return getDataMapper().getString(PubDate);
    }

    public void setPubDate(String pubDate) {
        getDataMapper().setValue(PubDate, pubDate);
    }


    /* System Getters ----------------------------------------------------*/

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Stored as an int, not a boolean; the listing query treats 1 as active.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int active) {
        getDataMapper().setValue(QmActive, active);
    }

}
