package com.dralatix.conference.documents.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Model for a document stored in the Documents table of the conference database.
 */
public class QMDocument extends QMObject {
	public static final String TABLE_NAME = "Documents";
	@QMTestColumn(type=String.class)
	public static final String DocumentId = "documentId";
	@QMTestColumn(type=String.class)
	public static final String Title = "title";
	@QMTestColumn(type=String.class)
	public static final String DocumentUrl = "documentUrl";
	@QMTestColumn(type=String.class)
	public static final String Description = "description";
	@QMTestColumn(type=String.class)
	public static final String CategoryType = "categoryType";
	@QMTestColumn(type=String.class)
	public static final String CategoryTypeOrder = "categoryTypeOrder";
	@QMTestColumn(type=String.class)
	public static final String SmallImageUrl = "smallImageUrl";
	@QMTestColumn(defaultStringValue="5", type=Integer.class)
	public static final String SortOrder = "sortOrder";
	@QMTestColumn(defaultStringValue="1", type=Integer.class)
	public static final String Publish = "publish";
	@QMTestColumn(defaultStringValue="1", type=Integer.class)
	public static final String QmActive = "qmActive";
	@QMTestColumn(defaultStringValue="", type=String.class)
	public static final String DocumentType = "documentType";
	@QMTestColumn(defaultStringValue="true",type=Boolean.class)//true=locked
	public static final String SecurityType = "securityType";
	@QMTestColumn(type=String.class)
	public static final String PINCode = "pinCode";
	@QMTestColumn(defaultStringValue="1",type=Integer.class)//1=allowedtoshare; 0=notallowed
	public static final String Shareable = "shareable";

	public static enum DOCUMENT_TYPE {exhibitor, event, document};
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMDocument(QMDBContext dbContext, QMDatabaseManager databaseHelper) {
		super(dbContext, databaseHelper);
	}

	public QMDocument(QMDBContext dbContext, QMDatabaseManager databaseHelper, Cursor cursor) {
		super(dbContext, databaseHelper, cursor);
	}

	public QMDocument(QMDBContext dbContext, QMDatabaseManager databaseHelper, Cursor cursor, int cursorIndex) {
		super(dbContext, databaseHelper, cursor, cursorIndex);
	}

	public QMDocument(QMDBContext dbContext, QMDatabaseManager databaseHelper, String objectId) {
		super(dbContext, databaseHelper, objectId);
	}

	public QMDocument(QMDBContext dbContext, QMDatabaseManager databaseHelper, long _id) {
		super(dbContext, databaseHelper, _id);
	}

	public QMDocument(QMDBContext dbContext, QMDatabaseManager databaseHelper, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseHelper, dataMapper);
	}
	
	/**
	 * 
	 * @return String containing the unique identifier of the document.
	 */
	public String getDocumentId(){
		return getDataMapper().getString(DocumentId);
	}

	/**
	 * DocumentId is the unique String id of the document.
	 * @param value
	 */
	public void setDocumentId(String value){
		getDataMapper().setValue(DocumentId, value);
	}
	

	/**
	 * 
	 * @return String containing the official title of the document.
	 */
	public String getTitle(){
		return getDataMapper().getString(Title);
	}

	/**
	 * Title is the document title
	 * @param value
	 */
	public void setTitle(String value){
		getDataMapper().setValue(Title, value);
	}
	

	/**
	 * 
	 * @return String containing the URL of the document file
	 */
	public String getDocumentUrl(){
		return getDataMapper().getString(DocumentUrl);
	}

	/**
	 * URL of the document file
	 * @param value
	 */
	public void setDocumentUrl(String value){
		getDataMapper().setValue(DocumentUrl, value);
	}
	

	/**
	 * 
	 * @return String containing a description of the document
	 */
	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	/**
	 * Description is a description of the document.
	 * @param description
	 */
	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	
	/**
	 * 
	 * @return String containing categoryType
	 */
	public String getCategoryType() {
		return getDataMapper().getString(CategoryType);
	}

	public void setCategoryType(String categoryType) {
		getDataMapper().setValue(CategoryType, categoryType);
	}

	
	/**
	 * 
	 * @return String containing categoryTypeOrder
	 */
	public String getCategoryTypeOrder() {
		return getDataMapper().getString(CategoryTypeOrder);
	}

	public void setCategoryTypeOrder(String categoryTypeOrder) {
		getDataMapper().setValue(CategoryTypeOrder, categoryTypeOrder);
	}

	
	/**
	 * 
	 * @return String containing url of small Image
	 */
	public String getSmallImageUrl() {
		return getDataMapper().getString(SmallImageUrl);
	}

	public void setSmallImageUrl(String smallImageUrl) {
		getDataMapper().setValue(SmallImageUrl, smallImageUrl);
	}

	
	/**
	 * 
	 * @return int with a sort order value
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}

	
	/**
	 * 
	 * @return int publish flag
	 */
	public int getPublish() {
		return getDataMapper().getInt(Publish);
	}

	public void setPublish(int publish) {
		getDataMapper().setValue(Publish, publish);
	}

	
	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}

	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QmActive, qmActive);
	}

	
	/**
	 * 
	 * @return DocumentType
	 */
	public DOCUMENT_TYPE getDocumentType() {
		String documentTypeStr = getDataMapper().getString(DocumentType);
		if (documentTypeStr == null || documentTypeStr.length() == 0 || "none".equals(documentTypeStr)) {
			return null;
		}
		return DOCUMENT_TYPE.valueOf(documentTypeStr);
	}

	public void setDocumentType(DOCUMENT_TYPE documentType) {
		getDataMapper().setValue(DocumentType, documentType.name());
	}
	
	
	/**
	 * 
	 * @return the value of the security setting. 
	 */
	public boolean getSecurityType(){
		return (getDataMapper().getInt(SecurityType)==1);
	}
	
	/**
	 * SecurityType setting, true = locked
	 * @param locked
	 */
	public void setSecurityType(boolean locked){
		int value = 0;
		if(locked){
			value=1;
		}
		getDataMapper().setValue(SecurityType,value);
	}
	
	
	/**
	 * 
	 * @return the stored value of the PIN.
	 */
	public String getPINCode(){
		return getDataMapper().getString(PINCode);
	}
	
	/**
	 * PIN Code value for secure documents. 
	 * @param pin
	 */
	public void setPINCode(String pin){
		getDataMapper().setValue(PINCode, pin);
	}
	
	
	/**
	 * 
	 * @return the shareable setting
	 */
	public boolean getShareable(){
		return (getDataMapper().getInt(Shareable)==1);
	}
	
	/**
	 * Shareable boolean, true if the document is allowed to be shared.
	 * @param shareable
	 */
	public void setShareable(boolean shareable){
		int value = 0;
		if(shareable){
			value=1;
		}
		getDataMapper().setValue(Shareable, value);
	}
}
