/*
 * Shows survey sessions as rows of QMSurveySessionWidget. Each widget gets the DAOs it needs to
 * read surveys, their questions and completed surveys. The constructor gets the event's database
 * manager and builds the three DAOs from it once, and every row widget shares them. Rows are built
 * fresh on each getView call, and this adapter gives them no click action.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAOImpl;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSurveySessionWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import java.util.List;

public class SurveysWidgetListAdapter extends QMWidgetListAdapter<QMSurveySession> {
	
	
	/**
	 * Created once in initializeDAOs and shared by all row widgets, together with the two DAOs
	 * below.
	 */
	private SurveyDAO mSurveyDAO;
	private SurveyQuestionsSurveyDAO mSurveyQuestionSurveyDAO;
	private CompletedSurveyDAO mCompletedSurveyDAO;
	/**
	 * These initializers run after the superclass constructor returns, so they read mQMQuickEvent
	 * as set there, before the constructor body runs.
	 */
	private QMContext mQMContext = mQMQuickEvent.getQMContext();
    private QMLocaleManager mLocaleManager = mQMQuickEvent.getQMEventLocaleManager();
    private QMDatabaseManager mDatabaseManager;
    private Localer mLocaler = mQMQuickEvent.getLocaler();
	
	
	
	public SurveysWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId,
			List<QMSurveySession> objects, QMStyleSheet styleSheet) {
		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
		DatabaseManagerAccessor dbAccessor = new DatabaseManagerAccessor(mQMQuickEvent);
		// The database manager must be set before initializeDAOs, which passes it to each DAO.
		// Reversing these two lines would hand every DAO a null manager.
		mDatabaseManager = dbAccessor.getDBManager();
		initializeDAOs();
	}
	
	private void initializeDAOs() {
		// Only the survey DAO also receives the event itself.
		mSurveyDAO = new SurveyDAOImpl(mQMContext, mLocaleManager, mDatabaseManager, mQMQuickEvent);
		mSurveyQuestionSurveyDAO =  new SurveyQuestionsSurveyDAOImpl(mQMContext, mLocaleManager, mDatabaseManager);
		mCompletedSurveyDAO = new CompletedSurveyDAOImpl(mQMContext, mLocaleManager, mDatabaseManager);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new widget and view for the session.
		QMSurveySession surveySession = getItem(position);
		QMSmartTextBlockWidget widget = createRowWidget(surveySession);
		View rowView = widget.createView(parent, mLayoutInflater);
		widget.setupView(rowView);
		// Unlike the survey answer adapter, the view here is bound before it is styled, and no
		// click action is attached.
		widget.bindView(null);
		widget.styleView();
		widget.showRightView();
		
		return widget.getView();
	}

	@Override
	public QMSurveySessionWidget createRowWidget(QMSurveySession surveySession) {
		QMSurveySessionWidget widget = new QMSurveySessionWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), surveySession, mSurveyDAO, null, mCompletedSurveyDAO, mSurveyQuestionSurveyDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent);
		return widget;
	}
	

	@Override
	public QMWidgetAction<QMSurveySession> getItemClickListener(final QMSurveySession object){
		// No click action is offered for survey sessions; callers get null.
		return null;
	}
}
