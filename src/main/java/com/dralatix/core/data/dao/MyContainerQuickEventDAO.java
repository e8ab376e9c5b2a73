/*
 * Declares the DAO for the user's own quick-event records. Beyond the base DAO operations, it
 * copies a container quick event into that set, checks by id whether an event is already in it,
 * and converts a cursor into a list of mixed header and event items.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class MyContainerQuickEventDAO extends QMBaseDAO<QMMyContainerQuickEvent> {

	public MyContainerQuickEventDAO(QMContext qmContext,
			QMLocaleAccessor locale, QMDatabaseManager dbManager) {
		super(qmContext, locale, dbManager);
	}
	
	public abstract QMMyContainerQuickEvent init(QMContainerQuickEvent sourceCopy);
	
	public abstract boolean saveToMySnapEvent(QMContainerQuickEvent qmQuickEvent);

	public abstract ArrayList<Object> convertToMixedObjectList(Cursor cursor);
	public abstract boolean isMySnapEvent(String snapEventId);
}
