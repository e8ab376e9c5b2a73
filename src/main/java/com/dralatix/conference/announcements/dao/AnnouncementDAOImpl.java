package com.dralatix.conference.announcements.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class AnnouncementDAOImpl extends AnnouncementDAO {
	private AttendeeCategoryDAOImpl mCategoryDAO;
	private QMUserManager qmUserManager;


	public AnnouncementDAOImpl(QMContext context, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager, QMUserManager qmUserManager) {
		super(context, qmLocaleAccessor, databaseManager);
		mCategoryDAO = new AttendeeCategoryDAOImpl(context, qmLocaleAccessor, databaseManager, true, false);
		this.qmUserManager = qmUserManager;
	}

	public QMAnnouncement init(){
		return new QMAnnouncement(getDbContext(), getDBManager());
	}

	public QMAnnouncement init(Cursor listCursor){
		return new QMAnnouncement(getDbContext(), getDBManager(), listCursor);
	}

	public QMAnnouncement init(Cursor listCursor, int position){
		return new QMAnnouncement(getDbContext(), getDBManager(), listCursor, position);
	}

	public QMAnnouncement init(String objectId){
		return new QMAnnouncement(getDbContext(), getDBManager(), objectId);
	}

	public QMAnnouncement init(long _id){
		return new QMAnnouncement(getDbContext(), getDBManager(), _id);
	}

	public Cursor getListingData(){
        
		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Announcements")
                .setWhereClause("qmActive","1")
				.execute();
		return cursor;
	}



    /**
     * Returns the currently posted announcements whose userTargeting column matches the given value.
     */
    private Cursor getCurrentAnnouncements(String targetingType) {
        long date = System.currentTimeMillis() / 1000;
        String now = DateTimeExtensions.formatTime(date, "yyyy-MM-dd");
        String time = DateTimeExtensions.formatTime(date, "HH:mm");

        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Announcements")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ActivityFeed", QMDatabaseQuery.createParameter("ActivityFeed", "entityTableName", "Announcements") + " AND " + QMDatabaseQuery.createParameter("ActivityFeed", "entityId", "Announcements", "announcementId"),true)
                .setWhereClause("Announcements", "qmActive", "1")
                .setWhereClause("ActivityFeed", "qmActive", "1")
                .setWhere(String.format("((Announcements.scheduledDate < '%s' or ( Announcements.scheduledDate = '%s' and Announcements.scheduledTime <= '%s'))",
                        now, now, time)
                        + " OR (Announcements.postLater = '0'))")
                .setWhereClause("userTargeting", targetingType)
                .setOrderBy("scheduledDate", "scheduledTime")
                .execute();
		return cursor;
	}

    @Override
    public Cursor getCurrentNonTargetedAnnouncements() {
        return getCurrentAnnouncements("0");
    }

    @Override
    public Cursor getCurrentTargetedAnnouncements() {
        return getCurrentAnnouncements("1");
    }

	public Cursor getCurrentAnnouncements(AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO) {

        ArrayList<String> currentAnnouncementIds = currentValidAnnouncementIds(attendeeDAO, announcementTargetingsDAO, qmUserManager);
        return getAnnouncementsForIds(currentAnnouncementIds, false, 0, 0);
    }

	@Override
	public Cursor getCurrentLimitedAnnouncements(AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO, int offset, int limit) {
		ArrayList<String> currentAnnouncementIds = currentValidAnnouncementIds(attendeeDAO,announcementTargetingsDAO, qmUserManager);
        return getAnnouncementsForIds(currentAnnouncementIds, true, offset, limit);
	}

    private Cursor getAnnouncementsForIds(ArrayList<String> announcementIds, boolean includeSetLimit, int offset, int limit) {
        String announcementIdsQuery = "announcementId in (%s)";
        String announcementIdsAsCommaSeparatedList = "";

        for(String announcementId : announcementIds) {
            if (!TextUtils.isEmpty(announcementIdsAsCommaSeparatedList)) {
                announcementIdsAsCommaSeparatedList = announcementIdsAsCommaSeparatedList + ",";
            }
            announcementIdsAsCommaSeparatedList = announcementIdsAsCommaSeparatedList + DatabaseUtils.sqlEscapeString(String.valueOf(announcementId));
        }

        announcementIdsQuery = String.format(announcementIdsQuery, announcementIdsAsCommaSeparatedList);

        QMDatabaseQuery qb = createQuery(getDbContext(), "ConferenceDB").setSelect("*")
                .setFrom("Announcements")
                .setWhereClause("qmActive","1")
                .setOrderBy("scheduledDate DESC", "scheduledTime DESC");
        qb.setWhere(announcementIdsQuery);
        if (includeSetLimit) {
            qb.setLimit(offset, limit);
        }
        Cursor c  = qb.execute();
        return c;
    }

    /**
     * Returns a list of announcement ids as strings for all the announcements that are valid for the current user.
     *
     * @param attendeeDAO The attendeeDAO object to use
     * @param announcementTargetingsDAO The announcement targetings DAO to use
     * @param qmUserManager The user manager providing the current attendee id
     *
     * @return ArrayList<String> An ArrayList that holds the the list of ids as Strings.
     */
    private ArrayList<String> currentValidAnnouncementIds(AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO, QMUserManager qmUserManager) {


		ArrayList<String> announcementIdsForValidAnnouncements = new ArrayList<String>();
		
		// Load information for current attendee
		String currentUserAttendeeId = qmUserManager.getUserAttendeeId();

        if (!TextUtils.isEmpty(currentUserAttendeeId)) {
            QMAttendee currentAttendee = attendeeDAO.init(currentUserAttendeeId);

            // Get targeted announcements
            Cursor cursorTargeted = getCurrentTargetedAnnouncements();
            if(cursorTargeted.getCount() > 0) {
                cursorTargeted.moveToFirst();

                // Loop through targeted announcements and build a list of valid ones for the current attendee
                for(int ii = 0; ii < cursorTargeted.getCount(); ii++) {
                    QMAnnouncement targetedAnnouncement = init(cursorTargeted, ii);

                    String currentAnnouncementId = targetedAnnouncement.getAnnouncementId();
                    boolean isApplicable = isTargetedAnnouncementApplicableToCurrentUser(currentAnnouncementId, currentAttendee, announcementTargetingsDAO);
                    if (isApplicable) {
                        // Add to list of applicable announcements
                        announcementIdsForValidAnnouncements.add(currentAnnouncementId);
                    }
                    cursorTargeted.moveToNext();
                }
            }
            currentAttendee.invalidate();
            cursorTargeted.close();
        }

        // Get non-targeted announcements
        Cursor cursorNonTargeted = getCurrentNonTargetedAnnouncements();
        if(cursorNonTargeted.getCount() > 0) {
            cursorNonTargeted.moveToFirst();

            // Loop through non-targeted announcements and build a list of valid ones for the current attendee
            for(int ii = 0; ii < cursorNonTargeted.getCount(); ii++) {
                QMAnnouncement nonTargetedAnnouncement = init(cursorNonTargeted, ii);

                String currentAnnouncementId = nonTargetedAnnouncement.getAnnouncementId();
                // Add to list of applicable announcements
                announcementIdsForValidAnnouncements.add(currentAnnouncementId);
                cursorNonTargeted.moveToNext();
            }
        }
        cursorNonTargeted.close();

        return  announcementIdsForValidAnnouncements;

	}
	
	/**
	 * Indicates if the targeted announcement specified by the announcement id is applicable to the current attendee.
	 * 
	 * @param announcementId The id of the announcement to check
	 * @param currentAttendee The attendee to use
	 * @param announcementTargetingsDAO The announcement targetings DAO to use
	 * 
	 * @return Boolean value to indicate if the announcement is applicable to the attendee.
	 */
	private boolean isTargetedAnnouncementApplicableToCurrentUser(String announcementId, QMAttendee currentAttendee, AnnouncementTargetingsDAO announcementTargetingsDAO) {
		
		boolean result = false;
		
		// Load the list of targeting items for this announcement
		Cursor targetingItemsCursor = announcementTargetingsDAO.getItemsForAnnouncement(announcementId);
		if(targetingItemsCursor.getCount() > 0) {
			// Loop through items and process
			targetingItemsCursor.moveToFirst();
			for(int ii = 0; ii < targetingItemsCursor.getCount(); ii++) {
				
				// Load the item and initialize to somewhat simpler objects
				QMAnnouncementTargeting announcementTargeting = announcementTargetingsDAO.init(targetingItemsCursor, ii);
				boolean currentResult = isSingleAnnouncementTargetingValidForCurrentUser(announcementTargeting, currentAttendee);
				
				// If this is the first entry, just set the result
				// Otherwise, we need to apply the logic accordingly
				if(ii == 0) {
					result = currentResult;
				} else {
					String operation = announcementTargeting.getOperation();
					if(operation.equalsIgnoreCase("AND")) {
						if(result && currentResult) {
							result = true;
						} else {
							result = false;
						}
					} else if(operation.equalsIgnoreCase("OR")) {
						if(!result && !currentResult) {
							result = false;
						} else {
							result = true;
						}
					}
				}
			}
		} else {
			// If there are no items configured for the announcement, 
			// everyone should see the message
			result = true;
		}
		// prevent cursor leaks
		targetingItemsCursor.close();
		return result;
	}
	
	protected boolean isSingleAnnouncementTargetingValidForCurrentUser(QMAnnouncementTargeting announcementTargeting, QMAttendee currentAttendee) {
        boolean toReturn = false;
        String condition = announcementTargeting.getCondition();
        String attendeeFieldValue = currentAttendee.getString(announcementTargeting.getField());
        String announcementFieldValue = announcementTargeting.getValue();

        if(announcementTargeting.getField().equalsIgnoreCase("category") ) {
            Cursor cursorTargetedCategory = mCategoryDAO.getCategoriesListFilteredByAttendees(currentAttendee.getAttendeeId());
            cursorTargetedCategory.moveToFirst();
            while (!cursorTargetedCategory.isAfterLast()){
                String data = cursorTargetedCategory.getString(cursorTargetedCategory.getColumnIndex("title"));
                if (!TextUtils.isEmpty(condition) && !condition.equalsIgnoreCase("equal")){
                    if (condition.equalsIgnoreCase("contain")) {
                        if(data.toLowerCase().contains(announcementFieldValue.toLowerCase())) {
                            toReturn = true;
                            break;
                        }
                    }
                }else if(data.equalsIgnoreCase(announcementFieldValue)){
                    toReturn = true;
                    break;
                }
                cursorTargetedCategory.moveToNext();
            }
			cursorTargetedCategory.close();
            return toReturn;

        } else if(!TextUtils.isEmpty(condition) && !condition.equalsIgnoreCase("equal")) {
			if(condition.equalsIgnoreCase("contain")) {
				toReturn = attendeeFieldValue.toLowerCase().contains(announcementFieldValue.toLowerCase());
			}
		} else {
			toReturn = attendeeFieldValue.equalsIgnoreCase(announcementFieldValue);
		}

		return toReturn;
	}
}
