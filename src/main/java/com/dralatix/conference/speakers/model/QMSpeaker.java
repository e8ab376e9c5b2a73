/*
 * Wraps one speaker row. The constructors load it empty, from a cursor, from a cursor position,
 * from an object id, from a local row id or from an existing data mapper, all through the QMObject
 * base. Each getter reads one column by the name constants below through the data mapper. The two
 * display helpers build the shown name from the first and last name, and
 * getDisplayNameLastNameBold depends on getDisplayName putting the last name at the end.
 */
package com.dralatix.conference.speakers.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A speaker of one or more sessions, stored in the "Speakers" table of the "ConferenceDB" database.
 */
public class QMSpeaker extends QMObject {

    /**
     * Returned by getTableName; it is the same name SpeakerDAO uses as its object type.
     */
    public static final String TABLE_NAME = "Speakers";

    /**
     * Column names used by the getters; SortOrder has no getter here and is used by the DAO's
     * ordering.
     */
    public static final String SpeakerId = "speakerId";
    public static final String FirstName = "firstName";
    public static final String LastName = "lastName";
    public static final String Title = "title";
    public static final String Company = "company";
    public static final String Phone = "phone";
    public static final String Email = "email";
    public static final String Description = "description";
    public static final String AdditionalField1 = "additionalField1";
    public static final String AdditionalField2 = "additionalField2";
    public static final String AdditionalField3 = "additionalField3";
    public static final String AdditionalField4 = "additionalField4";
    public static final String AdditionalField5 = "additionalField5";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String MediumImageUrl = "mediumImageUrl";
    public static final String LargeImageUrl = "largeImageUrl";
    public static final String SortOrder = "sortOrder";

    public QMSpeaker(QMDBContext qmDBContext, QMDatabaseManager dbManager) {
        super(qmDBContext, dbManager);
    }

    public QMSpeaker(QMDBContext qmDBContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmDBContext, dbManager, cursor);
    }

    /**
     * startIndex is passed to the base constructor along with the cursor.
     */
    public QMSpeaker(QMDBContext qmDBContext, QMDatabaseManager dbManager, Cursor cursor, int startIndex) {
        super(qmDBContext, dbManager, cursor, startIndex);
    }

    public QMSpeaker(QMDBContext qmDBContext, QMDatabaseManager dbManager, String objectId) {
        super(qmDBContext, dbManager, objectId);
    }

    /**
     * _id is the local row id, unlike the objectId taken by the String constructor.
     */
    public QMSpeaker(QMDBContext qmDBContext, QMDatabaseManager dbManager, long _id) {
        super(qmDBContext, dbManager, _id);
    }

    public QMSpeaker(QMDBContext qmDBContext, QMDatabaseManager dbManager, QMDatabaseDataMapper databaseDataMapper) {
        super(qmDBContext, dbManager, databaseDataMapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public String getSpeakerId() {
        return getDataMapper().getString(SpeakerId);
    }

    public String getFirstName() {
        return getDataMapper().getString(FirstName);
    }

    public String getLastName() {
        return getDataMapper().getString(LastName);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public String getPhone() {
        return getDataMapper().getString(Phone);
    }

    public String getEmail() {
        return getDataMapper().getString(Email);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public String getAdditionalField1() {
        return getDataMapper().getString(AdditionalField1);
    }

    public String getAdditionalField2() {
        return getDataMapper().getString(AdditionalField2);
    }

    public String getAdditionalField3() {
        return getDataMapper().getString(AdditionalField3);
    }

    public String getAdditionalField4() {
        return getDataMapper().getString(AdditionalField4);
    }

    public String getAdditionalField5() {
        return getDataMapper().getString(AdditionalField5);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(SmallImageUrl);
    }

    public String getMediumImageUrl() {
        return getDataMapper().getString(MediumImageUrl);
    }

    public String getLargeImageUrl() {
        return getDataMapper().getString(LargeImageUrl);
    }

    /**
     * First and last name joined by a space, leaving out whichever is empty.
     */
    public String getDisplayName() {
        // For example, "Ann" and "Smith" give "Ann Smith", "" and "Smith" give "Smith", and "Ann"
        // with null gives "Ann". TextUtils.isEmpty treats null as empty, so the result is never
        // null.
        String firstName = getFirstName();
        String lastName = getLastName();
        if (TextUtils.isEmpty(firstName)) {
            return TextUtils.isEmpty(lastName) ? "" : lastName;
        }
        if (TextUtils.isEmpty(lastName)) {
            return firstName;
        }
        return firstName + " " + lastName;
    }

    /**
     * The display name with the last name in bold.
     */
    public SpannableString getDisplayNameLastNameBold() {
        String displayName = getDisplayName();
        SpannableString attributedString = new SpannableString(displayName);
        String lastName = getLastName();
        if (!TextUtils.isEmpty(lastName)) {
            // The last name is always the tail of the display name. For "Ann Smith" (length 9) and
            // "Smith" (length 5) the bold span runs from 4 to 9; with no first name it starts at
            // 0.
            int start = displayName.length() - lastName.length();
            attributedString.setSpan(new StyleSpan(Typeface.BOLD), start, displayName.length(), 0);
        }
        return attributedString;
    }
}
