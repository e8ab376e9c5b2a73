/*
 * Base DAO for document rows: it fixes the object type name and declares the event-scoped and
 * title-search queries that implementations must supply.
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class DocumentDAO extends QMBaseDAO<QMDocument> implements QMObjectTypeNameProvider {

    public DocumentDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager SQL) {
        super(qmContext, localeAccessor, SQL);
    }

    @Override
    public String getObjectTypeName() {
        // Matches the component name used by QMDocumentsComponent.
        return "Documents";
    }
    
    /**
     * Returns the documents linked to the given event.
     */
    public abstract Cursor getDocumentsByEventId(String eventId);
    
    /**
     * Returns the documents whose title matches the given text.
     */
    public abstract Cursor getDocumentsByTitle(String constraint);
}
