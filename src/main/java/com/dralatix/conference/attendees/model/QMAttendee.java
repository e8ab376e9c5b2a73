/*
 * Maps one row of the Attendees table in ConferenceDB, exposing each column as a public key
 * constant plus a getter and setter that go through the inherited data mapper. Each key constant
 * carries a QMTestColumn annotation giving its type, and the flag and sort order columns also give
 * a default string. On top of the plain columns, derived helpers build a full name, a copy with
 * the surname in bold, photo and thumbnail URLs with size fallbacks, and initials. No method here
 * queries or writes the database itself; all values pass through getDataMapper().
 */
package com.dralatix.conference.attendees.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMAttendee extends QMObject {
	
	/**
	 * Column keys are the exact strings handed to the data mapper, so renaming one changes which
	 * stored value the matching getter and setter read and write.
	 */
	@QMTestColumn(type = String.class)
	public final static String AttendeeId = "attendeeId";
	
	/**
	 * Returned by getTableName and paired with the literal database name in getDbName.
	 */
	public final static String TABLE_NAME = "Attendees";
	
	/**
	 * Each constructor only forwards its arguments to the matching QMObject constructor; what the
	 * cursor, field value, event id and mapper variants do is decided there.
	 */
	public QMAttendee(){
		super();
	}
	
	public QMAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager){
		super(dbContext, databaseManager);
	}
	
	public QMAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor){
		super(dbContext, databaseManager, cursor);
	}
	
	public QMAttendee(QMDBContext dbContext, QMDatabaseManager dataBaseManager, Cursor cursor, int eventDatabaseId) {
		super(dbContext, dataBaseManager, cursor, eventDatabaseId);
	}

	public QMAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, String fieldValue){
		super(dbContext, databaseManager, fieldValue);
	}
	
	public QMAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, long fieldValue) {
		super(dbContext, databaseManager, fieldValue);
	}

	public QMAttendee(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// A literal here, unlike the table name, which is a public constant.
		return "ConferenceDB";
	}

	public String getAttendeeId() {
		// Every typed getter and setter below follows this pattern: the value lives in the data
		// mapper under the key constant, with no caching or checks in this class.
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String value) {
		getDataMapper().setValue(AttendeeId, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String Title = "title";
	
	public String getTitle() {
		return getDataMapper().getString(Title);
	}
	
	public void setTitle(String value) {
		getDataMapper().setValue(Title, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String FirstName = "firstName";
	
	public String getFirstName() {
		return getDataMapper().getString(FirstName);
	}
	
	public void setFirstName(String value) {
		getDataMapper().setValue(FirstName, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String LastName = "lastName";
	
	public String getLastName() {
		return getDataMapper().getString(LastName);
	}
	
	public void setLastName(String value) {
		getDataMapper().setValue(LastName, value);
	}
	
	@QMTestColumn(type = String.class)
    public final static String Company = "company";

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public void setCompany(String value) {
        getDataMapper().setValue(Company, value);
    }

	@QMTestColumn(type = String.class)
	public final static String Email = "email";

	public String getEmail() {
		return getDataMapper().getString(Email);
	}

	public void setEmail(String value) {
		getDataMapper().setValue(Email, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String Bio = "bio";
	
	public String getBio() {
		return getDataMapper().getString(Bio);
	}
	
	public void setBio(String value) {
		getDataMapper().setValue(Bio, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String AdditionalField1 = "additionalField1";
	
	public String getAdditionalField1() {
		return getDataMapper().getString(AdditionalField1);
	}
	
	public void setAdditionalField1(String value) {
		getDataMapper().setValue(AdditionalField1, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String AdditionalField2 = "additionalField2";
	
	public String getAdditionalField2() {
		return getDataMapper().getString(AdditionalField2);
	}
	
	public void setAdditionalField2(String value) {
		getDataMapper().setValue(AdditionalField2, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String AdditionalField3 = "additionalField3";
	
	public String getAdditionalField3() {
		return getDataMapper().getString(AdditionalField3);
	}
	
	public void setAdditionalField3(String value) {
		getDataMapper().setValue(AdditionalField3, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String AdditionalField4 = "additionalField4";
	
	public String getAdditionalField4() {
		return getDataMapper().getString(AdditionalField4);
	}
	
	public void setAdditionalField4(String value) {
		getDataMapper().setValue(AdditionalField4, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String AdditionalField5 = "additionalField5";
	
	public String getAdditionalField5() {
		return getDataMapper().getString(AdditionalField5);
	}
	
	public void setAdditionalField5(String value) {
		getDataMapper().setValue(AdditionalField5, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String Website = "website";
	
	public String getWebsite() {
		return getDataMapper().getString(Website);
	}
	
	public void setWebsite(String value) {
		getDataMapper().setValue(Website, value);
	}
	
	@QMTestColumn(defaultStringValue = "true", type = Boolean.class)
	public static final String Publish = "publish";

	/**
	 * Returns a primitive boolean, while the Allow getters return a Boolean object.
	 */
	public boolean getPublish() {
		return getDataMapper().getBoolean(Publish);
	}

	public void setPublish(boolean value) {
		// Stores the flag as the string 1 or 0, whereas the Allow setters pass the Boolean object
		// to the mapper unchanged.
		getDataMapper().setValue(Publish, value ? "1" : "0");
	}
	
	@QMTestColumn(type = String.class)
	public static final String Phone = "phone";
	
	public String getPhone() {
		return getDataMapper().getString(Phone);
	}
	
	public void setPhone(String value) {
		getDataMapper().setValue(Phone, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String SmallImageUrl = "smallImageUrl";
	
	public String getSmallImageUrl() {
		return getDataMapper().getString(SmallImageUrl);
	}
	
	public void setSmallImageUrl(String value) {
		getDataMapper().setValue(SmallImageUrl, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String MediumImageUrl = "mediumImageUrl";
	
	public String getMediumImageUrl() {
		return getDataMapper().getString(MediumImageUrl);
	}
	
	public void setMediumImageUrl(String value) {
		getDataMapper().setValue(MediumImageUrl, value);
	}
	
	@QMTestColumn(type = String.class)
	public final static String LargeImageUrl = "largeImageUrl";
	
	public String getLargeImageUrl() {
		return getDataMapper().getString(LargeImageUrl);
	}
	
	public void setLargeImageUrl(String largeimageurl) {
		getDataMapper().setValue(LargeImageUrl, largeimageurl);
	}
	
	@QMTestColumn(type = String.class)
	public static final String PinId = "pinId";

	public String getPinId() {
		return getDataMapper().getString(PinId);
	}

	public void setPinId(String value) {
		getDataMapper().setValue(PinId, value);
	}
	
	@QMTestColumn(defaultStringValue = "true", type = Boolean.class)
	public final static String AllowEmail = "allowEmail";

	public Boolean getAllowEmail() {
		return getDataMapper().getBoolean(AllowEmail);
	}

	public void setAllowEmail(Boolean value) {
		// The Allow setters hand the Boolean straight to the mapper, so a null argument reaches it
		// as null.
		getDataMapper().setValue(AllowEmail, value);
	}
	
	@QMTestColumn(defaultStringValue = "true", type = Boolean.class)
	public final static String AllowPhone = "allowPhone";

	public Boolean getAllowPhone() {
		return getDataMapper().getBoolean(AllowPhone);
	}

	public void setAllowPhone(Boolean value) {
		getDataMapper().setValue(AllowPhone, value);
	}
	
	@QMTestColumn(defaultStringValue = "true", type = Boolean.class)
    public final static String AllowMessage = "allowMessage";

    public Boolean getAllowMessage() {
        return getDataMapper().getBoolean(AllowMessage);
    }

    public void setAllowMessage(Boolean value) {
        getDataMapper().setValue(AllowMessage, value);
    }

    @QMTestColumn(defaultStringValue = "true", type = Boolean.class)
    public final static String AllowLeadGeneration = "allowLeadGeneration";

    public Boolean getAllowLeadGeneration() {
        return getDataMapper().getBoolean(AllowLeadGeneration);
    }

    public void setAllowLeadGeneration(Boolean value) {
        getDataMapper().setValue(AllowLeadGeneration, value);
    }

    @QMTestColumn(defaultStringValue = "22", type = Integer.class)
    public final static String SortOrder = "sortOrder";

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        // Boxes the int with Integer.valueOf before storing it; getSortOrder reads it back through
        // getInt.
        getDataMapper().setValue(SortOrder, Integer.valueOf(value));
    }

    /**
     * Joins first name, one space and last name: Ada and Lovelace give Ada Lovelace. StringBuilder
     * writes a null part as the text null, and an empty part still leaves the space in place.
     */
    public String getFullName(){
        String firstName = getFirstName();
        String lastName = getLastName();
        StringBuilder builder = new StringBuilder();
        builder.append(firstName);
        builder.append(" ");
        builder.append(lastName);
        String fullName = builder.toString();
        return fullName;
    }

    public SpannableString getFullNameLastNameBold() {
        SpannableString attributedString = new SpannableString(getFullName());
        // The start index is the first name's length because getFullName puts the space right
        // after it, so the bold span begins on that space. For Ada Lovelace the first name has
        // length 3 and the full name length 12, giving bold over indices 3 to 12, which covers the
        // space and Lovelace.
        int spaceIndex = getFirstName().length();
        attributedString.setSpan(new StyleSpan(Typeface.BOLD), spaceIndex, getFullName().length(), 0);
        return attributedString;
    }

    public String getAttendeePhotoUrl(){
        // Prefers the medium image and falls back to the small one when the medium URL is null or
        // empty; the result is still null or empty when neither is set.
        String attendeePhotoUrl = getMediumImageUrl();
        if(TextUtils.isEmpty(attendeePhotoUrl)){
            attendeePhotoUrl = getSmallImageUrl();
        }
        return attendeePhotoUrl;
    }

    public String getAttendeeThumbnailUrl(){
        // Reverse preference of getAttendeePhotoUrl: small first, then medium. The two methods
        // return different URLs only when both are set; with just one set, both return it.
        String attendeePhotoUrl = getSmallImageUrl();
        if(TextUtils.isEmpty(attendeePhotoUrl)){
            attendeePhotoUrl = getMediumImageUrl();
        }
        return attendeePhotoUrl;
    }

    /**
     * Takes the first character of each non-empty name, first name before last: Ada Lovelace gives
     * AL, a missing last name gives just A, and no names give an empty string.
     */
    public String getInitials(){
        String initials = "";
        String firstName = getFirstName();
        String lastName = getLastName();

        if(!TextUtils.isEmpty(firstName)){
            initials += firstName.charAt(0);
        }

        if(!TextUtils.isEmpty(lastName)){
            initials += lastName.charAt(0);
        }

        return initials;
    }

    /**
     * Reads any column as a string by its raw key, so a caller holding only a key string can reach
     * columns without going through a typed getter.
     */
    public String getString(String columnKey) {
        return getDataMapper().getString(columnKey);
    }
}
