package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MapDAO extends QMBaseDAO<QMMap> {

    public MapDAO(QMContext qpContext, QMLocaleAccessor qpLocaleProvider, QMDatabaseManager qpDatabaseManager) {
        super(qpContext, qpLocaleProvider, qpDatabaseManager);
    }
	
	/**
	 * Gets the map id of the Map matching the given record id.
	 * 
	 * @param recordID
	 * @return "" when not found
	 */
    public abstract String getMapIdByRecordId(long recordID);
	
	/**
	 * Gets the cursor of all active, published area Maps.
	 * @return Cursor
	 */
	public abstract Cursor getAllMaps();
}
