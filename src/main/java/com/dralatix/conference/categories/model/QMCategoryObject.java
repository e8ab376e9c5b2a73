/*
 * Model for a row of the Categorys table in ConferenceDB, holding a category id, entity name,
 * title and sort order. Each accessor reads or writes its value through the base class's data
 * mapper, keyed by the public column-name constants.
 */
package com.dralatix.conference.categories.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 *
 *
 * ORM Model Class for Model QMCategoryObject.
 *
 */
public class QMCategoryObject extends QMObject {

    /**
     * "Categorys" is the table name exactly as the DAO queries use it, so renaming it here changes
     * every category query.
     */
    public static final String TABLE_NAME = "Categorys";
    /**
     * The same column name is used in CategoryEntityLinks, which lets the DAO join the two tables
     * on it.
     */
    public static final String CategoryId = "categoryId";
    public static final String Title = "title";
    public static final String EntityName = "entityName";
    public static final String SortOrder = "sortOrder";

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseMGR) {
        super(dbContext, databaseMGR);
    }

    /**
     * Quick Constructor for Quick Model.
     * 			Use this constructor to set member variables from a database query.
     *
     */
    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseMGR, Cursor dbCursor) {
        super(dbContext, databaseMGR,  dbCursor);
    }

    /**
     * Like the cursor constructor, but passes a start position on to the base class to read the
     * row from.
     */
    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseMGR, Cursor dbCursor, int startPosition) {
        super(dbContext, databaseMGR, dbCursor, startPosition);
    }

    /**
     * The string and long id constructors pass the id to the base class to load the matching row.
     */
    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseMGR, String id) {
        super(dbContext, databaseMGR, id);
    }

    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseMGR, long id) {
        super(dbContext, databaseMGR, id);
    }

    /**
     * Builds the object around an existing data mapper rather than a cursor or id.
     */
    public QMCategoryObject(QMDBContext dbContext, QMDatabaseManager databaseMGR, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseMGR, dataMapper);
    }


    /*
		Category Id
	 */
    public String getCategoryId() {
        // The getters and setters go through the mapper under the column constants, so changing a
        // constant renames both the stored field and the column the DAO queries.
        return getDataMapper().getString(CategoryId);
    }

    public void setCategoryId(String newVal) {
        getDataMapper().setValue(CategoryId, newVal);
    }

    /*
		Entity Name
	 */
    public String getEntityName() {
        return getDataMapper().getString(EntityName);
    }

    public void setEntityName(String newVal) {
        getDataMapper().setValue(EntityName, newVal);
    }

    /*
		Title
	 */
    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String newVal) {
        getDataMapper().setValue(Title, newVal);
    }

    /*
		Sort Order
	 */
    public int getSortOrder() {
        // Read as an int, unlike the other fields, which are strings.
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int newVal) {
        getDataMapper().setValue(SortOrder, newVal);
    }

}
