/*
 * Lists the surveys linked to an event as rows in a partial list. initData builds the DAOs and
 * loads the event from the "ID" argument. initUI finds the header and the row container, sets the
 * localized header, and hides it when FRAGMENT_SHOW_SECTION_HEADER is false. Each onStart
 * registers a survey-update broadcast receiver and rebuilds the rows, and onStop unregisters it; a
 * broadcast triggers another rebuild half a second later. Sent and pending surveys get a status
 * icon, and the rest become clickable rows handled by the base item click listener.
 */
package com.dralatix.conference.events.view.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.surveys.service.SurveyCallbackReceiver;
import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmactivity.details.QMDetailsListPartialFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class EventDetailsSurveysFragment extends QMDetailsListPartialFragment{
	
	private ViewGroup mListViewPartial;
	private EventDAO mEventDAO;
	private SurveyDAOImpl mSurveyDAO;
	private SurveySessionDAOImpl mSurveySessionDAO;
	private CompletedSurveyDAO mCompletedSurveyDAO;
	private BroadcastReceiver mSurveyCacheCallbackReceiver;
	private View mSectionHeader;
	/**
	 * True by default, so the header shows unless the arguments set the flag to false.
	 */
	private boolean mShowSectionHeader = true;
	
	public static EventDetailsSurveysFragment newInstance(Bundle bundle) {
		EventDetailsSurveysFragment frag = new EventDetailsSurveysFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_fragment_partial;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShowSectionHeader = getArguments().getBoolean(QMBundleKeys.FRAGMENT_SHOW_SECTION_HEADER, true);
	}

	@Override
	protected void initData() {
		super.initData();
		
		initializeDAOs();
		long _id = getArguments().getLong("ID");
		// mDetailObject is the base-class detail field; populatePartialList reads its object id.
		mDetailObject = mEventDAO.init(_id);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setupFragment(mView);
		bindContents();
		styleViews();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		registerBroadcastReceivers();
		// Rebuilding on every start picks up survey changes made while the fragment was stopped,
		// when no broadcasts were received.
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mEventDAO == null){
			initializeDAOs();
		}
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mSectionHeader = view.findViewById(R.id.headerSection);
		mListViewPartial = (ViewGroup)view.findViewById(R.id.genericListLayout);
		
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// Existing rows are removed first so that repeated refreshes do not add duplicate rows.
		mListViewPartial.removeAllViews();
		populatePartialList();
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		
		// The header text size is the stylesheet default plus 4.
		TextUtility.setLocalizedSectionHeaderView(mSectionHeader, L.componentSurveysTitle, "Surveys", styleSheet.getSubtitleColor(), styleSheet.getDefaultTextSize()+4, 2);
		
		 if ( !mShowSectionHeader ) {
		   TextUtility.setViewVisibility(mSectionHeader, View.GONE);
		 }
	}
	
	protected void populatePartialList(){
		
		// The cursor is kept in the base-class mCursor field, and each link is read by its
		// position i.
		mCursor = mSurveySessionDAO.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
		for (int i = 0; i < mCursor.getCount(); i++) {
			QMSurveySession qSurveySession = mSurveySessionDAO.init(mCursor, i);
			QMSurvey survey = mSurveyDAO.init(qSurveySession.getSurveyId());
			View rowView = View.inflate(mContext, R.layout.event_survey_row, null);
			ImageView rowCompleteInd = (ImageView) rowView.findViewById(R.id.surveyRowCompleteInd);
			TextView rowTitle = (TextView) rowView.findViewById(R.id.surveyRowTitle);
			String title = survey.getTitle();
			TextUtility.setText(rowTitle, title);
	        TextUtility.setTextStylePrimary(rowTitle, styleSheet);

			// State is worked out for the current user's attendee id, using the survey and
			// completed-survey DAOs.
			QMSurveySession.SURVEY_STATE state = qSurveySession.getState(null, mSurveyDAO, mCompletedSurveyDAO, getQMQuickEvent().getQMUserManager().getUserAttendeeId());

			if (QMSurveySession.SURVEY_STATE.sent.equals(state)) {
				rowCompleteInd.setVisibility(View.VISIBLE);
				rowCompleteInd.setImageResource(R.drawable.image_indicator_check);
			} else if (QMSurveySession.SURVEY_STATE.pending.equals(state)) {
				rowCompleteInd.setVisibility(View.VISIBLE);
				rowCompleteInd.setImageResource(R.drawable.image_pending);
			} else {
				// Only surveys that are neither sent nor pending get the selector background and a
				// click listener, so rows with an icon cannot be tapped.
				rowView.setBackgroundResource(R.drawable.list_transparent_row_selector);
				rowCompleteInd.setVisibility(View.GONE);
				rowView.setOnClickListener(getItemClickListener(qSurveySession, QMSurveysComponent.getComponentName()));
			}
			// The survey is invalidated once its title is on the row, since nothing else in the
			// row needs it.
			survey.invalidate();
			mListViewPartial.addView(rowView);
		}
	}

	
	@Override
	protected void styleViews() {
		
	}
	
	@Override
	public boolean hasContentToShow(Bundle savedInstanceState) {
			// Needs mEventDAO and mSurveySessionDAO already built. It closes its own cursor and
			// invalidates the event before returning; for example, two links give count 2 and
			// true, and none give false.
			long _id = getArguments().getLong("ID");
			mDetailObject = mEventDAO.init(_id);
			Cursor cursor = mSurveySessionDAO.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
			int count = cursor.getCount();
			cursor.close();
			mDetailObject.invalidate();
			return count > 0;
	
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unregisterBroadcastReceivers();
	}
	
	protected void registerBroadcastReceivers() {
		IntentFilter filter = new IntentFilter(SurveyCallbackReceiver.UI_UPDATE_KEY);
		mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter);
	}

	protected void unregisterBroadcastReceivers() {
		mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
	}
	
	/**
	 * Creates the receiver once and reuses it, so unregisterBroadcastReceivers removes the same
	 * instance that registerBroadcastReceivers added.
	 */
	protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
		if (mSurveyCacheCallbackReceiver == null) {
			mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// The Handler uses the looper of the thread running onReceive, which for a
					// receiver registered without a handler is the main thread, so refresh touches
					// views 500 ms later on that thread.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							refresh();
						}
					}, 500);
				}
			};
		}
		
		return mSurveyCacheCallbackReceiver;
	}
	
	/**
	 * The event DAO comes from the events component, while the three survey DAOs are built new on
	 * each call with a shared context, locale manager and database manager.
	 */
	private void initializeDAOs() {
		QMEventsComponent qpEventsComponent = (QMEventsComponent) getQMComponentByName(QMEventsComponent.getComponentName());
		mEventDAO = qpEventsComponent.getEventDAO();
		mSurveyDAO = new SurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
		mSurveySessionDAO = new SurveySessionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
		mCompletedSurveyDAO = new CompletedSurveyDAOImpl( getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
	}
}
