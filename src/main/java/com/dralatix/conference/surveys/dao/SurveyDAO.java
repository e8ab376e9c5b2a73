/*
 * Declares survey listing queries for quizzes, game quizzes and polls, and keeps the quick-event
 * configuration for subclasses to use.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public abstract class SurveyDAO extends QMBaseDAO<QMSurvey> {
	
	protected QMQuickEvent qmQuickEvent;

	public SurveyDAO(QMContext dbContext,
            QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager qmDbManager, QMQuickEvent qmQuickEvent) {
        super(dbContext, QMLocaleAccessor, qmDbManager);
        this.qmQuickEvent = qmQuickEvent;
	}

	/**
	 * The game quiz and quiz listings are scoped to one event id; the poll listing takes no event.
	 */
	public abstract Cursor getGameQuizListingData(String eventId);

	public abstract Cursor getQuizListingData(String eventId);

	public abstract Cursor getPollListingData();

    /**
     * Redeclared abstract so each concrete survey DAO must supply its own list conversion.
     */
    @Override
    public abstract ArrayList<QMSurvey> convertToList(Cursor cursor);
}
