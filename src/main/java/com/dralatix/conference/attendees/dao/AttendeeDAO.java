/*
 * Declares the data-access contract for the "Attendees" object type. The base DAO supplies common
 * plumbing. Subclasses build attendees from JSON and return cursors for messaging, name, attribute
 * and universal searches, and for lists of like-minded attendee ids. AttendeeAttribute selects
 * which column an attribute search matches.
 */
package com.dralatix.conference.attendees.dao;

import android.database.Cursor;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class AttendeeDAO extends QMBaseDAO<QMAttendee> implements QMObjectTypeNameProvider{

    public AttendeeDAO(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(context, QMLocaleAccessor, databaseManager);
    }

    public abstract QMAttendee init(JSONObject attendeeJSONObject) throws UnknownTableColumnException;

    @Override
    public String getObjectTypeName() {
        // This object type name is the same as the table that AttendeeDAOImpl queries.
        return "Attendees";
    }
    public abstract Cursor getAttendeesAvailableForMessagingFilterByName(String nameFilter);

    public abstract Cursor getAttendeesFilterByNameWithoutCurrentUser(String nameFilter);

    public abstract QMAttendee getAttendeeFrom(String fieldName, String searchValue);

    public abstract Cursor getAttendeesFilterByAttribute(String nameFilter, AttendeeAttribute attribute);

    public abstract Cursor getUniversalAttendeesFilter(String constraint);

    /**
     * Takes like-mindedness records rather than raw ids; the implementation reads the attendee id
     * from each record.
     */
    public abstract Cursor getAttendeesInList(ArrayList<QMAttendeeLikeMindedness> attendeeIdList);
    
    
    public enum AttendeeAttribute{
        name, title, company;
    }
}
