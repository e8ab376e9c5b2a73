/*
 * Abstract DAO base for info booths: it fixes the generic base DAO to QMInfoBooth, forwards its
 * dependencies unchanged, and reports "InfoBooth" as the object type name, leaving object creation
 * and queries to subclasses.
 */
package com.dralatix.conference.infobooths.dao;

import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class InfoBoothDAO extends QMBaseDAO<QMInfoBooth> implements QMObjectTypeNameProvider{

    public InfoBoothDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext,
                localeAccessor,
                databaseManager);
    }

    @Override
    public String getObjectTypeName() {
        return "InfoBooth";
    }
}
