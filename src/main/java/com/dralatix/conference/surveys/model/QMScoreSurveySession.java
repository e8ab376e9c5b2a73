/*
 * A survey session that also carries a score. The score lives only in a field, not in the data
 * mapper, so these accessors never read it from or write it to the database. Only the empty and
 * cursor-row constructors are offered.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;

public class QMScoreSurveySession extends QMSurveySession {
    private double mScore;
    public QMScoreSurveySession(QMDBContext mContext, QMDatabaseManager manager) {
        super(mContext, manager);
    }
    public QMScoreSurveySession(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor, int position) {
        super(mContext, manager, cursor, position);
    }

    public void setScore(double score) {
        mScore = score;
    }

    public double getScore() {
        return mScore;
    }
}
