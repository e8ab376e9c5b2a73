/*
 * Adapts the generic category DAO to the Exhibitors table by supplying its entity name, table, id
 * column and sort order. It also adds a free-text filter that looks in the country, company and
 * booth number columns within one category.
 */
package com.dralatix.conference.exhibitors.category.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class ExhibitorCategoryDAOImpl extends CategoryDAOImpl {
	protected static final String ExhibitorsEntityName = "Exhibitors";
	public ExhibitorCategoryDAOImpl(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor,
			QMDatabaseManager databaseManager,
			boolean shouldHideEmptyCategories,
			boolean shouldUseNestedCategories) {
		super(qpContext, qpLocaleAccessor, databaseManager, shouldHideEmptyCategories, shouldUseNestedCategories);
	}
	
	@Override
	public String getEntityName() {
		return ExhibitorsEntityName;
	}
	
	@Override
	public String getEntityTableName() {
		return ExhibitorsEntityName;
	}
	
	@Override
	public String getEntityIdColumnName() {
		return "exhibitorId";
	}

	@Override
	public String getEntityPublishColumnName(){
		// An empty name is returned here, in place of a publish column.
		return "";
	}
	
	@Override
	public String[] getEntitySortColumns() {
		// Sorts case-insensitively by the table-qualified company column.
		return new String[] { QMDatabaseQuery.noCase(ExhibitorsEntityName + ".company") };
	}
	
	@Override
	public Cursor getCategoryFilteredByUniversalFilter(String constraint, String categoryId) {
		String escapedConstraint = escapeQuotes(constraint);
		// In String.format "%%" gives a literal "%". So "O'Brien" turns into "(Exhibitors.country
		// like '%O''Brien%' OR ... )", and the brackets keep the three ORs as one term next to the
		// category condition.
		constraint = String.format("(" + ExhibitorsEntityName + ".country like '%%%s%%' OR " +
								ExhibitorsEntityName + ".company like '%%%s%%' OR "+
								ExhibitorsEntityName + ".boothNumber like '%%%s%%')",
				 					escapedConstraint, 
				 					escapedConstraint, 
				 					escapedConstraint); 
			
		return getEntitiesListFilteredByConstraintAndCategory(constraint, categoryId);
	}

	// Doubles single quotes so the value can sit inside a SQL string literal.
	private static String escapeQuotes(String value) {
		// Null passes through as null; "a'b" becomes "a''b".
		return value == null ? null : value.replace("'", "''");
	}
}
