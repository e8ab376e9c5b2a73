/*
 * Lets the user type a question for one session and submit it from the send menu item. onCreate
 * gets the event DAO, loads the event named by the "ID" extra, then finds the edit field and
 * styles it. sendQuestion checks the text and greys out the field. It then passes the text and the
 * event's object id to the session QA component. The callback it builds puts the field back on the
 * UI thread, then clears the field and closes the screen on success, or shows a toast on failure.
 */
package com.dralatix.conference.sessionqa.view.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SessionQADetailsActivity extends QMToolbarFragmentActivity {

	/**
	 * Dialog id that sendQuestion passes to showDialog and that onCreateDialog matches to build
	 * the empty-question alert.
	 */
	private static final int DIALOG_INVALID_COMMENT = 23;
	private Context mContext;
	private EditText questionAndAnswerEditText;
	/**
	 * Holds the field's own background, saved in sendQuestion before it is greyed out, so that
	 * both callback branches can put it back.
	 */
	private Drawable backgroundColor;
	private EventDAO mEventDAO;
	/**
	 * Stays null when the intent has no "ID" extra; the question is then sent with an empty object
	 * id.
	 */
	private QMEvent mEvent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_and_answer_details);
		// Must come before the lookup below, which uses mEventDAO.
		initializeDAOs();
		mContext = this;
		
		Bundle bundle = getIntent().getExtras();
		if(bundle.containsKey("ID")){
			long eventId = bundle.getLong("ID");
			mEvent = mEventDAO.init(eventId);
		}
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	public void onResume(){
		super.onResume();
		// initializeDAOs only fetches the DAO while the field is null, so after onCreate this call
		// changes nothing.
		initializeDAOs();
	}

	@Override
	protected void setupActivity(){
		super.setupActivity();
		// Must run before styleViews, which uses this field.
		questionAndAnswerEditText = (EditText) findViewById(R.id.questionAndAnswerEditText);
	}
	
	@Override
	protected void styleViews() {
		TextUtility.setTextColor(questionAndAnswerEditText, Color.BLACK);
		questionAndAnswerEditText.setHint(localer.getString(L.LABEL_SESSION_QA_QUESTION));
	}
	
	@Override
	protected void bindContents(){}
	
	private void sendQuestion(){
		String comment = questionAndAnswerEditText.getText().toString();
		final Activity mActivity = (Activity)mContext;
		// The trim check rejects text made only of spaces: "   " is not empty but trims to "".
		if(!TextUtils.isEmpty(comment) && !TextUtils.isEmpty(comment.trim())){
			
			questionAndAnswerEditText.setEnabled(false);
			// Saved before setBackgroundColor replaces it.
			backgroundColor = questionAndAnswerEditText.getBackground();
			questionAndAnswerEditText.setBackgroundColor(Color.GRAY);
			setSupportProgressBarIndeterminateVisibility(true);
			String objectId = "";
			if(mEvent != null){
				objectId = mEvent.getObjectId();
			}
			((QMSessionQAComponent)qmComponent).sendSessionQA(updateUICallback(), objectId, comment, null);
		}else {
				// Blank text is never sent; the alert built in onCreateDialog is shown instead.
				mActivity.showDialog(DIALOG_INVALID_COMMENT);
		}

	}
	
	/**
	 * done may be called off the main thread, so both branches post their view changes through
	 * runOnUiThread.
	 */
	private QMCallback<Boolean> updateUICallback(){
		return new QMCallback<Boolean>(){
			@Override
			public void done(final Boolean success, final Exception e) {
				if (success) {
					SessionQADetailsActivity.this.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							questionAndAnswerEditText.setEnabled(true);
							// setBackground exists only from API 16 (JELLY_BEAN); older versions
							// use setBackgroundDrawable.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
								questionAndAnswerEditText.setBackground(backgroundColor);
							}else{
								questionAndAnswerEditText.setBackgroundDrawable(backgroundColor);
							}
							setSupportProgressBarIndeterminateVisibility(false);
							questionAndAnswerEditText.setText("");
							
							String message = localer.getString(L.ALERT_SESSION_QA_SUBMITTED_MESSAGE);
							ActivityUtility.showLongToastMessage(mContext,
									message);
							
							supportInvalidateOptionsMenu();
							finish();
						}
					});

				} else {
					SessionQADetailsActivity.this.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							String message = "";
							// With no exception the message stays ""; a null getMessage is passed
							// on, and getToastMessageToShow handles null.
							if(e!=null) message = e.getMessage();
							questionAndAnswerEditText.setEnabled(true);
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
								questionAndAnswerEditText.setBackground(backgroundColor);
							}else{
								questionAndAnswerEditText.setBackgroundDrawable(backgroundColor);
							}
							setSupportProgressBarIndeterminateVisibility(false);
							String toastMessageToShow = getToastMessageToShow(message);
							ActivityUtility.showLongToastMessage(mContext, toastMessageToShow);
							supportInvalidateOptionsMenu();
						}
					});

				}
			}
		};
	}

	/**
	 * A message that is the name of an L constant maps to that key. For example,
	 * "ALERT_MESSAGE_CACHED" gives the cached text and also closes the screen. Any other key, or
	 * text that is not a key, gives the generic submit-failed text.
	 */
	private String getToastMessageToShow(String message) {
		String toastMessageToShow;
		L localeKeyFromMessage = null;
		try {
			// L.valueOf throws IllegalArgumentException when the text matches no constant name; it
			// is caught, so the key stays null.
			if (message != null) localeKeyFromMessage = L.valueOf(message);
		}catch(IllegalArgumentException e){
			// the message is not a localization key
		}
		
		if(localeKeyFromMessage !=null ){
			if (L.ALERT_MESSAGE_CACHED.equals(localeKeyFromMessage)){
				// The cached case closes the screen as a success does, but still returns its toast
				// text.
				finish();
				toastMessageToShow = localer.getString(L.ALERT_MESSAGE_CACHED);
			}else{
				toastMessageToShow = localer.getString(L.ALERT_SESSION_QA_SUBMIT_FAILED);
			}
		}else{
			toastMessageToShow = localer.getString(L.ALERT_SESSION_QA_SUBMIT_FAILED);
		}
		return toastMessageToShow;
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_INVALID_COMMENT returns null.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {

			case DIALOG_INVALID_COMMENT:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(localer.getString(L.ALERT_QA_EMPTY_MESSAGE))
					   .setCancelable(false)
					   .setTitle(localer.getString(L.ALERT_QA_EMPTY_TITLE))
					   .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
						   	@Override
						   	public void onClick(DialogInterface dialog, int id) {}
					   });
				dialog = builder.create();
				break;

		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_send, menu);
		updateOptionsMenuTitle(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retValue;
		switch (item.getItemId()) {

			// The send item runs the check and submit, and returning true marks the item as
			// handled.
			case R.id.send:
				sendQuestion();
				retValue = true;
				break;

			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}
	
	private void initializeDAOs(){
		if(mEventDAO == null){
			// Looks up the events component by its registered name and keeps its DAO.
			QMEventsComponent eventsComponent = (QMEventsComponent)getQMComponentByName(QMEventsComponent.getComponentName());
			mEventDAO = eventsComponent.getEventDAO();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mEvent != null){
			// Calls invalidate on the event loaded in onCreate when the screen is destroyed.
			mEvent.invalidate();
		}
		
	}
	
	@Override
	protected String getAnalyticsViewKey() {
		return "details";
	}
}
