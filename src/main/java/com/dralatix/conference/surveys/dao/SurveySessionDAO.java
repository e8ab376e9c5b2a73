/*
 * Abstract DAO contract for survey sessions. On top of the base DAO it adds a lookup taking a
 * session id with a cached app id, and a query for the sessions linked to one event. It keeps the
 * QMQuickEvent given at construction so subclasses can use it in their queries.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public abstract class SurveySessionDAO extends QMBaseDAO<QMSurveySession> {

    protected QMQuickEvent qmQuickEvent;

    public SurveySessionDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager, QMQuickEvent quickEvent) {
        super(qmContext, localeAccessor, databaseManager);
        this.qmQuickEvent = quickEvent;
    }

    public abstract QMSurveySession init(String sessionId, String cachedAppId);

    public abstract Cursor getSurveyEventLinksByEventId(String eventId);
}
