/*
 * Contract for favourite records: lookup by object, attendee and type, building a new record from
 * a QMObject, joining favourites onto a content table, and an existence check.
 */
package com.dralatix.conference.myfavourites.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.data.QMDAO;
import com.dralatix.core.database.QMObject;

public interface MyFavoriteDAO extends QMDAO<QMMyFavorite> {

    QMMyFavorite init(String objectId, String attendeeId, String objectTypeName);

    QMMyFavorite init(QMObject mObj, String attendeeId, String objectTypeName);

    public Cursor getFavouritesWithTable(String objType, String objTableName,
                                         String objId, String attendeeId);

    public boolean isMyFavouriteInDB(String attendeeId, String objType,String objId);

}
