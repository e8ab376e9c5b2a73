/*
 * Declares the data-access contract for announcements on top of the generic base DAO. Besides the
 * base factory methods, it offers queries for currently visible announcements split into targeted
 * and non-targeted ones, and attendee-filtered variants with optional paging.
 */
package com.dralatix.conference.announcements.dao;

import android.database.Cursor;

import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class AnnouncementDAO extends QMBaseDAO<QMAnnouncement> {
	public AnnouncementDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }
	@Override
	public abstract QMAnnouncement init();
	
	public abstract Cursor getCurrentTargetedAnnouncements();
	public abstract Cursor getCurrentAnnouncements(AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO);
    /**
     * offset and limit page the filtered result, while the variant above returns every match.
     */
    public abstract Cursor getCurrentLimitedAnnouncements(AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO, int offset, int limit);
    public abstract Cursor getCurrentNonTargetedAnnouncements();
}
