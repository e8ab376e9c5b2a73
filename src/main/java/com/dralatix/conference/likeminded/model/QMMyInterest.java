/*
 * Maps rows of the MyInterests table, which unlike the other models here lives in UserInfoDB
 * rather than ConferenceDB. Each row ties an attendeeId to an interestId under its own
 * myInterestId, with values kept in the QMObject data mapper and accessed by column name.
 * LikeMindedNetworkHelperImpl.parseMyInterests obtains these objects from
 * LikeMindedDAO.createMyLikeMindedInterest for each server entry, saves them, then invalidates
 * them.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMMyInterest extends QMObject {

	public static final String TABLE_NAME = "MyInterests";
	
	@Override
	public String getTableName() {
		return QMMyInterest.TABLE_NAME;
	}
    
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }
    
    /**
     * Column names. AttendeeId and InterestId also serve as the JSON keys that parseMyInterests
     * reads from each server entry.
     */
    public static final String MyInterestId = "myInterestId";
    public static final String AttendeeId = "attendeeId";
    public static final String InterestId = "interestId";
    
    /**
     * Three constructors, each forwarding to QMObject: with a data mapper, plain, or with a
     * cursor.
     */
    public QMMyInterest(QMDBContext context, QMDatabaseManager manager,
            QMDatabaseDataMapper dataMapper) {
        super(context, manager, dataMapper);
    }
    public QMMyInterest(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }
    public QMMyInterest(QMDBContext context, QMDatabaseManager manager,
            Cursor cursor) {
        super(context, manager, cursor);
    }
    
    // column getters setters---------------------------------------------------------------------
    public String getMyInterestId() {
        return getDataMapper().getString(MyInterestId);
    }
    public void setMyInterestId(String myInterestId) {
        getDataMapper().setValue(MyInterestId, myInterestId);
    }
    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }
    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }
    public String getInterestId() {
        return getDataMapper().getString(InterestId);
    }
    public void setInterestId(String interestId) {
        getDataMapper().setValue(InterestId, interestId);
    }
    // column getters setters---------------------------------------------------------------------
	
}
