/*
 * Lets the user write a new note or edit a stored one, optionally linked to an attendee, speaker,
 * event or exhibitor whose name or title fills the header. initData reads the arguments and loads
 * the note and the linked record through the DAOs, initUI finds the views, and onActivityCreated
 * then styles and binds them. Typing refreshes the options menu so Save is enabled only while
 * there is text. Leaving by toolbar home, the back key or the image view goes through
 * showWarningOfUnsavedNotesDialog, and saveMyNote reports failure through mSaveFailed so callers
 * can stay on screen.
 */
package com.dralatix.conference.mynotes.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyNotesDetailsEditFragment extends QMFragment {

	protected View myNoteHeaderLayout;
	protected TextView myNoteHeaderTextView;
	protected EditText myNoteNoteEditTextView;
	protected ImageView myNoteActiveRecordDetailsImageView;

	/**
	 * Set from the arguments in initData; decides whether saveMyNote adds or edits and whether
	 * analytics gets the new-note marker.
	 */
	private boolean isNewNote = false;
	private QMMyNotesComponent.NoteType myNoteFROMTYPE;

	/**
	 * The note being edited: an empty one for a new note, otherwise the stored note loaded by ID;
	 * replaced by the note that addNote returns after a save.
	 */
	private QMMyNote mMyNote;
	/**
	 * Linked record shown in the header; it stays null for general notes.
	 */
	private QMObject mFromObject;
	private boolean mSaveFailed = false;

	private QMMyNotesComponent myNotesComponent;
	private MyNoteDAO myNotesDAO;
	private AttendeeDAO attendeesDAO;
	private SpeakerDAO speakersDAO;
	private EventDAO eventsDAO;
	private ExhibitorDAO exhibitorsDAO;

	/*
	 * Life cycle methods
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Styling runs before binding, and both rely on the views that initUI has already looked
		// up.
		styleViews();
		bindContents();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		super.initData();

		myNotesComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByName().get(QMMyNotesComponent.getComponentName());
		myNotesDAO = myNotesComponent.getMyNoteDAO();

		QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
		attendeesDAO = attendeesComponent.getQPAttendeeDAO();

		QMSpeakersComponent speakersComponent = (QMSpeakersComponent) qmQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
		speakersDAO = speakersComponent.getSpeakerDAO();

		QMEventsComponent eventsComponent = (QMEventsComponent) qmQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
		eventsDAO = eventsComponent.getEventDAO();

		QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) qmQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
		exhibitorsDAO = exhibitorsComponent.getExhibitorDAO();

		Bundle bundle = getArguments();
		// A missing flag counts as a new note; the ID read below is the linked record's ID for a
		// new note and the note's own ID for an existing one.
		isNewNote = bundle.getBoolean("myNoteIsNewNote", true);
		String myNoteType = bundle.getString("myNotesObjectType");
		if (!TextUtils.isEmpty(myNoteType)) {
			myNoteFROMTYPE = QMMyNotesComponent.NoteType.getValueOf(myNoteType);
		}

		else {
			// A missing or empty type string means a general note with no linked record.
			myNoteFROMTYPE = QMMyNotesComponent.NoteType.GENERAL_TYPE;
		}

		// Bundle.getLong gives 0 when the key is absent.
		long _id = bundle.getLong("ID");

		if (isNewNote) {
			mMyNote = myNotesDAO.init();
			// General notes load no linked record, so the header text stays empty.
			if (myNoteFROMTYPE != null && !myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.GENERAL_TYPE)) {
				if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {
					mFromObject = attendeesDAO.init(_id);
				}

				else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {
					mFromObject = speakersDAO.init(_id);
				}

				else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
					mFromObject = eventsDAO.init(_id);
				}

				else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
					mFromObject = exhibitorsDAO.init(_id);
				}
			}
		}

		else {
			// For an existing note the linked record comes from the object ID stored on the note,
			// not from the argument.
			mMyNote = myNotesDAO.init(_id);
			if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {
				mFromObject = attendeesDAO.init(mMyNote.getMyNoteObjectId());
			}

			else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {
				mFromObject = speakersDAO.init(mMyNote.getMyNoteObjectId());
			}

			else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
				mFromObject = eventsDAO.init(mMyNote.getMyNoteObjectId());
			}

			else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
				mFromObject = exhibitorsDAO.init(mMyNote.getMyNoteObjectId());
			}
		}
	}

	@Override
	protected void initUI() {
		myNoteHeaderLayout = mView.findViewById(R.id.myNoteTitleRowLayout);
		myNoteHeaderTextView = (TextView) mView.findViewById(R.id.headerTextView);
		myNoteNoteEditTextView = (EditText) mView.findViewById(R.id.myNoteText);
		myNoteActiveRecordDetailsImageView = (ImageView) mView.findViewById(R.id.noteEventImageView);

		// The header row starts hidden, although bindContents still fills in its text.
		TextUtility.setViewVisibility(myNoteHeaderLayout, View.GONE);
	}

	@Override
	protected void styleViews() {
		mView.setBackgroundColor(Color.WHITE);
		myNoteNoteEditTextView.setHintTextColor(Color.LTGRAY);
		// Transparent themes get gray note text instead of the style sheet's title color.
		myNoteNoteEditTextView.setTextColor(getStyleSheet().isThemeTransparent() ? Color.GRAY : styleSheet.getTitleColor());
		myNoteHeaderLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		myNoteHeaderTextView.setTextColor(styleSheet.getRowHeaderTextColor());
		myNoteNoteEditTextView.setTextSize(styleSheet.getDefaultTextSize());
	}

	@Override
	protected void bindContents() {
		super.bindContents();

		String myNoteHeaderText = "";
		// A header is shown only for a loaded record that exists and has an object ID; any other
		// case leaves it blank.
		if (mFromObject != null && mFromObject.exists() && !TextUtils.isEmpty(mFromObject.getObjectId())) {
			if (mFromObject instanceof QMAttendee) {
				myNoteHeaderText = ((QMAttendee) mFromObject).getFullName();
			}

			else if (mFromObject instanceof QMSpeaker) {
				myNoteHeaderText = ((QMSpeaker) mFromObject).getDisplayName();
			}

			else if (mFromObject instanceof QMEvent) {
				myNoteHeaderText = ((QMEvent) mFromObject).getTitle();
			}

			else if (mFromObject instanceof QMExhibitor) {
				myNoteHeaderText = ((QMExhibitor) mFromObject).getCompany();
			}
		}

		else {
			myNoteHeaderText = "";
		}
		TextUtility.setText(myNoteHeaderTextView, myNoteHeaderText);

		myNoteNoteEditTextView.setText(mMyNote.getNote());
		// Added after setText, so filling in the stored text does not refresh the menu; only later
		// edits do.
		myNoteNoteEditTextView.addTextChangedListener(getNoteChangeListener());
		myNoteNoteEditTextView.requestFocus();
		myNoteNoteEditTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));

		myNoteActiveRecordDetailsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image runs the unsaved-text check and can then open the linked event
				// or exhibitor.
				showWarningOfUnsavedNotesDialog(OnExitingEditAction.goToEventDetails);
			}
		});
	}

	private TextWatcher getNoteChangeListener() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Invalidating the menu makes onPrepareOptionsMenu run again and recompute whether
				// Save is enabled.
				invalidateOptionsMenu();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		};
	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
		inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
	};


	@Override
	public void onPrepareOptionsMenu(android.view.Menu menu) {
		// Only the first item with the save ID is updated; the loop stops there.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.save) {
				item.setEnabled(isSaveButtonEnabled());
				break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		final boolean result;

		switch (item.getItemId()) {

			case android.R.id.home:
				showWarningOfUnsavedNotesDialog(OnExitingEditAction.goBack);
				result = true;
				break;

			case R.id.save:
				// The screen closes only if the save did not throw; on failure the typed text
				// stays for another try.
				saveMyNote();
				if (!mSaveFailed) {
					requestReturnToPreviousState();
				}
	
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private boolean isSaveButtonEnabled() {

		final String noteText = myNoteNoteEditTextView.getText().toString();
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
	public String[] getAnalyticsParams() {

		// A new note with no linked record gives the params "" and "New note text"; an existing
		// note sends only the object ID.
		String objectId = "";
		if (mFromObject != null) {
			objectId = mFromObject.getObjectId();
		}

		final ArrayList<String> paramsArrayList = new ArrayList<>();

		paramsArrayList.add(objectId);

		if (isNewNote) {
			paramsArrayList.add("New note text");
		}

		final String[] params = paramsArrayList.toArray(new String[paramsArrayList.size()]);

		return params;
	}

	@Override
	protected String getAnalyticsViewKey() {
		return "details:secondary";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Both checks are needed because a general note has no linked record.
		if (mFromObject != null) {
			mFromObject.invalidate();
		}

		if (mMyNote != null) {
			mMyNote.invalidate();
		}
	}

	protected void showWarningOfUnsavedNotesDialog(final OnExitingEditAction actionType) {

		final String noteText = myNoteNoteEditTextView.getText().toString();

		// Three cases: both texts empty leaves at once; both non-empty and equal after trimming,
		// e.g. stored "Hi " and typed "Hi", runs the action with no prompt; anything else asks the
		// user first.
		if (TextUtils.isEmpty(mMyNote.getNote()) && TextUtils.isEmpty(noteText)) {
			requestReturnToPreviousState();
		}

		else if (!TextUtils.isEmpty(mMyNote.getNote()) && !TextUtils.isEmpty(noteText) && mMyNote.getNote().trim().equals(noteText.trim())) {
			handleUnsavedDialogPositiveAction(actionType);
		}

		else {
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
			dialogBuilder.setTitle("").setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE)).setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					handleUnsavedDialogPositiveAction(actionType);
				}
			}).setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					// Just dismiss; nothing else to do.
				}
			});

			// Save is offered only when heading to the linked details and either text has
			// non-whitespace; stored "" with typed "  " still prompts, but without Save.
			if (actionType == OnExitingEditAction.goToEventDetails && (TextUtils.getTrimmedLength(mMyNote.getNote()) > 0 || TextUtils.getTrimmedLength(noteText) > 0)) {
				dialogBuilder.setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						saveMyNote();
						if (!mSaveFailed) {
							// Navigation happens only after a successful save, so a failed save
							// keeps the user here.
							handleUnsavedDialogPositiveAction(actionType);
						}
					}
				});
			}

			dialogBuilder.show();
		}
	}

	private void handleUnsavedDialogPositiveAction(final OnExitingEditAction action) {

		switch (action) {

			// The back key and toolbar home both just return to the previous screen once the check
			// passes.
			case doNothing:
				requestReturnToPreviousState();
				break;

			case goBack:
				requestReturnToPreviousState();
				break;

			case goToEventDetails:
				final Bundle bundle = new Bundle();
				if (mFromObject != null) {
					bundle.putLong("ID", mFromObject.getId());
				}

				// Events and exhibitors open their detail screens with the record's ID; other
				// types just return. If the component is not registered, nothing happens and the
				// screen stays open.
				if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {

					QMComponent eventComponent = qmQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
					if (eventComponent != null) {

						Intent intent = eventComponent.getDetailIntent(mContext, null);
						intent.putExtra("ID", mFromObject.getId());
						startActivity(intent);
					}
				}

				else if (myNoteFROMTYPE.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {

					QMComponent exhibitorComponent = qmQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
					if (exhibitorComponent != null) {

						Intent intent = exhibitorComponent.getDetailIntent(mContext, null);
						intent.putExtra("ID", mFromObject.getId());
						startActivity(intent);
					}
				}

				else {
					requestReturnToPreviousState();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Names which exit started the unsaved-text check, so the positive action knows where to go.
	 */
	enum OnExitingEditAction {

		doNothing, goToEventDetails, goBack;
	}

	protected void saveMyNote() {

		final String noteText = myNoteNoteEditTextView.getText().toString();

		// The time is the current epoch time in whole seconds, e.g. 12,345,678 ms gives 12,345; a
		// value beyond int range throws NumberFormatException, which the catch below turns into a
		// failed save.
		final int time = new Integer("" + (System.currentTimeMillis() / 1000));
		// Cleared first so that an earlier failure does not block this attempt.
		mSaveFailed = false;

		try {
			// check if its a new note or not
			if (isNewNote) {
				final String attendeeId = myNotesComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();

				String objectId = "";

				// The note links to the record's object ID only if the record exists; otherwise an
				// empty string is stored.
				if (mFromObject != null && mFromObject.exists()) {
					objectId = mFromObject.getObjectId();
				}

				// The returned note replaces mMyNote, so the analytics ID below and the invalidate
				// in onDestroy use the saved note.
				mMyNote = myNotesComponent.addNote(getAddNotesCallback(), attendeeId, objectId, time, myNoteFROMTYPE, noteText);

				final String objectIdentifier = mMyNote.getObjectId();
				reportAnalyticsWithName(QMMyNotesComponent.getComponentName(), "save:secondary", objectIdentifier);
			}

			else {
				// The loaded note is updated in place with the new text and time.
				myNotesComponent.editNote(getEditNotesCallback(), mMyNote, time, noteText);

				final String objectIdentifier = mMyNote.getObjectId();
				reportAnalyticsWithName(QMMyNotesComponent.getComponentName(), "save:primary", objectIdentifier);
			}
		}

		catch (final Exception e) {
			// Any exception is logged and flagged; the menu handler and the dialog's Save button
			// read the flag before leaving.
			QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the note.");
			mSaveFailed = true;
		}
	}

	protected QMCallback<Boolean> getAddNotesCallback() {

		return new QMCallback<Boolean>() {
			@Override
			public void done(final Boolean result, final Exception e) {
			}
		};
	}

	protected QMCallback<Boolean> getEditNotesCallback() {

		return new QMCallback<Boolean>() {
			@Override
			public void done(final Boolean success, final Exception e) {
			}
		};
	}

	public void onBackPressed() {
		// The back key uses doNothing, which, like goBack, returns to the previous screen once the
		// check passes.
		showWarningOfUnsavedNotesDialog(OnExitingEditAction.doNothing);
	};
}
