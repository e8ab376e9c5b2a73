/*
 * Maps rows of the CategoryEntityLinks table in ConferenceDB, each pairing a category id with an
 * entity id and entity name.
 */
package com.dralatix.conference.categories.model;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

@SuppressWarnings("MagicNumber")
public class QMCategoryEntityLink extends QMObject {

    public static final String TABLE_NAME = "CategoryEntityLinks";
    /**
     * CategoryDAOImpl joins this column against each entity type's own id column.
     */
    public static final String EntityId = "entityId";
    public static final String CategoryId = "categoryId";
    public static final String EntityName = "entityName";

    public QMCategoryEntityLink(QMDBContext dbc,
                                QMDatabaseManager dbm) {
        super(dbc,
                dbm);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }
}
