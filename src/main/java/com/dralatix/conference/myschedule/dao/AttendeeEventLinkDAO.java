/*
 * Abstract data access type for QMAttendeeEventLink records; it adds nothing to QMBaseDAO and only
 * passes the context, locale accessor and database manager up to it.
 */
package com.dralatix.conference.myschedule.dao;

import com.dralatix.conference.myschedule.model.QMAttendeeEventLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class AttendeeEventLinkDAO extends QMBaseDAO<QMAttendeeEventLink> {

	public AttendeeEventLinkDAO(QMContext context,
			QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbmgr) {
		super(context, QMLocaleAccessor, dbmgr);
	}
	
}
