/*
 * Maps rows of the Interests table in the ConferenceDB database onto an object whose column values
 * are kept in the data mapper inherited from QMObject. Each getter and setter reads or writes one
 * column by the name held in the matching constant, so those constant strings must match the
 * table's column names exactly.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMInterest extends QMObject {
    
    /**
     * Available as a constant as well as through getTableName, so other code can name the table
     * without building an instance.
     */
    public static final String TABLE_NAME = "Interests";

    @Override
    public String getTableName() {
        return QMInterest.TABLE_NAME;
    }
    
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    //Columns
    public static final String InterestsId = "interestId";
    public static final String Name = "name";
    public static final String SortOrder = "sortOrder";
    
    /**
     * The six constructors only forward their arguments to the matching QMObject constructor. They
     * differ in what they pass: nothing more, a shared data mapper, a cursor, a cursor with a row
     * position, a string object id, or a long id.
     */
    public QMInterest(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMInterest(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper sharedMapper) {
        super(context, manager, sharedMapper);
    }

    public QMInterest(QMDBContext context, QMDatabaseManager manager, Cursor cursor) {
        super(context, manager, cursor);
    }

    public QMInterest(QMDBContext context, QMDatabaseManager manager, Cursor cursor, int position) {
        super(context, manager, cursor, position);
    }

    public QMInterest(QMDBContext context, QMDatabaseManager manager, String objectId) {
        super(context, manager, objectId);
    }

    public QMInterest(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }
    
	
    // column getters/ setters-------------------------------------------------------
	public String getInterestsId() {
		return getDataMapper().getString(InterestsId);
	}
	public void setInterestsId(String interestsId) {
		getDataMapper().setValue(InterestsId, interestsId);
	}
	public String getName() {
		return getDataMapper().getString(Name);
	}
	public void setName(String name) {
		getDataMapper().setValue(Name, name);
	}
	/**
	 * Read through the mapper's int accessor, unlike the two string columns above.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}
	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}

    // -----------------------------------------------------------------------------

	
}
