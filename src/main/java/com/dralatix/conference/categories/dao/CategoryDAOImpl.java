/*
 * Builds category and category-to-entity queries against ConferenceDB for one entity type, while a
 * subclass supplies that entity's name, table, id column, publish column and sort columns.
 * Categories sit in the Categorys table and are tied to entity rows through CategoryEntityLinks.
 * Entity lookups therefore join entity table to link table to category table, and they keep only
 * rows that are active in all three and match the subclass's entity name. Two constructor flags
 * become shared state: one decides whether root categories need a link row, and
 * getCategoriesListWithin checks the other.
 */
package com.dralatix.conference.categories.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.model.QMCategoryEntityLink;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

/**
 *
 * This is a DAO implementation for base CategoryDAO class.
 *
 */
public abstract class CategoryDAOImpl extends CategoryDAO {

    /**
     * Set once in the constructor and read only by getCategoriesListWithin.
     */
    private boolean useNestedCategories;
    /**
     * Stored as the inverse of the constructor's hide flag, so getRootLevelCategories adds its
     * link join only when this is false.
     */
    private boolean showEmptyCategories;

    public CategoryDAOImpl(QMContext qmContext,
                           QMLocaleAccessor quickModifier,
                           QMDatabaseManager dbManager,
                           boolean shouldHideEmptyCategories,
                           boolean shouldUseNestedCategories) {
        super(qmContext, quickModifier, dbManager);
        this.useNestedCategories = shouldUseNestedCategories;
        // Passing shouldHideEmptyCategories = true gives false here, which turns on the inner join
        // that drops categories with no link row.
        this.showEmptyCategories = !shouldHideEmptyCategories;
    }

    /**
     * Each init overload builds a QMCategoryObject bound to this DAO's database context and
     * manager: empty, read from a cursor, read from a cursor at a start position, or looked up by
     * a string or long id.
     */
    @Override
    public QMCategoryObject init() {
        return new QMCategoryObject(getDbContext(), getDBManager());
    }

    @Override
    public QMCategoryObject init(Cursor query) {
        return new QMCategoryObject(getDbContext(), getDBManager(), query);
    }

    @Override
    public QMCategoryObject init(Cursor query, int startPosition) {
        return new QMCategoryObject(getDbContext(), getDBManager(), query, startPosition);
    }

