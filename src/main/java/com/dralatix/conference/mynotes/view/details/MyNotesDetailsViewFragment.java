/*
 * Shows one saved note in a detail screen, loading it through the notes DAO by the long "ID"
 * argument. For notes tied to an attendee, speaker, event or exhibitor, it adds a bottom button
 * that opens that record's own detail screen. initData resolves the notes component and DAO first,
 * then loads the note and fetches the section helper. bindContents looks up the related object
 * from the note's type and stored object id. The options menu leads to the edit screen or to a
 * delete confirmation, and a loader observer reloads the note when this app's MyNotes table
 * changes.
 */
package com.dralatix.conference.mynotes.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

public class MyNotesDetailsViewFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener{

	public static final String TAG = MyNotesDetailsViewFragment.class.getName();
	/**
	 * Set from the loaded note's object type. GENERAL_TYPE hides the bottom bar, and the other
	 * values choose both the DAO used to load the related object and the component the button
	 * opens. Editing and initMyNoteQMObject check it for null before use.
	 */
	protected NoteType mMyNoteFROMTYPE;
	
	private QMMyNote mQMMyNote;
	/**
	 * The record this note is attached to. It is invalidated when a later bind replaces it and
	 * again in onDestroy.
	 */
	private QMObject mQMObjectRelatedToMyNote;
	private QMMyNotesComponent mMyNotesComponent;
	private MyNoteDAO mMyNoteDAO;
	private QMButtonWidget mQMButtonWidget;
	private View mGoToSessionButton;
	private ViewGroup mBottomBarLayout;

	@Override
	protected int getFragmentLayout() {
		return R.layout.my_note_view_fragment;
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mBottomBarLayout = (ViewGroup) mView.findViewById(R.id.bottomActionsLayout);
	}
	
