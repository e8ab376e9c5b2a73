/*
 * Runs the document queries against the Documents table in ConferenceDB and builds QMDocument
 * objects from cursors, positions, unique ids or row ids. The listing and title search both keep
 * only active, published documents of the regular types. Event documents come only from
 * getDocumentsByEventId, which joins through EventDocumentLinks.
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class DocumentDAOImpl extends DocumentDAO {
	/**
	 * A quoted SQL IN list of the document enum name, the empty string and 'none', so documents
	 * with no type or the 'none' type count as regular documents too.
	 */
	String regularDocumentTypes = "'" + QMDocument.DOCUMENT_TYPE.document.name() + "', '', 'none'";

    public DocumentDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager SQL) {
        super(qmContext, localeAccessor, SQL);
    }
    
    @Override
    public QMDocument init() {
        return new QMDocument(getDbContext(), getDBManager());
    }

    @Override
    public QMDocument init(Cursor cursor) {
        return new QMDocument(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMDocument init(Cursor cursor, int position) {
        return new QMDocument(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMDocument init(String uniqueId) {
        return new QMDocument(getDbContext(), getDBManager(), uniqueId);
    }

    @Override
    public QMDocument init(long id) {
        return new QMDocument(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {

        QMDatabaseQuery query =  createQuery(getDbContext(), "ConferenceDB")
        .setSelect("*")
        .setFrom("Documents")
        .setWhereClause("qmActive", "1")
        .setWhereClause("publish", "1")
        .setWhere("documentType IN (" + regularDocumentTypes + ")")
        .setOrderBy("categoryTypeOrder", QMDatabaseQuery.noCase("categoryType"), "sortOrder", QMDatabaseQuery.noCase("title"));

        return query.execute();
    }

    @Override
    public Cursor getDocumentsByTitle(String title) {

        // Escape single quotes so the title can be embedded in the SQL literal
        String escapedTitle = title == null ? null : title.replace("'", "''");
        // The format's %% yields a literal %, so a search for "guide" becomes title like
        // '%guide%', a substring match.
        QMDatabaseQuery query =  createQuery(this.getDbContext(), "ConferenceDB")
        .setSelect("*")
        .setFrom("Documents")
        .setWhere(String.format("title like '%%%s%%' and qmActive=1 and publish='1'", escapedTitle))
        .setWhere("documentType IN (" + regularDocumentTypes + ")")
        .setOrderBy("categoryTypeOrder", QMDatabaseQuery.noCase("categoryType"), "sortOrder", QMDatabaseQuery.noCase("title"));

        return query.execute();
    }
    
    @Override
    public Cursor getDocumentsByEventId(String eventId) {

		// Inner join on documentId, so only documents that have a link row for the event are
		// returned.
		QMDatabaseQuery query =  createQuery(
                getDbContext(), "ConferenceDB"
        )
        .setSelect("*")
        .setFrom("Documents")
		.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
				"EventDocumentLinks", 
				"documentId", 
				"documentId")
        .setWhereClause("Documents", "qmActive", "1")
        .setWhereClause("publish", "1")
        .setWhereClause("Documents", "documentType", QMDocument.DOCUMENT_TYPE.event.name())
        .setWhereClause("EventDocumentLinks", "eventId", eventId)
        .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"));

        return query.execute();
	}
}
