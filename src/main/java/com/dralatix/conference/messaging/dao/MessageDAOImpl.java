package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class MessageDAOImpl extends MessageDAO {
    private final String ALL_ACTIVE_USER="All Active";
    public MessageDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMMessage init() {
        return new QMMessage(getDbContext(), getDBManager());
    }

    @Override
    public QMMessage init(Cursor cursor) {
        return new QMMessage(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMessage init(Cursor cursor, int stateVersion) {
        return new QMMessage(getDbContext(), getDBManager(), cursor, stateVersion);
    }

    @Override
    public QMMessage init(String objectId) {
        return new QMMessage(getDbContext(),getDBManager(),objectId);
    }

    @Override
    public QMMessage init(long id) {
        return new QMMessage(getDbContext(),getDBManager(),id);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }



    @Override
    public QMMessage init(JSONObject json,String folderType) throws UnknownTableColumnException {
        QMMessage qpMessage = new QMMessage(getDbContext(), getDBManager());
        qpMessage.setWithJSONObject(json);
        qpMessage.setFolderType(folderType);
        return qpMessage;
    }


    @Override
    public QMMessage init(String messageId, String folder) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*").setFrom(QMMessage.TABLE_NAME)
                .setWhereClause(QMMessage.FolderType,folder).setWhereClause(QMMessage.MessageId,messageId);

        Cursor cursor = query.execute();
        QMMessage message= null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            message= init(cursor);
        }
        else{
            cursor.close();
        }
        return message;
    }

    @Override
    public Cursor getMessagesFrom(String folderType, String attendeeId) {

        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMessage.TABLE_NAME)
                .setWhereClause(QMMessage.FolderType,folderType);
        if(folderType.equalsIgnoreCase(QMMessagingComponent.QMFolderType.QMInboxFolderType.name())){
            String where= String.format("(%s='%s' or %s='1')",QMMessage.RecipientId,quoteLiteralText(attendeeId),QMMessage.IsMassMessage);
            query.setWhere(where);
        }else{
            query.setWhereClause(QMMessage.SenderId,attendeeId);
        }
        query.setWhereClause("qmActive", "1").setOrderBy(QMMessage.SentTime + " DESC");
        return query.execute();

    }

    @Override
    public int getNumberOfUnreadMessages(String attendeeId) {
        int numberOfUnredMessages = 0;
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("count(_id)")
                .setFrom(QMMessage.TABLE_NAME)
                .setWhereClause(QMMessage.IsRead, "0")
                .setWhereClause(QMMessage.FolderType, QMMessagingComponent.QMFolderType.QMInboxFolderType.name())
                .setWhere("("+QMMessage.IsMassMessage+"='1' or "+QMMessage.RecipientId+"='" + quoteLiteralText(attendeeId) + "')")
                .setWhereClause("qmActive", "1")
                .execute();
        if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst())) {
            numberOfUnredMessages = cursor.getInt(0);
            cursor.close();
        }
        return numberOfUnredMessages;
    }

    @Override
    public Cursor getMessagesListFilterByUniversalFilter(String folder, String constraint, String attendeeId) {
        String where;
        if(folder.equals(QMMessagingComponent.QMFolderType.QMInboxFolderType.name())){
            where= String.format("(%s = '%s'  OR %s = '%s' )","recipientId",quoteLiteralText(attendeeId),"recipientId",ALL_ACTIVE_USER);
        }else{
            where= String.format("(%s = '%s' )",QMMessage.SenderId,quoteLiteralText(attendeeId));
        }
        // quotes in the search text are doubled so they stay inside the SQL literal
        String escapedConstraint = constraint == null ? null : constraint.replace("'", "''");
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMessage.TABLE_NAME)
                .setWhereClause("qmActive","1")
                .setWhereClause(QMMessage.FolderType, folder)
                .setWhere(where)
                .setWhere(String.format("(%s like '%%%s%%' OR %s like '%%%s%%' OR %s like '%%%s%%' OR %s like '%%%s%%' )",QMMessage.SenderName,escapedConstraint,QMMessage.RecipientName,escapedConstraint,QMMessage.Subject,escapedConstraint,QMMessage.Body,escapedConstraint))
                .setOrderBy(QMMessage.SentTime + " DESC");

        return query.execute();
    }

    // quotes are doubled so the value stays inside the SQL literal
    private static String quoteLiteralText(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
}
