/*
 * Quick-event DAO contract that adds a name-filtered cursor, conversion to a sectioned list mixing
 * headers and events, bulk deletion and construction from JSON.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ContainerQuickEventDAO extends QMBaseDAO<QMContainerQuickEvent> {

    public ContainerQuickEventDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    public abstract Cursor getQuickEventsFilterByName(String name);

    /**
     * Elements are Object because the implementation mixes Header entries with
     * QMContainerQuickEvent entries.
     */
    public abstract ArrayList<Object> convertToMixedObjectList(Cursor cursor);

    /**
     * The implementation returns false on any exception instead of throwing.
     */
    public abstract boolean deleteAll();

    /**
     * Declares UnknownTableColumnException, which the implementation passes on from
     * setWithJSONObject.
     */
    public abstract QMContainerQuickEvent init(JSONObject jsonObject) throws UnknownTableColumnException;
}
