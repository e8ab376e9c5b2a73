/*
 * Declares getters for four data-access objects (LiteralDAO, LastServerUpdateDAO, AnalyticsDAO and
 * QMEventSharedPreferences) so callers can obtain them from one provider.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.literals.dao.LiteralDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.QMEventSharedPreferences;

public interface BasicDAOProvider {
    LiteralDAO getLiteralDAO();
    LastServerUpdateDAO getLastServerUpdateDAO();
    AnalyticsDAO getAnalyticsDAO();
    QMEventSharedPreferences getEventSharedPreferences();
}
