/*
 * Maps rows of the LikeMinded table in ConferenceDB onto an object whose column values are kept in
 * the data mapper inherited from QMObject. Each accessor reads or writes one column by the name in
 * its constant. sortOrder goes through the int accessors and the other three columns through the
 * string ones. The constructors mirror those of QMInterest and only forward to QMObject.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMLikeMinded extends QMObject {
    
    public static final String TABLE_NAME = "LikeMinded";

    @Override
    public String getTableName() {
        return QMLikeMinded.TABLE_NAME;
    }
    
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    //Columns
    @QMTestColumn(type=String.class)
    public static final String LikeMindedId = "likeMindedId";
    public static final String Name = "name";
    /**
     * Only likeMindedId and description carry the QMTestColumn marker with type String. name and
     * sortOrder have none, so anything that reads that annotation sees just those two columns.
     */
    @QMTestColumn(type=String.class)
    public static final String Description = "description";
    public static final String SortOrder = "sortOrder";
    
    /**
     * The same six forwarding constructors as QMInterest: plain, with a shared mapper, with a
     * cursor, with a cursor and position, with a string object id, or with a long id.
     */
    public QMLikeMinded(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMLikeMinded(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper sharedMapper) {
        super(context, manager, sharedMapper);
    }

    public QMLikeMinded(QMDBContext context, QMDatabaseManager manager, Cursor cursor) {
        super(context, manager, cursor);
    }

    public QMLikeMinded(QMDBContext context, QMDatabaseManager manager, Cursor cursor, int position) {
        super(context, manager, cursor, position);
    }

    public QMLikeMinded(QMDBContext context, QMDatabaseManager manager, String objectId) {
        super(context, manager, objectId);
    }

    public QMLikeMinded(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }
    
    
    // column getters/setters
	public String getLikeMindedId() {
		return getDataMapper().getString(LikeMindedId);
	}
	public void setLikeMindedId(String likeMindedId) {
		getDataMapper().setValue(LikeMindedId, likeMindedId);
	}
	public String getName() {
		return getDataMapper().getString(Name);
	}
	public void setName(String name) {
		getDataMapper().setValue(Name, name);
	}
	public String getDescription() {
		return getDataMapper().getString(Description);
	}
	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}
	/**
	 * The column name is the same as QMInterest.SortOrder, but each class reads it from its own
	 * table.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}
	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
	
}
