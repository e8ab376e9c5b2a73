/*
 * Supplies the event link table and column to the shared landmark lookups, and sorts the events
 * found at a landmark by date, start time, end time, then title ignoring case.
 */
package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class LandmarkEventDAO extends LandmarkObjectBaseDAO {

    public LandmarkEventDAO(QMQuickEvent qpSnapEvent, QMDatabaseManager databaseManager, LandmarkFilterableDAO objectDAO) {
        super(qpSnapEvent, databaseManager, objectDAO);
    }

    @Override
    public String getLandmarkLinkTableName() {
        return "LandmarkEventLinks";
    }

    @Override
    public String getLandmarkLinkColumnName() {
        return "eventId";
    }

    @Override
    public QMDatabaseQuery getListingDataAssociatedWithLandmarkAndMapQuery() {
        QMDatabaseQuery query = super.getListingDataAssociatedWithLandmarkAndMapQuery();
        // The ordering sits on top of the inherited joins and active, published area-map filters.
        // Events with the same date and times are ordered by their uppercased title, so case does
        // not split them.
        query.setOrderBy(
                QMDatabaseQuery.createParameter("Events", "eventDate"),
                QMDatabaseQuery.createParameter("Events", "startTime"),
                QMDatabaseQuery.createParameter("Events", "endTime"),
                QMDatabaseQuery.upperFunction(QMDatabaseQuery.createParameter("Events", "title")));
        return query;
    }

}
