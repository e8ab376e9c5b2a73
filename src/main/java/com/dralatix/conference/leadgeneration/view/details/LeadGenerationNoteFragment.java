/*
 * Lets the user edit the note attached to one lead and send it off through the lead generation
 * component. initData loads the lead from the "activeRecordObjectID" argument through the
 * component's DAO. initUI finds the views, and onActivityCreated then styles them and fills the
 * editor with the stored note. Each text change refreshes the options menu, so Save is enabled
 * only while the editor holds text. Saving writes the note to the lead, locks the editor and calls
 * editLeadNote, whose callback unlocks it and finishes the activity on success. Home and back both
 * go through showWarningOfUnsavedNotesDialog, which compares the stored and edited text before
 * deciding whether to ask.
 */
package com.dralatix.conference.leadgeneration.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class LeadGenerationNoteFragment extends QMFragment {
	/**
	 * Null when the ID argument is empty; bindContents then leaves the editor unfilled and
	 * unwatched, and the exit check returns at once.
	 */
	private QMMyLeadGeneration lead;
	protected View headerLayout;
	protected TextView headerTextView;
	protected EditText editTextView;
	private QMLeadGenerationComponent leadGenerationComponent;
	/**
	 * Holds the editor's own background Drawable while saveNote greys the editor out, so the
	 * callback can put it back; despite its name it is not a colour.
	 */
	private Drawable backgroundColor;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		styleViews();
		bindContents();
	}

	@Override
	protected void initData() {
		super.initData();
		// Finds the component by its registered name in the event's component map; the cast
		// assumes the entry under that name is a QMLeadGenerationComponent.
		leadGenerationComponent = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByName().get(QMLeadGenerationComponent.getComponentName());
		String leadGenId = getArguments().getString("activeRecordObjectID");
		if(!TextUtils.isEmpty(leadGenId)){
			lead = leadGenerationComponent.getMyLeadGenerationDAO().init(leadGenId);
		}
	}

	@Override
	protected void initUI() {
		headerLayout = mView.findViewById(R.id.myNoteTitleRowLayout);
		headerTextView = (TextView) mView.findViewById(R.id.headerTextView);
		editTextView = (EditText) mView.findViewById(R.id.myNoteText);
		// The header row is hidden, so the colours styleViews gives it are never seen.
		TextUtility.setViewVisibility(headerLayout, View.GONE);
	}

	@Override
	protected void styleViews() {
		// A transparent theme gets a fixed white background and dark grey text; any other theme
		// takes both from the style sheet.
		if(getStyleSheet().isThemeTransparent()){
			mView.setBackgroundColor(Color.WHITE);
			editTextView.setTextColor(Color.DKGRAY);
		}else{
			mView.setBackgroundColor(styleSheet.getBackgroundColor());
			editTextView.setTextColor(styleSheet.getTitleColor());
		}
		headerLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		headerTextView.setTextColor(styleSheet.getRowHeaderTextColor());
		editTextView.setTextSize(styleSheet.getDefaultTextSize());
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		if(lead!=null){
			editTextView.setText(lead.getNote());
			// The watcher is added after setText, so loading the stored note does not itself
			// trigger a menu refresh.
			editTextView.addTextChangedListener(getNoteChangeListener());
			editTextView.requestFocus();
			editTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));
		}
	}

	private TextWatcher getNoteChangeListener() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rerunning onPrepareOptionsMenu on every keystroke keeps Save's enabled state in
				// step with whether the text is empty.
				invalidateOptionsMenu();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Stops at the first item with the save ID; other items keep the state given by the menu
		// resource.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.save) {
				item.setEnabled(isSaveButtonEnabled());
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar home button goes through the unsaved-changes check instead of leaving
			// directly.
			showWarningOfUnsavedNotesDialog(OnExitingEditAction.goBack);
			break;
		case R.id.save:			
			// Offline, nothing is saved and the screen stays open with a toast; online, the return
			// to the previous state is requested right after the save starts, without waiting for
			// the callback.
			if (ActivityUtility.isOnline(mContext)) {
				saveNote();
				this.requestReturnToPreviousState();
			} else {
				ActivityUtility.showMissingInternetToast(mContext);
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private boolean isSaveButtonEnabled() {
		String noteText = editTextView.getText().toString();
		return !TextUtility.isEmpty(noteText);
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.my_note_edit;
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	protected String getAnalyticsViewKey() {
			return "details:secondary";
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(lead != null){
			lead.invalidate();
		}
	}

	/**
	 * Tells handleUnsavedDialogPositiveAction what to do once leaving is allowed: back presses
	 * pass doNothing and the home button passes goBack.
	 */
	enum OnExitingEditAction{
		doNothing, goToEventDetails, goBack
	}

	protected void showWarningOfUnsavedNotesDialog(
			final OnExitingEditAction actionType){
		String noteText = editTextView.getText().toString();
		// The checks run in order. No lead, or both notes empty, leaves at once. Both notes
		// non-empty and equal after trimming counts as unchanged. Anything else shows the dialog.
		// For example, stored "Call back " against edited "Call back" leaves with no dialog, while
		// stored "" against edited "x" asks.
		if(lead == null || (TextUtils.isEmpty(lead.getNote()) && TextUtils.isEmpty(noteText))) {
			this.requestReturnToPreviousState();
		} else if (!TextUtils.isEmpty(lead.getNote()) && !TextUtils.isEmpty(noteText)
				&& lead.getNote().trim().equals(noteText.trim())) {
			handleUnsavedDialogPositiveAction(actionType);
		} else{
			// Discard leaves without saving. Save saves and leaves only when online, and otherwise
			// shows a toast and stays. Cancel keeps the user on the screen.
			new AlertDialog.Builder(mContext)
			.setTitle(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
			.setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
			.setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handleUnsavedDialogPositiveAction(actionType);
				}
			})
			.setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id){
					if (ActivityUtility.isOnline(mContext)) {
						saveNote();
						handleUnsavedDialogPositiveAction(actionType);
					} else {
						ActivityUtility.showMissingInternetToast(mContext);
					}
				}
			})
			.setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
			}).show();
		}
	}

	private void handleUnsavedDialogPositiveAction(
			final OnExitingEditAction actionType) {
		// doNothing and goBack both return to the previous state; goToEventDetails takes no action
		// here, so the screen stays open.
		switch(actionType){
		case doNothing:
			this.requestReturnToPreviousState();
			return;
		case goBack:
			this.requestReturnToPreviousState();
			break;
		case goToEventDetails:
		}
	}

	protected void saveNote() {
		String noteText = editTextView.getText().toString();
		try {			
				// The note is stored on the lead before the network call; a failing local save is
				// only printed, and the upload still goes ahead.
				lead.setNote(noteText);
				try{
					lead.save();
				}catch(Exception e){
					e.printStackTrace();
				}

				// The editor is locked and greyed out while the request runs, and its original
				// background is kept so the callback can restore it.
				editTextView.setEnabled(false);				
				backgroundColor = editTextView.getBackground();
				editTextView.setBackgroundColor(Color.GRAY);
				setLoadingProgressBarVisible(true);
				leadGenerationComponent.editLeadNote(editNoteUICallback(), lead.getMyLeadGenerationId(), noteText);
		
		} catch (Exception e) {
			// Any other exception in these steps is only logged as a warning.
			QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the note.");
		}
	}

	private QMCallback<Boolean> editNoteUICallback() {
		return new QMCallback<Boolean>(){
			// Every view change is posted with runOnUiThread, so done may be called from any
			// thread. The editor is unlocked and restored whatever the outcome. Success then
			// finishes the activity, failure shows the error message as a toast, and the progress
			// bar is hidden last.
			public void done(final Boolean success, final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						editTextView.setEnabled(true);						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							// setBackground exists from API 16 (Jelly Bean); older devices need
							// the deprecated setBackgroundDrawable.
							editTextView.setBackground(backgroundColor);
						} else {
							editTextView.setBackgroundDrawable(backgroundColor);
						}
					}
				});
				if(success){
					runOnUiThread(new Runnable() {
						public void run() {
							FragmentActivity activity = getActivity();
							// getActivity returns null once the fragment is detached, which can
							// happen before the request completes.
							if(activity != null){
								activity.finish();
							}
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						public void run() {
							ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
						}
					});
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setLoadingProgressBarVisible(false);
					}
				});
			}
		};


	}

	public void onBackPressed(){
		// The hosting activity calls this for the back key, sending it through the same
		// unsaved-changes check with the doNothing action.
		showWarningOfUnsavedNotesDialog(OnExitingEditAction.doNothing);
	}

}
