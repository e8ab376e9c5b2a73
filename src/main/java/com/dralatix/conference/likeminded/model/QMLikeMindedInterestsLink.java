/*
 * Maps rows of the LikeMindedInterests table in ConferenceDB, each holding its own id, a
 * likeMindedId, an interestId and a sort order. Values sit in the data mapper inherited from
 * QMObject and are read and written by column name. Only two constructors exist, so unlike the
 * other model classes in this package, a link object cannot be built from a cursor or an id
 * through this class.
 */
package com.dralatix.conference.likeminded.model;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLikeMindedInterestsLink extends QMObject {
    
    public static final String TABLE_NAME = "LikeMindedInterests";

    @Override
    public String getTableName() {
        return QMLikeMindedInterestsLink.TABLE_NAME;
    }
    
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    //Columns
    public static final String LikeMindedInterestId = "likeMindedInterestId";
    public static final String LikeMindedId = "likeMindedId";
    /**
     * Holds the same column name, interestId, as QMInterest.InterestsId and
     * QMMyInterest.InterestId.
     */
    public static final String InterestId = "interestId";
    public static final String SortOrder = "sortOrder";
    
    
    public QMLikeMindedInterestsLink(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMLikeMindedInterestsLink(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper sharedMapper) {
        super(context, manager, sharedMapper);
    }
    
    
	public String getLikeMindedInterestId() {
		return getDataMapper().getString(LikeMindedInterestId);
	}
	public void setLikeMindedInterestId(String likeMindedInterestId) {
		getDataMapper().setValue(LikeMindedInterestId, likeMindedInterestId);
	}
	public String getLikeMindedId() {
		return getDataMapper().getString(LikeMindedId);
	}
	public void setLikeMindedId(String likeMindedId) {
		getDataMapper().setValue(LikeMindedId, likeMindedId);
	}
	/**
	 * The accessor pair is named getInterestsId/setInterestsId, but it uses the InterestId
	 * constant, that is, the interestId column.
	 */
	public String getInterestsId() {
		return getDataMapper().getString(InterestId);
	}
	public void setInterestsId(String interestsId) {
		getDataMapper().setValue(InterestId, interestsId);
	}
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}
	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
	
}
