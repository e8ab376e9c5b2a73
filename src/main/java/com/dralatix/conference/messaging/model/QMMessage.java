/*
 * Represents one message as a row of the Messages table in the UserInfoDB database. Every getter
 * and setter reads or writes a named column through the data mapper inherited from QMObject, so
 * values live there rather than in fields. The constructors pass straight through to QMObject.
 * They build an empty message, one from a cursor row with an optional state version, one by the
 * object id string, one by a long id, or one around an existing data mapper. The string constants
 * are the column keys that the accessors use.
 */
package com.dralatix.conference.messaging.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMMessage extends QMObject{

	/**
	 * Column keys handed to the data mapper; each getter and setter pair below uses exactly one of
	 * them.
	 */
	public static final String MessageId="messageId";
	public static final String SenderId="senderId";
	public static final String RecipientId ="recipientId";
	public static final String Subject ="subject";
	public static final String Body ="body";
	public static final String SentTime ="sentTime";
	public static final String SenderName ="senderName";
	public static final String RecipientName ="recipientName";
	public static final String IsRead ="isRead";
    public static final String IsMassMessage = "isMassMessage";
    public static final String FolderType = "folderType";
    public static final String TABLE_NAME = "Messages";
	public static final String SortOrder="sortOrder";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}


	@Override
    public String getDbName() {
        // The database name is a fixed literal here, while the table name comes from TABLE_NAME.
        return "UserInfoDB";
    }


	public QMMessage(QMDBContext context,
			QMDatabaseManager databaseManager) {
		super(context, databaseManager);
		
	}

	public QMMessage(QMDBContext context,
					 QMDatabaseManager databaseManager, Cursor cursor) {
		super(context, databaseManager,cursor);
	
	}

	public QMMessage(QMDBContext context,
					 QMDatabaseManager databaseManager, Cursor cursor, int stateVersion) {
		super(context, databaseManager,cursor,stateVersion);
	
	}

	/**
	 * The qpEditionObjectId string is passed unchanged to QMObject to locate the row.
	 */
	public QMMessage(QMDBContext context,
					 QMDatabaseManager databaseManager, String qpEditionObjectId) {
		super(context, databaseManager,qpEditionObjectId);
	
	}

	public QMMessage(QMDBContext context,
					 QMDatabaseManager databaseManager, long id) {
		super(context, databaseManager,id);
		
	}

	public QMMessage(QMDBContext context,
					 QMDatabaseManager databaseManager, QMDatabaseDataMapper dbDataMapper) {
		super(context, databaseManager, dbDataMapper);
	}

	public String getMessageId(){
		return this.getDataMapper().getString(MessageId);
	}

	public void setMessageId(String messageId){
		this.getDataMapper().setValue(MessageId, messageId);
	}

	public String getSenderId(){
		return this.getDataMapper().getString(SenderId);
	}

	public void setSenderId(String senderId){
		this.getDataMapper().setValue(SenderId, senderId);
	}

	public String getRecipientId(){
		return this.getDataMapper().getString(RecipientId);
	}

	/**
	 * Despite the spelling, this writes the RecipientId key read by getRecipientId.
	 */
	public void setReceipientId(String receipientId){
		this.getDataMapper().setValue(RecipientId, receipientId);
	}

	public String getSubject(){
		return this.getDataMapper().getString(Subject);
	}

	public void setSubject(String subject){
		this.getDataMapper().setValue(Subject, subject);
	}
	
	public String getBody(){
		return this.getDataMapper().getString(Body);
	}
	
	public void setBody(String body){
		this.getDataMapper().setValue(Body, body);
	}

	public String getSentTime(){
		return this.getDataMapper().getString(SentTime);
	}

	public void setSentTime(String sentTime){
		this.getDataMapper().setValue(SentTime, sentTime);
	}
	
	public String getSenderName(){
		return this.getDataMapper().getString(SenderName);
	}
	
	public void setSenderName(String senderName){
		this.getDataMapper().setValue(SenderName, senderName);
	}

	/**
	 * Reads the RecipientName key that setReceipientName writes.
	 */
	public String getReceipientName(){
		return this.getDataMapper().getString(RecipientName);
	}
	
	public void setReceipientName(String receipientName){
		this.getDataMapper().setValue(RecipientName, receipientName);
	}
	/**
	 * IsRead is stored and read as a boolean through the mapper.
	 */
	public boolean getIsRead(){
		return this.getDataMapper().getBoolean(IsRead);
	}
	
	public void setIsRead(boolean isRead){
		this.getDataMapper().setValue(IsRead, isRead);
	}

    /**
     * Unlike IsRead, IsMassMessage is held as a String, so callers read and write its text form.
     */
    public String getIsMassMessage(){
        return this.getDataMapper().getString(IsMassMessage);
    }

    public void setIsMassMessage(String isMassMessage){
        this.getDataMapper().setValue(IsMassMessage, isMassMessage);
    }
	/**
	 * SortOrder is read and written as an int through the mapper.
	 */
	public int getSortOrder() {
        return this.getDataMapper().getInt(SortOrder);
    }

	public void setSortOrder(int sortOrder) {
        this.getDataMapper().setValue(SortOrder, sortOrder);
    }
    public String getFolderType(){
        return this.getDataMapper().getString(FolderType);
    }

    public void setFolderType(String folderType){
        this.getDataMapper().setValue(FolderType, folderType);
    }

	

}
