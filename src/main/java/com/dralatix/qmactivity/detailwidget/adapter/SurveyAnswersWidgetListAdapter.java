/*
 * Shows the answers to one survey question and records the user's choices. createRowWidget picks
 * the row type from the question type. Open-ended questions show a text block with the saved
 * response or a placeholder label; every other type shows a single-choice widget for the answer. A
 * click on an open-ended row opens a separate screen for a result. For other types, a click
 * toggles the answer's selected flag, clears the rest for radio-button questions, and then tells
 * the listener.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.view.details.SurveyAnswerSelectedActionListener;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragment;
import com.dralatix.conference.surveys.view.details.SurveyOpenEndedFragmentActivity;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleChoiceWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class SurveyAnswersWidgetListAdapter extends QMWidgetListAdapter<QMSurveyAnswer> {
	
	/**
	 * Only its id is used, passed to the open-ended answer screen.
	 */
	private final QMSurveySession mSurveySession;
	/**
	 * May be null; the notification after a selection change is then skipped.
	 */
	private final SurveyAnswerSelectedActionListener mSurveyAnswerSelectedActionListener;
	private QMSurveyQuestion mSurveyQuestion;
	/**
	 * Field initializers run after the superclass constructor returns, so this reads mQMQuickEvent
	 * as the superclass left it.
	 */
	private QMContext mQMContext = mQMQuickEvent.getQMContext();
	
	public SurveyAnswersWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId,
			List<QMSurveyAnswer> objects, QMStyleSheet styleSheet, SurveyAnswerSelectedActionListener surveyAnswerSelectedActionListener, QMSurveyQuestion surveyQuestion, QMSurveySession surveySession) {
		super(qmEvent,context, resource, textViewResourceId, objects, styleSheet);
		mSurveyAnswerSelectedActionListener = surveyAnswerSelectedActionListener;
		mSurveyQuestion = surveyQuestion;
		mSurveySession = surveySession;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		// convertView is ignored, so every call builds a fresh widget and view for the answer.
		QMSurveyAnswer surveyAnswer = getItem(position);
		QMSmartTextBlockWidget widget = createRowWidget(surveyAnswer);
		View rowView = widget.createView(parent, mLayoutInflater);
		widget.setItemClick(getItemClickListener(surveyAnswer));
		widget.setupView(rowView);
		widget.styleView();
		widget.bindView(null);
		widget.showRightView();
		
		return widget.getView();
	}
	
	
	@Override
	public QMSmartTextBlockWidget createRowWidget(QMSurveyAnswer surveyAnswer) {
		QMSmartTextBlockWidget widget;
		// The question type is compared with the enum's string form. An open-ended question
		// therefore gives every row a text block rather than a choice.
		if(mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())){
			widget = new QMSmartTextBlockWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), "");
			QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
			QMWidgetStyle widgetStyle;
			// With no saved response, the row shows the localized comments label as a placeholder,
			// in italic, left-aligned, title-colored text at size 14.
			if (TextUtility.isEmpty(surveyAnswer.response)) {
				mapper.setTextView2Data(mLocaler.getString(L.LABEL_COMMENTS));
				widgetStyle = new QMWidgetStyle();
				widgetStyle.setTextTypeface(Typeface.ITALIC);
				widgetStyle.setTextAlignment(Gravity.LEFT);
				widgetStyle.setTextColor(mStyleSheet.getTitleColor());
				widgetStyle.setTextSize(14);
				mapper.setTextView2Style(widgetStyle);
			}
			else {
				mapper.setTextView2Data(surveyAnswer.response);
			}
			widget.setDataMapper(mapper);
		}
		else {
			// Every non-open-ended type gets a single-choice widget, which takes the answer itself
			// and sets up its own data mapper.
			widget = new QMSingleChoiceWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext(), surveyAnswer, "");
			((QMSingleChoiceWidget)widget).setDataMapper();
		}
		return widget;
	}


	
	@Override
	public QMWidgetAction<QMSurveyAnswer> getItemClickListener(final QMSurveyAnswer object){
		return new QMWidgetAction<QMSurveyAnswer>(mContext, object){
			public void click(View view, QMSurveyAnswer obj){
				// Open-ended answers are edited on their own screen. mContext must be an Activity,
				// since it is cast to start that screen for a result with SurveyDetailsFragment's
				// request code.
				if(mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())){
				    Intent intent = new Intent(mContext, SurveyOpenEndedFragmentActivity.class);
					// Four ids go along as extras: the surveys component id, the app id, the
					// question id and the survey session id.
					intent.putExtra("component_id", mQMQuickEvent.getQMComponentsByName().get(QMSurveysComponent.getComponentName()).getComponentId());
					intent.putExtra("snapEventAppId", mQMQuickEvent.getAppId());
					intent.putExtra("ID", mSurveyQuestion.getId());
					intent.putExtra(QMBundleKeys.SURVEY_SESSION_ID, mSurveySession.getId());
					((Activity)mContext).startActivityForResult(intent, SurveyDetailsFragment.INTENT_OPEN_ENDED_REQUEST_CODE);
				}
				else{
					// Toggling lets a second tap deselect: an unselected answer becomes selected
					// and a selected one becomes unselected.
					obj.selected = !obj.selected;
					// Radio-button questions keep at most one answer selected. With A selected,
					// tapping B sets B and clears A; tapping B again leaves none selected. Answers
					// are told apart with equals.
					if(mSurveyQuestion.getType().equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.RADIO_BUTTONS.toString())){
						int numItems = getCount();
						for(int i=0;i< numItems;i++){
							QMSurveyAnswer surveyAnswer = getItem(i);
							if(!surveyAnswer.equals(obj)){
								surveyAnswer.selected = false;
							}
						}
					}
					// The listener is called only after the flags have changed, so it sees the new
					// selection.
					if(mSurveyAnswerSelectedActionListener != null){
						mSurveyAnswerSelectedActionListener.onSurveyAnswerSelected();
					}
				}
			}
		};
	}
}
