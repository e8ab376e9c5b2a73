/*
 * Builds survey-session objects that carry a score, for cursors that may include a score column.
 * The positioned init returns QMScoreSurveySession instead of the base type. convertCursorToList
 * walks every row and copies the score onto each object.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMScoreSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class ScoreSurveySessionDAOImpl extends SurveySessionDAOImpl {

    public ScoreSurveySessionDAOImpl(QMContext dbContext,
                                     QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager qmDbManager, QMQuickEvent QMQuickEvent) {
        super(dbContext, QMLocaleAccessor, qmDbManager, QMQuickEvent);
    }

    @Override
    public QMScoreSurveySession init(Cursor cursor, int position) {
        return new QMScoreSurveySession(getDbContext(), getDBManager(), cursor,
                position);
    }

    // Sessions without a score column value get a score of -1
    public ArrayList<QMScoreSurveySession> convertCursorToList(Cursor cursor){
        ArrayList<QMScoreSurveySession> surveySessions = new ArrayList<QMScoreSurveySession>();
        // An empty cursor yields an empty list without moving the cursor.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // init reads row i by position, while moveToFirst and moveToNext keep the cursor
                // on that same row, so the score read below belongs to this session.
                QMScoreSurveySession qSurveySession = init(cursor, i);

                int scoreIndex = cursor.getColumnIndex("score");
                // For example, a row with score 4.5 gets 4.5, while a NULL score, or a cursor
                // without the column, gets -1.0.
                if(scoreIndex > -1 && !cursor.isNull(scoreIndex)){
                    double score = cursor.getDouble(scoreIndex);
                    qSurveySession.setScore(score);
                }else{
                    qSurveySession.setScore(-1.0);
                }
                surveySessions.add(qSurveySession);
                cursor.moveToNext();
            }
        }
        return surveySessions;
    }
}
