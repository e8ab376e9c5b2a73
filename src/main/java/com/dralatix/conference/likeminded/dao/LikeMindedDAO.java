package com.dralatix.conference.likeminded.dao;

import android.database.Cursor;

import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Like-minded sets (LikeMinded), the interests in each set (Interests through LikeMindedInterests)
 * and the interests the attendee picked (UserInfoDB.MyInterests).
 */
public abstract class LikeMindedDAO extends QMBaseDAO<QMLikeMinded> {

    public LikeMindedDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    /** @return the number of like-minded sets */
    public abstract int getNumberOfSets();

    /** @return the interests of the set likeMindedId */
    public abstract Cursor getInterestListingData(String likeMindedId);

    /** @return the attendee's active MyInterests rows for interests of the set likeMindedId */
    public abstract Cursor getMyInterestListingData(String likeMindedId, String attendeeId);

    /** @return the number of interests the attendee has picked */
    public abstract int getMyInterestListingCount(String attendeeId);

    public abstract QMInterest initInterest(Cursor cursor);

    public abstract QMMyInterest initMyInterest(Cursor cursor);

    /** @return the attendee's MyInterests row for interestId (not existing if never picked) */
    public abstract QMMyInterest initMyInterest(String interestId, String attendeeId);

    /**
     * @return the attendee's MyInterests row for interestId, made if missing, set active or not;
     *         not yet saved
     */
    public abstract QMMyInterest createMyLikeMindedInterest(String interestId, String attendeeId, boolean isActive);
}
