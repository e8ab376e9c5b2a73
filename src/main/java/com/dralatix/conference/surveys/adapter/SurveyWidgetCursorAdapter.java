/*
 * Binds rows of a survey-session cursor to list widgets and groups them under headers. Each row
 * becomes a QMSurveySession through the session DAO, then is wrapped in a QMSurveySessionWidget
 * built from the quick-event context, stylesheet and the survey DAOs given at construction. Header
 * text and header ids are both computed on demand by re-reading the cursor row at the requested
 * position, so the cursor must stay open and its row order must match the adapter's positions.
 */
package com.dralatix.conference.surveys.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSurveySessionWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class SurveyWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSurveySession>{

    private SurveyDAO mSurveyDAO;

    private SurveySessionDAO mSurveySessionDAO;

    private CompletedSurveyDAO mCompletedSurveyDAO;

    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;

    /**
     * Used only when building header text, together with mSurveyDAO.
     */
    private EventDAO mEventDAO;

    public SurveyWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent QMQuickEvent, QMStyleSheet qmStyleSheet, SurveyDAO surveyDAO, SurveySessionDAO surveySessionDAO, CompletedSurveyDAO completedSurveyDAO, SurveyQuestionsSurveyDAO surveyQuestionsSurveyDAO, EventDAO eventDAO) {
        super(context, data,QMQuickEvent,  qmStyleSheet);
        mSurveyDAO = surveyDAO;
        mSurveySessionDAO = surveySessionDAO;
        mCompletedSurveyDAO = completedSurveyDAO;
        mSurveyQuestionsSurveyDAO = surveyQuestionsSurveyDAO;
        mEventDAO = eventDAO;
    }

    @Override
    protected QMSurveySession getCursorData(Cursor cursor) {
        return mSurveySessionDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMSurveySession object) {
        return new QMSurveySessionWidget(getContext(), mQMQuickEvent.getQMContext(),mStyleSheet, mQMQuickEvent.getQPicContext(), object, mSurveyDAO, null, mCompletedSurveyDAO, mSurveyQuestionsSurveyDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent);
    }

    /**
     * No click action is supplied for any survey session row.
     */
    @Override
    public QMWidgetAction<QMSurveySession> getItemClickListener(QMSurveySession object) {
        return null;
    }

    /**
     * Reads the row at the given position afresh instead of relying on where the cursor currently
     * sits, then asks the session for its header label from its survey and event ids.
     */
    @Override
    protected String getHeaderViewText(int position){
        QMSurveySession surveySession = mSurveySessionDAO.init(getCursor(), position);
        String eventId = surveySession.getEventId();
        String surveyId = surveySession.getSurveyId();

        return surveySession.getSurveyHeaderType(surveyId, eventId, mSurveyDAO, mEventDAO);
    }

    @Override
    public long getHeaderId(int position){
        QMSurveySession surveySession = mSurveySessionDAO.init(getCursor(), position);
        String eventId = surveySession.getEventId();

        // Rows with no event id, or one made only of whitespace, all share header id 0. Every
        // other row uses the hash of its upper-cased header text, so "Keynote" and "KEYNOTE" fall
        // into the same group.
        if(TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventId.trim())){
            return 0;
        }else {
            return getHeaderViewText(position).toUpperCase().hashCode();
        }
    }
}
