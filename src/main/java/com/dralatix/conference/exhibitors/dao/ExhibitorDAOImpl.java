/*
 * Reads exhibitors from the "ConferenceDB" database through the query builder from createQuery,
 * and turns rows or ids into QMExhibitor objects with the init overloads. Listing queries keep
 * only qmActive = 1 rows and sort by company without regard to case. Text filters wrap the
 * constraint in '%...%' LIKE patterns after doubling single quotes. The two landmark filters join
 * Landmarks on tableId = exhibitorId for one map. When no map is given, they find one from the
 * current event's "interactiveMapId" literal, and if none can be found they fall back to the plain
 * column filter.
 */
package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class ExhibitorDAOImpl extends ExhibitorDAO{

	public ExhibitorDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, qmLocaleAccessor, databaseManager);

	}

	@Override
	public QMExhibitor init() {
		// Every init overload passes this DAO's context and database manager, so each QMExhibitor
		// reads from the same database.
		return new QMExhibitor(getDbContext(), getDBManager());
	}

	@Override
	public QMExhibitor init( Cursor qmCursor) {
		return new QMExhibitor(getDbContext(), getDBManager(), qmCursor);
	}

	@Override
	public QMExhibitor init( Cursor qmCursor, int position) {
		return new QMExhibitor(getDbContext(), getDBManager(), qmCursor, position);
	}
	
	@Override
	public QMExhibitor init( String guid){
		return new QMExhibitor(getDbContext(), getDBManager(), guid);
	}

	@Override
	public QMExhibitor init( long qpId) {
		return new QMExhibitor(getDbContext(), getDBManager(), qpId);
	}
	
	@Override
	public Cursor getListingData() {
		 return createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom("Exhibitors")
			.setWhereClause("qmActive", "1")
			.setOrderBy(QMDatabaseQuery.noCase("company")).execute();
	}

	@Override
	public Cursor getExhibitorsListSortedByCompany() {
		
		 // Runs the same query as getListingData.
		 return createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom("Exhibitors")
			.setWhereClause("qmActive", "1")
			.setOrderBy(QMDatabaseQuery.noCase("company")).execute();
	}

	@Override
	public Cursor getExhibitorsFilter(String filter, String constraint) {

		// The filter argument becomes part of the column name. With filter "company" and
		// constraint "ab" the condition is "Exhibitors.company like '%ab%' ". DISTINCT drops
		// duplicate rows.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setWhereOr(String.format("Exhibitors." + filter + " like '%%%s%%' ", escapeQuotes(constraint)))
				.setOrderBy(QMDatabaseQuery.noCase("company")).execute();
	}

	@Override
	public Cursor getUniversalExhibitorsFilter(String constraint) {
		// Gives setWhereOr two conditions, so a row matches when either the company or the booth
		// number contains the constraint.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setWhereOr(String.format("Exhibitors"
						+ ".company like '%%%s%%' ", escapeQuotes(constraint)),
				String.format("Exhibitors" + ".boothNumber like '%%%s%%' ",
						escapeQuotes(constraint)))
						.setOrderBy(QMDatabaseQuery.noCase("company")).execute();
	}
	
	@Override
	public Cursor getExhibitorsWithLandmarkFilterByName(String constraint, QMMap qpMap) {
		
		// A null map means the map is resolved from the current event, or from the container event
		// when there is no current one.
		if(qpMap == null){
			//get map on active site
			QMMultiEventManager multiEventMgr = QMMultiEventManagerImpl.getInstance();
			QMQuickEvent currentEvent = multiEventMgr.getQuickEvent(multiEventMgr.getCurrentQuickEventId());
			if(currentEvent == null){
				currentEvent = multiEventMgr.getContainerQuickEvent();
			}
			
			String mapId = currentEvent.getLiteralDAO().getLiteralStringByKey("interactiveMapId");
			
			if (!TextUtils.isEmpty(mapId)) {
				qpMap = new QMMap(getDbContext(), getDBManager(), mapId);
				// An id that names no stored map is treated like having no id.
				if(!qpMap.exists()){
					qpMap = null;
				}
			} 
			
			if(qpMap == null){
				//no map available: fall back to a plain filter without landmarks
				return getExhibitorsFilter("company", constraint); 
			}
		}
		
		// The inner join keeps only exhibitors that have a landmark on this map tagged with
		// "Exhibitors". DISTINCT collapses exhibitors that have several such landmarks.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Landmarks", "tableId", "exhibitorId")
				.setWhereClause("Exhibitors" + ".qmActive", "1")
				.setWhereClause("Landmarks.mapId", qpMap.getMapId())
				.setWhereClause("Landmarks.tableReference", getObjectTypeName()) 
				.setWhereOr(String.format("Exhibitors" + ".company like '%%%s%%'", escapeQuotes(constraint)) 
				).setOrderBy(QMDatabaseQuery.noCase("company")).execute();
	}

	@Override
	public Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String constraint, QMMap qpMap) {

		// Finds the map the same way as the name filter, but the fallback filters on boothNumber.
		if(qpMap == null){
			//get map on active site
			QMMultiEventManager multiEventMgr = QMMultiEventManagerImpl.getInstance();
			QMQuickEvent currentEvent = multiEventMgr.getQuickEvent(multiEventMgr.getCurrentQuickEventId());
			if(currentEvent == null){
				currentEvent = multiEventMgr.getContainerQuickEvent();
			}
			
			String mapId = currentEvent.getLiteralDAO().getLiteralStringByKey("interactiveMapId");
			
			if (!TextUtils.isEmpty(mapId)) {
				qpMap = new QMMap(getDbContext(), getDBManager(), mapId);
				if(!qpMap.exists()){
					qpMap = null;
				}
			} 
			
			if(qpMap == null){
				//no map available: fall back to a plain filter without landmarks
				return getExhibitorsFilter("boothNumber", constraint); 
			}
		}	
		// Same join and conditions as the name variant, with the LIKE on boothNumber in place of
		// company.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Landmarks", "tableId", "exhibitorId")
				.setWhereClause("Exhibitors" + ".qmActive", "1")
				.setWhereClause("Landmarks.mapId", qpMap.getMapId())
				.setWhereClause("Landmarks.tableReference", getObjectTypeName())
				.setWhereOr(
						String.format("Exhibitors"
								+ ".boothNumber like '%%%s%%'", escapeQuotes(constraint))
				).setOrderBy(QMDatabaseQuery.noCase("company")).execute();
	}

	@Override
	public QMDatabaseQuery getListingQuery() {
		// Returned without execute() so callers can add to the query before running it; the active
		// condition names its table.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Exhibitors")
				.setWhereClause("Exhibitors", "qmActive", "1")
				.setOrderBy(QMDatabaseQuery.noCase("company"));
	}
	
	@Override
	public Cursor getExhibitorsWithValidLandmark(String landmarkId){
		
		// Needs the exhibitor and the landmark to both be active and the landmark id to match
		// exactly.
		QMDatabaseQuery eventsWithValidLandmark = createQuery(getDbContext(), "ConferenceDB")
		.setSelect("*")
		.addDistinct()
		.setFrom("Exhibitors")
		.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Landmarks", "tableId", "exhibitorId")
		.setWhere("Exhibitors", "qmActive", "1")
		.setWhere("Landmarks", "qmActive", "1")
		.setWhere("Landmarks", "landmarkId", landmarkId);
		
		return eventsWithValidLandmark.execute();
	}

	@Override
	public String getTableName() {
		return "Exhibitors";
	}

	@Override
	public String getObjectIdColumnName() {
		return "exhibitorId";
	}

	@Override
	public String[] getSearchColumnNames(){
		// The columns a search of this DAO looks in.
		return new String[]{"company", "boothNumber"};
	}

	@Override
	public String[] getColumnNames(){
		// The exhibitor row columns, listed in the order given here.
		return new String[]{"_id",
				"qmActive",
				"exhibitorId",
				"company",
				"address",
				"city",
				"state",
				"zipCode",
				"country",
				"url",
				"phone",
				"imageUrl",
				"description",
				"boothNumber",
				"mainContactFirstName",
				"mainContactLastName",
				"mainContactEmail",
				"mainContactTitle",
				"mainContactPhone",
				"sortOrder",
				"email"};
	}

	// Doubles single quotes so the value can sit inside a SQL string literal.
	private static String escapeQuotes(String value) {
		// Null stays null; "Joe's" becomes "Joe''s", which SQL reads back as one quote inside the
		// literal.
		return value == null ? null : value.replace("'", "''");
	}

}
