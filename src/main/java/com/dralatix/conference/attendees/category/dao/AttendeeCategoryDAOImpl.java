/*
 * Specializes the category DAO for attendees. It supplies the base class with the table, id
 * column, publish column and sort order. It lists the active categories linked to one attendee. It
 * also builds the text filter that selects published attendees within a category.
 */
package com.dralatix.conference.attendees.category.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class AttendeeCategoryDAOImpl extends CategoryDAOImpl {

	/**
	 * Serves as both the entity name and the table name.
	 */
	protected static final String AttendeesEntityName = "Attendees";

	public AttendeeCategoryDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager, 
			boolean shouldHideEmptyCategories, boolean shouldUseNestedCategories) {
		super(qmContext, qmLocaleAccessor, databaseManager, shouldHideEmptyCategories, shouldUseNestedCategories);
	}

	@Override
	public String getEntityName(){
		return AttendeesEntityName;
	}
	
	@Override
	public String getEntityTableName(){
		return AttendeesEntityName;
	}

	@Override
	public String getEntityIdColumnName(){
		return "attendeeId";
	}
	
	@Override
	public String getEntityPublishColumnName(){
		return "publish";
	}

	@Override
	public String[] getEntitySortColumns(){
		// Sorts case-insensitively by last name, then by sortOrder, then by first name and
		// company.
		return new String[]{
				QMDatabaseQuery.noCase(AttendeesEntityName+".lastName"),
				AttendeesEntityName+".sortOrder",
				QMDatabaseQuery.noCase(AttendeesEntityName+".firstName"),
				QMDatabaseQuery.noCase(AttendeesEntityName+".company")
		};
	}

	public Cursor getCategoriesListFilteredByAttendees(String AttendeeId) {
		// Joins categories to their entity links on categoryId. Results are limited to links for
		// this attendee, to the attendees entity on both tables, and to rows where both category
		// and link are active.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Categorys")

				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
						"CategoryEntityLinks",
						"categoryId",
						"Categorys",
						"categoryId")

				.setWhereClause("CategoryEntityLinks",
						"entityId",
						AttendeeId)

				.setWhereClause("CategoryEntityLinks",
						"entityName",
						getEntityName())

				.setWhereClause("Categorys",
						"entityName",
						getEntityName())

				.setWhereClause("Categorys",
						"qmActive",
						"1")

				.setWhereClause("CategoryEntityLinks",
						"qmActive",
						"1")
				.execute();

	}

	@Override
	public Cursor getCategoryFilteredByUniversalFilter(String filter, String categoryId){
		String firstNameQualified = AttendeesEntityName + ".firstName";
		String lastNameQualified = AttendeesEntityName + ".lastName";
		// Double single quotes so the filter cannot break out of the SQL string literals
		String escapedFilter = filter == null ? null : filter.replace("'", "''");
		// In format, %% yields a literal %, so a filter of "an" becomes LIKE '%an%' on first name,
		// last name, title and company. The full-name term joins first and last name with a space,
		// so "n L" matches "Ann Lee".
		String constr =  AttendeesEntityName + ".publish = '1' AND " + String.format("("
				+ firstNameQualified + " LIKE '%%%s%%' OR "
				+ lastNameQualified + " LIKE '%%%s%%' OR ("
				+ firstNameQualified + "||' '||"+ lastNameQualified +" LIKE '%%%s%%') OR "
				+ AttendeesEntityName + ".title LIKE '%%%s%%' OR "
				+ AttendeesEntityName + ".company LIKE '%%%s%%')"
				, escapedFilter, escapedFilter, escapedFilter, escapedFilter, escapedFilter);
		// The base class adds the category restriction to this constraint.
		return getEntitiesListFilteredByConstraintAndCategory(constr,categoryId);
	}
	

}
