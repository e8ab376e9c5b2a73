/*
 * Contract for flagged-content records: lookup, building a record from a QMObject, an existence
 * check and an insert that skips duplicates.
 */
package com.dralatix.conference.myflaggedcontent.dao;

import com.dralatix.conference.myflaggedcontent.model.QMMyFlaggedContent;
import com.dralatix.core.data.QMDAO;
import com.dralatix.core.database.QMObject;

public interface MyFlaggedContentDAO extends QMDAO<QMMyFlaggedContent> {

    QMMyFlaggedContent init(String objectId, String attendeeId, String objectTypeName);

    QMMyFlaggedContent init(QMObject mObj, String attendeeId, String objectTypeName);

    boolean isMyFlaggedContentInDB(String attendeeId, String objType,String objId);

    boolean insertIfNotExist(String attendeeId, String objType, QMObject object);

}
