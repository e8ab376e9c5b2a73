/*
 * Turns announcements into activity-feed items. The constructor looks up the attendees and
 * announcements components by name in the event's component map and keeps their DAOs.
 * getCurrentFeedItems asks the announcement DAO for one page of rows starting at startLocation,
 * sized by DataSource.NUMBER_ITEMS_DISPLAYED. It passes the attendee and targeting DAOs so the
 * query can use them, then hands the cursor to convertActiveRecordToFeedItem, which wraps each row
 * in an AnnouncementsFeedItem.
 */
package com.dralatix.conference.announcements.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Map;

public class AnnouncementsDataSource extends DataSource {
    private QMAnnouncementsComponent mQPAnnouncementsComponent;
    private QMAttendeesComponent mQPAttendeesComponent;
    private AttendeeDAO mAttendeeDAO;
    private AnnouncementDAO mAnnouncementDAO;
    private AnnouncementTargetingsDAO mAnnouncementTargetingsDAO;

    public AnnouncementsDataSource(QMQuickEvent qmQuickEvent, Boolean isTransparencyOn) {
        super(qmQuickEvent, isTransparencyOn);
        Map<String, QMComponent> componentsMap = qmQuickEvent.getQMComponentsByName();
        // Both components must be present in the map: a missing entry comes back as null and the
        // getter call on the next line throws NullPointerException.
        mQPAttendeesComponent = (QMAttendeesComponent) componentsMap.get(QMAttendeesComponent.getComponentName());
        mAttendeeDAO = mQPAttendeesComponent.getQPAttendeeDAO();
        mQPAnnouncementsComponent = (QMAnnouncementsComponent) componentsMap.get(QMAnnouncementsComponent.getComponentName());
        // The announcement DAO and the targeting DAO both come from the announcements component,
        // while the attendee DAO comes from the attendees component above.
        mAnnouncementDAO = mQPAnnouncementsComponent.getAnnouncementDAO();
        mAnnouncementTargetingsDAO = mQPAnnouncementsComponent.getAnnouncementTargetingsDAO();
    }

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(int startLocation) {
        // Loads one page of at most 20 announcements
        Cursor cursor = mAnnouncementDAO.getCurrentLimitedAnnouncements(mAttendeeDAO, mAnnouncementTargetingsDAO, startLocation, DataSource.NUMBER_ITEMS_DISPLAYED);
        return convertActiveRecordToFeedItem(cursor);
    }

    @Override
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor) {
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        // An empty cursor is closed here, and an empty list is returned. A cursor with rows goes
        // to convertToList and is not closed in this method.
        if (cursor.getCount() > 0) {
            ArrayList<QMAnnouncement> announcements = mAnnouncementDAO.convertToList(cursor);
            for (int i = 0; i < announcements.size(); i++) {
                // Each announcement gets the shared event and the transparency flag, and items
                // keep the order of the list returned by convertToList.
                AnnouncementsFeedItem feedItem = new AnnouncementsFeedItem(mQMQuickEvent, announcements.get(i), mIsTranparencyOn);
                feedItems.add(feedItem);
            }
        } else {
            cursor.close();
        }
        return feedItems;
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        // Must match the type returned by AnnouncementsFeedItem.getComponentType so sources and
        // items of this kind pair up.
        return DataSourceFeedItemLink.ComponentType.Announcements;
    }

}