    @Override
    public QMCategoryObject init(String id) {
        return new QMCategoryObject(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMCategoryObject init(long id) {
        return new QMCategoryObject(getDbContext(), getDBManager(), id);
    }

    /**
     * Six columns: the base "_id" and "qmActive" columns plus the model's category id, entity
     * name, title and sort order.
     */
    @Override
    public String[] getColumnNames() {
        return new String[] {
                "_id",
                "qmActive",
                QMCategoryObject.CategoryId,
                QMCategoryObject.EntityName,
                QMCategoryObject.Title,
                QMCategoryObject.SortOrder
        };
    }

    /**
     * Lists active categories for every entity name, not just this DAO's, ordered by sortOrder
     * with the noCase title as tie-breaker; for example, a row with sortOrder 0 comes before one
     * with sortOrder 1 whatever their titles.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMCategoryObject.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMCategoryObject.SortOrder, QMDatabaseQuery.noCase(QMCategoryObject.Title))
                .execute();
    }

    @Override
    public Cursor getEntitiesListByCategory(String categoryId) {
        // The first join matches link.entityId to the subclass's id column, and the second matches
        // categoryId between Categorys and the link table. The distinct select returns each entity
        // row once even when several link or category rows match it. The entity name is checked on
        // both the link and the category table, so a link written for another entity type cannot
        // pull in rows.
        QMDatabaseQuery query =  createQuery(getDbContext(), "ConferenceDB")
                .setSelect(getEntityTableName() + ".*")
                .addDistinct()
                .setFrom(getEntityTableName())
                .setJoinClause(
                        QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        QMCategoryEntityLink.TABLE_NAME,
                        QMCategoryEntityLink.EntityId,
                        getEntityIdColumnName())
                        .setJoinClause(
                                QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                                QMCategoryObject.TABLE_NAME,
                                QMCategoryObject.CategoryId,
                                QMCategoryEntityLink.TABLE_NAME,
                                QMCategoryObject.CategoryId)
                                .setWhereClause(QMCategoryEntityLink.TABLE_NAME, QMCategoryObject.CategoryId, categoryId)
                                .setWhereClause(QMCategoryObject.TABLE_NAME, QMCategoryObject.EntityName, getEntityName())
                                .setWhereClause(QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.EntityName, getEntityName())
                                .setWhereClause(QMCategoryObject.TABLE_NAME, "qmActive", "1")
                                .setWhereClause(QMCategoryEntityLink.TABLE_NAME, "qmActive", "1")
                                .setWhereClause(getEntityTableName(), "qmActive", "1")
                                .setOrderBy(getEntitySortColumns());

        // Subclasses that return an empty publish column name skip the published = 1 filter;
        // otherwise only published entity rows are returned.
        if( !TextUtility.isEmpty(getEntityPublishColumnName())){
            query.setWhereClause(getEntityTableName(), getEntityPublishColumnName(), "1");
        }
        return query.execute();

    }

    /**
     * Runs the same joins and active and entity-name filters as getEntitiesListByCategory, with
     * the caller's constraint string passed to setWhere as it is.
     */
    @Override
    public Cursor getEntitiesListFilteredByConstraintAndCategory(
            String filterTypeConstraints,
            String categoryId){
        QMDatabaseQuery query =  createQuery(getDbContext(), "ConferenceDB")
                .setSelect(getEntityTableName() + ".*")
                .addDistinct()
                .setFrom(getEntityTableName())
                .setJoinClause(
                        QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        QMCategoryEntityLink.TABLE_NAME,
                        QMCategoryEntityLink.EntityId,
                        getEntityIdColumnName())
                        .setJoinClause(
                                QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                                QMCategoryObject.TABLE_NAME,
                                QMCategoryObject.CategoryId,
                                QMCategoryEntityLink.TABLE_NAME,
                                QMCategoryObject.CategoryId)
                                .setWhereClause(QMCategoryEntityLink.TABLE_NAME, QMCategoryObject.CategoryId, categoryId)
                                .setWhereClause(QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.EntityName, getEntityName())
                                .setWhereClause(QMCategoryObject.TABLE_NAME, QMCategoryObject.EntityName, getEntityName())
                                .setWhereClause(QMCategoryObject.TABLE_NAME, "qmActive", "1")
                                .setWhereClause(QMCategoryEntityLink.TABLE_NAME, "qmActive", "1")
                                .setWhereClause(getEntityTableName(), "qmActive", "1")
                                .setWhere( filterTypeConstraints )
                                .setOrderBy(getEntitySortColumns());

        // Applies the same optional publish filter as getEntitiesListByCategory, added after the
        // query is built and before it runs.
        if( !TextUtility.isEmpty(getEntityPublishColumnName())){
            query.setWhereClause(getEntityTableName(), getEntityPublishColumnName(), "1");
        }
        return query.execute();
    }

    /**
     * Returns this entity type's active categories ordered by sortOrder, then the noCase title.
     */
    @Override
    public Cursor getRootLevelCategories() {
        // Categorys rows name no parent, so with nested categories the root level is the same list
        // (getCategoriesListWithin then gives nothing and the caller lists the category's entities).
        {
            QMDatabaseQuery query =  createQuery(getDbContext(), "ConferenceDB")
                    .setSelect(QMCategoryObject.TABLE_NAME + ".*")
                    .setFrom(QMCategoryObject.TABLE_NAME).addDistinct()
                    .setWhereClause(QMCategoryObject.TABLE_NAME, "qmActive", "1")
                    .setWhereClause(QMCategoryObject.TABLE_NAME, QMCategoryObject.EntityName, getEntityName())
                    .setOrderBy(QMCategoryObject.SortOrder,
                            QMDatabaseQuery.noCase(QMCategoryObject.Title));

            // With the inner join on categoryId, a category with no CategoryEntityLinks row drops
            // out, and the distinct select collapses a category that has three link rows back to
            // one row.
            if( !showEmptyCategories ){
                query.setJoinClause(
                        QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        QMCategoryEntityLink.TABLE_NAME,
                        QMCategoryObject.CategoryId,
                        QMCategoryObject.CategoryId);
            }
            return query.execute();
        }
    }

    @Override
    public Cursor getCategoriesListWithin(String categoryId) {
        Cursor categories = null;

        if( useNestedCategories ){

        }
        return categories;
    }
}
