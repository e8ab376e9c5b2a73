/*
 * Lets the user type a free-text answer to one survey question within one survey session, and
 * saves it as the current attendee's response. initData loads the question and the session by the
 * ids in the fragment arguments, then looks up the stored response for that session, question and
 * attendee, building an unsaved one if none exists. bindContents puts that answer into the edit
 * field, and each edit re-prepares the options menu so Save is enabled only while the field holds
 * text. Leaving through home or back compares the field with the stored answer, then either leaves
 * at once or asks whether to discard, save or cancel.
 */
package com.dralatix.conference.surveys.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SurveyOpenEndedFragment extends QMFragment {

	private QMSurveyQuestion mSurveyQuestion;

	private QMSurveysComponent mSurveysComponent;

	private QMSurveySession mSurveySession;

	private QMSurveyUserResponse mSurveyUserResponse;

	private SurveyQuestionDAO mSurveyQuestionDAO;

	private SurveyResponseDAO mSurveyResponseDAO;

	private SurveySessionDAO mSurveySessionDAO;

	protected View surveyHeaderLayout;

	protected TextView surveyHeaderTextView;

	protected EditText surveyResponseTextView;

	protected ImageView surveyActiveRecordDetailsImageView;

        @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		styleViews();
		bindContents();
	}

	@Override
	protected void initData() {
		super.initData();
		initializeDAOS();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The question row id comes under the literal key "ID" and the session id under a
			// shared bundle key; Bundle.getLong yields 0 for an absent key.
			long _id = bundle.getLong("ID");
			mSurveyQuestion = mSurveyQuestionDAO.init(_id);
			_id = bundle.getLong(QMBundleKeys.SURVEY_SESSION_ID);
			mSurveySession = mSurveySessionDAO.init(_id);
		}
		String surveyQuestionId = mSurveyQuestion.getSurveyQuestionId();
		String surveySessionId = mSurveySession.getSurveySessionId();
		String userAttendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
		mSurveyUserResponse = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, userAttendeeId);
		// With no stored response for this session, question and attendee, a fresh one is built
		// with the same keys; it reaches storage only when saveSurveyAnswer calls save.
		if (!mSurveyUserResponse.exists()) {
			mSurveyUserResponse = mSurveyResponseDAO.init();
			// The response id is the session id followed directly by the question id, so session
			// "S1" and question "Q7" give "S1Q7".
			mSurveyUserResponse.setSurveyResponseId(surveySessionId + surveyQuestionId);
			mSurveyUserResponse.setSurveySessionId(surveySessionId);
			mSurveyUserResponse.setSurveyId(mSurveySession.getSurveyId());
			mSurveyUserResponse.setSurveyQuestionId(surveyQuestionId);
			mSurveyUserResponse.setAttendeeId(userAttendeeId);
		}
	}
	
	private void initializeDAOS() {
		// Finds the surveys component by its registered name and takes the three DAOs from it;
		// initData needs all three before its init calls.
		mSurveysComponent = ((QMSurveysComponent)qmQuickEvent.getQMComponentsByName().get(QMSurveysComponent.getComponentName()));
		mSurveyQuestionDAO = mSurveysComponent.getSurveyQuestionDAO();
		mSurveyResponseDAO = mSurveysComponent.getSurveyResponseDAO();
		mSurveySessionDAO = mSurveysComponent.getSurveySessionDAO();
	}

        @Override
	protected void initUI() {
		surveyHeaderLayout = mView.findViewById(R.id.surveyAnswerTitleRowLayout);
		surveyHeaderTextView = (TextView) mView.findViewById(R.id.headerTextView);
		surveyResponseTextView = (EditText) mView.findViewById(R.id.surveyAnswerText);
		surveyActiveRecordDetailsImageView = (ImageView) mView.findViewById(R.id.surveyEventImageView);
                // The header row is hidden on this screen, though styleViews still colours it.
                TextUtility.setViewVisibility(surveyHeaderLayout, View.GONE);

	}

        @Override
	protected void styleViews() {
		// Transparent themes get a fixed white background with dark gray text instead of the
		// stylesheet's background and title colours.
		if (getStyleSheet().isThemeTransparent()) {
			mView.setBackgroundColor(Color.WHITE);
			surveyResponseTextView.setTextColor(Color.DKGRAY);
		} else {
			mView.setBackgroundColor(styleSheet.getBackgroundColor());
			surveyResponseTextView.setTextColor(styleSheet.getTitleColor());
		}
		surveyHeaderLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		surveyHeaderTextView.setTextColor(styleSheet.getRowHeaderTextColor());
                surveyResponseTextView.setTextSize(styleSheet.getDefaultTextSize());
	}

        @Override
	protected void bindContents() {
		super.bindContents();
		// The stored answer is set before the watcher is attached, so filling the field does not
		// trigger a menu refresh.
		surveyResponseTextView.setText(mSurveyUserResponse.getSurveyAnswerSet());
		surveyResponseTextView.addTextChangedListener(getSurveyAnswerChangeListener());
		surveyResponseTextView.requestFocus();
		surveyResponseTextView.setHint(localer.getString(L.LABEL_COMMENTS));
	}

	private TextWatcher getSurveyAnswerChangeListener() {
		return new TextWatcher() {

                        @Override
			public void afterTextChanged(Editable s) {
			}

                        @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

                        @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-runs onPrepareOptionsMenu so that Save's enabled state follows the field on
				// every keystroke.
				SurveyOpenEndedFragment.this.invalidateOptionsMenu();
			}
		};
	}

        @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
	}

        @Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Stops at the first save item found, enabling it only when the field text is non-empty.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			switch (item.getItemId()) {
				case R.id.save:
					item.setEnabled(isSaveButtonEnabled());
					return;
			}
		}
	}


        @Override
	public boolean onOptionsItemSelected(MenuItem item) {
                boolean handled = true;
		switch (item.getItemId()) {
                        // The toolbar up arrow goes through the unsaved-answer check instead of
                        // leaving directly.
                        case android.R.id.home:
                                showWarningOfUnsavedSurveyAnswerDialog(OnExitingEditAction.goBack);
				break;
			case R.id.save:
				// The screen closes only after a successful save; on failure the typed text stays
				// in the field.
				if (saveSurveyAnswer()) {
					requestReturnToPreviousState();
				}
				break;
			default:
                            handled = super.onOptionsItemSelected(item);
				break;
		}
                return handled;
	}

        @Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	private boolean saveSurveyAnswer() {
		// The field text becomes the answer and is saved; if save throws, the previous answer is
		// put back on the in-memory response, a warning is logged and false is returned.
		String surveyAnswer = surveyResponseTextView.getText().toString();
		String previousAnswer = mSurveyUserResponse.getSurveyAnswerSet();
		try {
			mSurveyUserResponse.setSurveyAnswerSet(surveyAnswer);
			mSurveyUserResponse.save();
			return true;
		} catch (Exception e) {
			mSurveyUserResponse.setSurveyAnswerSet(previousAnswer);
                    QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the survey response.");
			return false;
		}
	}

	private boolean isSaveButtonEnabled() {
            String surveyAnswer = surveyResponseTextView.getText().toString();
            return !TextUtility.isEmpty(surveyAnswer);
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.survey_open_ended_response;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These null checks cover a destroy that happens before initData has assigned the fields.
		if (mSurveyQuestion != null) {
			mSurveyQuestion.invalidate();
		}
		if (mSurveySession != null) {
			mSurveySession.invalidate();
		}
		if (mSurveyUserResponse != null) {
			mSurveyUserResponse.invalidate();
		}
	}

	protected void showWarningOfUnsavedSurveyAnswerDialog(final OnExitingEditAction actionType) {
		String answerText = surveyResponseTextView.getText().toString();
		// Both empty leaves at once; both non-empty and equal after trimming counts as unchanged
		// and leaves without a prompt; anything else shows the dialog, e.g. stored "Good" and
		// typed "Good!", or stored "Good" and an emptied field.
		if (TextUtils.isEmpty(mSurveyUserResponse.getSurveyAnswerSet()) && TextUtils.isEmpty(answerText)) {
			requestReturnToPreviousState();
		} else if (!TextUtils.isEmpty(mSurveyUserResponse.getSurveyAnswerSet()) && !TextUtils.isEmpty(answerText) && mSurveyUserResponse.getSurveyAnswerSet().trim().equals(answerText.trim())) {
			handleUnsavedDialogPositiveAction(actionType);
		} else {
			new AlertDialog.Builder(mContext).setMessage(localer.getString(L.ALERT_SURVEY_ANSWER_CLOSE_WITHOUT_SAVING_MESSAGE)).setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handleUnsavedDialogPositiveAction(actionType);
				}
			}).setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Save leaves the screen only when saving succeeded, while the empty cancel
					// handler just lets the dialog close.
					if (saveSurveyAnswer()) {
						handleUnsavedDialogPositiveAction(actionType);
					}
				}
			}).setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}
	
	private void handleUnsavedDialogPositiveAction(final OnExitingEditAction actionType) {
		// Both values lead to the same return to the previous state.
		switch (actionType) {
		case doNothing:
			requestReturnToPreviousState();
			break;
		case goBack:
			requestReturnToPreviousState();
			break;
		}
	}


	/**
	 * Records which exit triggered the unsaved check: doNothing comes from the back key, goBack
	 * from the home item.
	 */
	enum OnExitingEditAction {

		doNothing, goBack

	}

	/**
	 * Invoked by SurveyOpenEndedFragmentActivity.onKeyDown when the back key goes down.
	 */
	public void onBackPressed() {
		showWarningOfUnsavedSurveyAnswerDialog(OnExitingEditAction.doNothing);
	}
	
}
