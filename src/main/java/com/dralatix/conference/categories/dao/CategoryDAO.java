package com.dralatix.conference.categories.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 *
 * This is the DAO for QMCategoryObject.
 *
 */
public abstract class CategoryDAO extends QMBaseDAO<QMCategoryObject> {

    public CategoryDAO(
            QMContext qmContext,
            QMLocaleAccessor quickModifier,
            QMDatabaseManager dbManager) {
        super(qmContext, quickModifier, dbManager);
    }

    public abstract String getEntityName();
    public abstract String getEntityTableName();
    public abstract String getEntityIdColumnName();
    public abstract String getEntityPublishColumnName();
    public abstract String[] getEntitySortColumns();

    /**
     * All categories for the associated entity name
     */
    public abstract Cursor getRootLevelCategories();

    /**
     * All subcategories of category id
     *
     * @param categoryId
     */
    public abstract Cursor getCategoriesListWithin(String categoryId);

    /**
     * All entities in category
     *
     * @param categoryId
     */
    public abstract Cursor getEntitiesListByCategory(String categoryId);

    /**
     * All entities in category, filtered by an additional where constraint
     *
     * @param filterTypeConstraints, categoryId
     */
    protected abstract Cursor getEntitiesListFilteredByConstraintAndCategory(
            String filterTypeConstraints,
            String categoryId );

    /**
     * All Categories filtered by filtered entity association
     *
     * @param filter, categoryId
     */
    public abstract Cursor getCategoryFilteredByUniversalFilter(
            String filter,
            String categoryId);
}
