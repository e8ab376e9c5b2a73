/*
 * Shows a dialog for typing a question about a session and submitting it. onCreateDialog builds an
 * alert dialog with one text field plus Submit and Cancel buttons. onActivityCreated and onResume
 * fetch the session Q&A component and the event DAO by component name from qmQuickEvent, and the
 * event named by the "ID" argument is loaded. Submit passes the text to the optional listener and
 * then to sendQuestion, which sends non-blank text with the event's object id. The result callback
 * re-enables the field on the UI thread and shows a toast; the loaded event is invalidated in
 * onDestroy.
 */
package com.dralatix.conference.events.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.listener.QMTextFieldWidgetListener;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class EventDetailsSessionQADialogFragment extends QMDialogFragment {
	

	private View mView;
	private EditText mEditText;
	private Dialog mDialog;
	private QMEvent mEvent;
	private EventDAO mEventDAO;	
	private QMTextFieldWidgetListener mCallback;
	private QMSessionQAComponent qmComponent; 
	
	/**
	 * The listener is held only in a field, so a fragment recreated from its arguments has no
	 * listener; the null check in the Submit handler then skips it.
	 */
	public static EventDetailsSessionQADialogFragment newInstance(QMTextFieldWidgetListener callback, Bundle bundle) {
		EventDetailsSessionQADialogFragment frag = new EventDetailsSessionQADialogFragment();
		frag.setCallbackListener(callback);
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initializeComponent();
		initializeDAOs();
		// Without an "ID" argument mEvent stays null and sendQuestion sends an empty object id.
		if(getArguments() != null) {
			if(getArguments().containsKey("ID")) {
				long _id = getArguments().getLong("ID");
				mEvent = mEventDAO.init(_id);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both initializers only fill fields that are still null, so calling them again here does
		// no repeated lookup.
		initializeComponent();
		initializeDAOs();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		mView = getActivity().getLayoutInflater().inflate(R.layout.qm_textfield_widget_dialog, null);
		mEditText = (EditText) mView.findViewById(R.id.textfield_edittext);
		mEditText.setFocusable(true);
		mEditText.requestFocus();
		builder.setView(mView)
			.setPositiveButton(L.getString(L.BUTTON_SUBMIT), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if(mCallback != null) {
						// The listener is told before sendQuestion validates, so it receives the
						// text even when it is blank.
						mCallback.updateText(QMSessionQAComponent.getComponentName(), mEditText.getText().toString());
					}
					sendQuestion();
				}
			})
			.setNegativeButton(L.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					EventDetailsSessionQADialogFragment.this.dismiss();
				}
			});

		mDialog = builder.create();
		mDialog.setTitle(L.getString(L.LABEL_SESSION_QA_TITLE));
		mDialog.getWindow().getAttributes().windowAnimations = R.style.EditTextDialog;
		// Clearing these two flags lets the dialog's EditText take the soft keyboard, and
		// SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open with the dialog.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return mDialog;
	}

	public void setCallbackListener(QMTextFieldWidgetListener listener) {
		mCallback = listener;
	}

	private void sendQuestion(){
		String comment =  mEditText.getText().toString();
		// Blank text is rejected: "   " trims to empty and only the empty-question toast is shown.
		if(!TextUtils.isEmpty(comment) && !TextUtils.isEmpty(comment.trim())) {
			// The field stays disabled while the request runs; the callback re-enables it on both
			// success and failure.
			mEditText.setEnabled(false);
			String objectId = "";
			if (mEvent != null) {
			objectId = mEvent.getObjectId();	
			}
	    	qmComponent.sendSessionQA(updateUICallback(), objectId, comment, null);
		}
		else {
			ActivityUtility.showLongToastMessage(mContext, L.getString(L.ALERT_QA_EMPTY_MESSAGE));
		}
		
	}
	
	/**
	 * Treats the exception message as the name of an L constant. For example,
	 * "ALERT_MESSAGE_CACHED" maps to the no-connection text, while null, "" or any unknown name
	 * falls back to the generic submit-failed text.
	 */
	private String getToastMessageToShow(String exceptionMessage){
		L message = null;
		try{
			if (exceptionMessage != null) {
				message = L.valueOf(exceptionMessage);
			}
		} catch(IllegalArgumentException e){
			//do nothing. when error occurs, the value is null
		}
		
		return (message != null && L.ALERT_MESSAGE_CACHED.equals(message)) ? 
				L.getString(L.ALERT_NO_CONNECTION_FOR_SESSIONQA_MESSAGE) : L.getString(L.ALERT_SESSION_QA_SUBMIT_FAILED);
	}
	
	private QMCallback<Boolean> updateUICallback(){
		return new QMCallback<Boolean>() {
			
			@Override
			public void done(final Boolean sendSessionSuccess, final Exception e) {
				if(sendSessionSuccess){
					// View changes are posted through runOnUiThread so they run on the main
					// thread, whatever thread done is called on.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mEditText.setEnabled(true);
				    		// The text is cleared only on success, so after a failure the typed
				    		// question stays for another try.
				    		mEditText.setText("");
							ActivityUtility.showLongToastMessage(mContext, L.getString(L.ALERT_SESSION_QA_SUBMITTED_MESSAGE));
						}
					});		
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String message = "";
							if (e != null ) {
							message = e.getMessage();
							}
							mEditText.setEnabled(true);
							ActivityUtility.showLongToastMessage(mContext,  getToastMessageToShow(message));
						}
					});		
				}
			}
		};
	}
	
	private void initializeDAOs(){
		if (mEventDAO == null) {
			// The cast assumes the events component is registered under its own component name.
			QMEventsComponent eventsComponent = (QMEventsComponent) qmQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
			mEventDAO = eventsComponent.getEventDAO();
		}
	}
	
	private void initializeComponent(){
		if (qmComponent == null) {
			qmComponent = (QMSessionQAComponent) qmQuickEvent.getQMComponentsByName().get(QMSessionQAComponent.getComponentName());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mEvent != null){
			mEvent.invalidate();
		}
	}
}