	@Override
	protected void initData() {
		super.initData();
		if(!(qmComponent instanceof QMMyNotesComponent)){
			//if the viewDetail is launched from the search component, the qmComponent obtained will be the one of the content retrieved, rather than
			//the component creating the viewDetail. In this case, we still need to get the mMyNotesComponent from the quick event's components to initialize the DAO
			mMyNotesComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByName().get(QMMyNotesComponent.getComponentName());
		}else{
			mMyNotesComponent = (QMMyNotesComponent) qmComponent;
		}
		// The DAO must be assigned before initDetailObjectFromArgument, which reads mMyNoteDAO to
		// load the note.
		mMyNoteDAO = mMyNotesComponent.getMyNoteDAO();
		initDetailObjectFromArgument();
		try{
			mDetailViewFragmentHelper = mMyNotesComponent.getDetailFragmentInterface();
		}catch(Exception exc){
			QL.with(qmContext, this).e("Exception during onCreate()", exc);
		}
		// A failure to get the helper is only logged above, so this check turns a missing helper
		// into an IllegalArgumentException instead of letting binding continue without sections.
		if(mDetailViewFragmentHelper == null){
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		// General notes have no related record, so the bottom bar is hidden and no button is
		// built.
		if(QMMyNotesComponent.NoteType.GENERAL_TYPE.equals(mMyNoteFROMTYPE)){
			TextUtility.setViewVisibility(mBottomBarLayout, View.GONE);
		}else{
			// If an earlier bind left a related object, it is invalidated before
			// initMyNoteQMObject supplies a fresh one.
			if(mQMObjectRelatedToMyNote != null && mQMObjectRelatedToMyNote.exists()){
				mQMObjectRelatedToMyNote.invalidate();
			}
			mQMObjectRelatedToMyNote = initMyNoteQMObject();
			// With no related object, or one that is not active, binding stops here without adding
			// a button.
			if(mQMObjectRelatedToMyNote == null || !mQMObjectRelatedToMyNote.isActive()){
				//session does not exists or no corresponding QMObject retrieved
				return;
			}
			//setup go to session button
			mQMButtonWidget = new QMButtonWidget<>(mContext, qmContext, getStyleSheet(), mContext.getString(R.string.MY_NOTE_DETAIL_GO_TO_RELATED_DETAILS));
			// The click action reads mMyNoteFROMTYPE and mQMObjectRelatedToMyNote at click time,
			// not when the action is built.
			mQMButtonWidget.setItemClick(getGoToEventButtonWidgetAction(mQMButtonWidget));
			mGoToSessionButton = mQMButtonWidget.createView(mBottomBarLayout, mLayoutInflater);
			//set data
			String goToSessionString = localer.getString(L.BUTTON_GO_TO_THIS_EVENT);
			QMButtonWidgetDataMapper buttonWidgetDataMapper = new QMButtonWidgetDataMapper(goToSessionString);
			mQMButtonWidget.setDataMapper(buttonWidgetDataMapper);
			//setup, styleView and bind
			mQMButtonWidget.setupView(mGoToSessionButton);
			mQMButtonWidget.styleView();
			mQMButtonWidget.bindView(mGoToSessionButton);
			// Clearing the bar first means repeated binds leave exactly one button in it.
			mBottomBarLayout.removeAllViews();
			mBottomBarLayout.addView(mGoToSessionButton);
		}
	}
	
	

	private void initDetailObjectFromArgument() {
		// The id arrives in the fragment arguments, which the hosting activity copies from its
		// intent extras. Bundle.getLong yields 0 when the key is absent.
		long noteRecordId = getArguments().getLong("ID");
		mDetailObject = mMyNoteDAO.init(noteRecordId);
		mQMMyNote = (QMMyNote) mDetailObject;
		// The note's stored object type string is mapped to a NoteType, and every type-based
		// branch in this class uses it.
		mMyNoteFROMTYPE = NoteType.getValueOf(mQMMyNote.getObjectType());
	}
	
	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first, so only the edit and delete items from this resource remain.
		menu.clear();
		inflater.inflate(R.menu.menu_my_notes_details, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Edit and delete are handled here and report true. Any other item goes to the
		// superclass's result.
		boolean result = true;
		switch(item.getItemId()){
		case R.id.edit:
			goToEditScreen();
			break;
		case R.id.delete:
			onDeleteClicked();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void goToEditScreen() {
		// The edit screen receives the note's local id, its type string when known, and
		// myNoteIsNewNote=false, so it treats the note as an existing one.
		Intent intent = mMyNotesComponent.getDetailEditIntent(mContext, null);
		final Bundle bundle = new Bundle();
		bundle.putLong("ID", mDetailObject.getId());
		if(mMyNoteFROMTYPE != null){
			bundle.putString("myNotesObjectType", mMyNoteFROMTYPE.getObjectType());
		}
		bundle.putBoolean("myNoteIsNewNote", false);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Serves both as the dialog id and the target request code. onPositiveButtonClicked matches on
	 * it to recognise the delete confirmation.
	 */
	private static final int DIALOG_MY_NOTES_DELETE = 987;

	private void onDeleteClicked() {
		 QMAlertDialogFragment deleteConfirmDialog = QMAlertDialogFragment.newInstance(DIALOG_MY_NOTES_DELETE, null, null, localer.getString(L.ALERT_DELETE_CONFIRM_MESSAGE), localer.getString(L.LABEL_DELETE),
				 localer.getString(L.BUTTON_CANCEL));
		 // Setting this fragment as the target routes the dialog's button callbacks to
		 // onPositiveButtonClicked and onNegativeButtonClicked here.
		 deleteConfirmDialog.setTargetFragment(this, DIALOG_MY_NOTES_DELETE);
		 deleteConfirmDialog.show(getFragmentManager(), QMAlertDialogFragment.TAG);
	}

	@Override
	public void onPositiveButtonClicked(int dialogId, Bundle params) {
		// Only the delete dialog id triggers an action. Other ids are ignored.
		switch(dialogId){
		case DIALOG_MY_NOTES_DELETE:
			deleteMyNote();
			break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int dialogId, Bundle params) {
		
	}
	
	private void deleteMyNote(){
		try{
			QMMyNotesComponent qmMyNotesComponent = mMyNotesComponent;
			// The screen is left right after deleteNote is called, without waiting for the
			// callback. Exceptions thrown during the call are logged with the note's object id and
			// shown as a toast.
			qmMyNotesComponent.deleteNote(getDeleteNoteCallback(), (QMMyNote)mDetailObject);
			requestReturnToPreviousState();
		}catch(Exception e){
			QL.with(qmQuickEvent.getQMContext(), this).w("Couldn't delete the note with noteId " + mDetailObject.getObjectId());
			ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
		}
	}
	
	private QMCallback<Boolean> getDeleteNoteCallback(){
		return new QMCallback<Boolean>() {
			
			@Override
			public void done(Boolean aBoolean, Exception exc) {
				// A false result shows the accompanying exception's message as a toast. A true
				// result does nothing.
				if(!aBoolean){
					ActivityUtility.showSmartToastMessage(mContext, exc.getMessage());
				}
			}
		};
	}

	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		return new ActiveRecordObjectLoader.LoaderContentObserver() {
			@Override
			public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
				// Only changes to the MyNotes table of this same app count. For those, the current
				// note is invalidated and reloaded from the "ID" argument, and true tells the
				// loader the content changed.
				if(qmQuickEvent.getQMContext().getAppId().equals(event.dbContext.getAppId()) && event.tableName.equals("MyNotes")){
					mDetailObject.invalidate();
					initDetailObjectFromArgument();
					return true;
				}
				return false;
			}
		};
	}
	
	QMWidgetAction<QMWidget> getGoToEventButtonWidgetAction(QMWidget qmWidget){
		return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
			
			@Override
			public void click(View view, QMWidget obj) throws Exception {

				String relatedComponentName = null;
				// The button is only built for non-general notes, so normally one branch names a
				// component. If none matches, or that component is not registered, the click does
				// nothing.
				if(mMyNoteFROMTYPE.equals(NoteType.EVENT_TYPE)){
					relatedComponentName = QMEventsComponent.getComponentName();
				}else if(mMyNoteFROMTYPE.equals(NoteType.ATTENDEE_TYPE)){
					relatedComponentName = QMAttendeesComponent.getComponentName();
				}else if(mMyNoteFROMTYPE.equals(NoteType.SPEAKER_TYPE)){
					relatedComponentName = QMSpeakersComponent.getComponentName();
				}else if(mMyNoteFROMTYPE.equals(NoteType.EXHIBITOR_TYPE)){
					relatedComponentName = QMExhibitorsComponent.getComponentName();
				}
				if(relatedComponentName != null){
					QMComponent qmEventsComponent = qmQuickEvent.getQMComponentsByName().get(relatedComponentName);
					if(qmEventsComponent != null){
						Bundle bundle = new Bundle();
						// The detail screen receives the related object's local id, not the string
						// object id that was used to load it.
						bundle.putLong("ID", mQMObjectRelatedToMyNote.getId());

						Intent intent = qmEventsComponent.getDetailIntent(mContext, null);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		};
	}
	
	@Override
	public String[] getAnalyticsParams(){
		// The note's object id comes first, followed by the related object id only when it is
		// non-empty. A general note with no related id therefore yields a one-element array.
		ArrayList<String> paramsArrayList = new ArrayList<String>();
		paramsArrayList.add(mQMMyNote.getObjectId());
		//retrieve related objectId
		String myNoteRelatedObjectId = mQMMyNote.getMyNoteObjectId();
		if (!TextUtils.isEmpty(myNoteRelatedObjectId)) {
			paramsArrayList.add(myNoteRelatedObjectId);
		}
		String[] params = paramsArrayList.toArray(new String[paramsArrayList.size()]);
		return params;
	}
	
	@Override
    protected String getAnalyticsViewKey() {
		return "details:primary";
	}
	
	/**
	 * Init the QMObject associated with the myNote to display views details
	 * such as "Go to session" button
	 * @return the QMobject Model corresponding to myNotes 
	 */
	private QMObject initMyNoteQMObject(){
		// The note stores its related record as a string object id, which each DAO's init uses for
		// lookup.
		String id = mQMMyNote.getMyNoteObjectId();
		QMObject qmObject = null;
		Map<String, QMComponent> componentsMap = getQMQuickEvent().getQMComponentsByName();
		// A null or GENERAL_TYPE note returns null, as does any type not listed below. Each listed
		// type loads through its own component's DAO.
		if(mMyNoteFROMTYPE != null && !mMyNoteFROMTYPE.equals(NoteType.GENERAL_TYPE)){
			if(mMyNoteFROMTYPE.equals(NoteType.ATTENDEE_TYPE)){
				QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) componentsMap.get(QMAttendeesComponent.getComponentName());
				AttendeeDAO attendeesDAO = attendeesComponent.getQPAttendeeDAO();
				qmObject= attendeesDAO.init(id);
			}else if(mMyNoteFROMTYPE.equals(NoteType.SPEAKER_TYPE)){
				QMSpeakersComponent speakersComponent = (QMSpeakersComponent) componentsMap.get(QMSpeakersComponent.getComponentName());
				SpeakerDAO speakersDAO = speakersComponent.getSpeakerDAO();
				qmObject = speakersDAO.init(id);
			} else if (mMyNoteFROMTYPE.equals(NoteType.EVENT_TYPE)) {
				QMEventsComponent eventsComponent = (QMEventsComponent) componentsMap
						.get(QMEventsComponent.getComponentName());
				EventDAO eventsDAO = eventsComponent.getEventDAO();
				qmObject = eventsDAO.init(id);
			} else if (mMyNoteFROMTYPE.equals(NoteType.EXHIBITOR_TYPE)) {
				QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) componentsMap
						.get(QMExhibitorsComponent.getComponentName());
				ExhibitorDAO exhibitorsDAO = exhibitorsComponent.getExhibitorDAO();
				qmObject = exhibitorsDAO.init(id);
			}
		}
		return qmObject;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the related object still held from the last bind.
		if(mQMObjectRelatedToMyNote != null){
			mQMObjectRelatedToMyNote.invalidate();
		}
	}
}
