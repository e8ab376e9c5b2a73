/*
 * Glues My Notes together: setup() builds the note DAO, export service, list provider and network
 * helper, and registers this object on the event bus. Adding, editing and deleting a note changes
 * the local record first and then passes the change to the network helper. When a cached POST for
 * this component is reported as sent, the server's "noteId" is written back into the local note.
 * setup() must run before any note method, since the DAO and helpers stay null until then.
 * tearDown() removes the bus registration.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.dao.MyNoteDAOImpl;
import com.dralatix.conference.mynotes.event.QMNoteAddedToMyNotesEvent;
import com.dralatix.conference.mynotes.event.QMNoteSyncMyNotesEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.mynotes.service.MyNotesExportService;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelper;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelperImpl;
import com.dralatix.conference.mynotes.view.MyNotesListFragment;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsEditFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentHelper;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMMyNotesComponent extends QMComponentBase {

    /**
     * An enumeration of all of the various possible {@link NoteType}s for My
     * Notes.
     */
    public enum NoteType {
        /**
         * GENERAL_TYPE has an empty class name and object type and is the fallback from
         * getValueOf. Every other constant gets its object type name from a DAO built with null
         * dependencies only to call getObjectTypeName().
         */
        GENERAL_TYPE("", ""),
        ATTENDEE_TYPE(QMAttendee.class.getName(),
                new AttendeeDAOImpl(null, null, null, null)
                        .getObjectTypeName()),
        SPEAKER_TYPE(QMSpeaker.class.getName(),
                new SpeakerDAOImpl(null, null, null).getObjectTypeName()),
        EVENT_TYPE(QMEvent.class.getName(),
                new EventDAOImpl(null, null, null, null).getObjectTypeName()),
        EXHIBITOR_TYPE(QMExhibitor.class.getName(),
                new ExhibitorDAOImpl(null, null, null).getObjectTypeName());

        private final String objectType;
        private final String className;

        /**
         * Constructs a new {@link NoteType}
         */
        private NoteType(String className, String objectType) {
            this.objectType = objectType;
            this.className = className;
        }

        /**
         * Returns the enumerated {@link NoteType} for the specified object
         * type.
         */
        public static NoteType getValueOf(String objectType) {
            // A null or empty input returns GENERAL_TYPE at once. Otherwise each constant's object
            // type is compared with exact, case-sensitive equals in declaration order, and the
            // first match wins. An unknown string such as "foo" falls through to GENERAL_TYPE.
            NoteType type = NoteType.GENERAL_TYPE;
            if (TextUtility.isEmpty(objectType)) {
                return type;
            }
            try {
                for (NoteType noteType : NoteType.values()) {
                    if (noteType.getObjectType().equals(objectType)) {
                        return noteType;
                    }
                }
            } catch (Exception e) {
                // CR and LF are stripped from the input so the logged message stays on one line.
                // After logging, the method still returns GENERAL_TYPE.
                Log.w(QMMyNotesComponent.class.getName(),
                        TextUtility.removeCRLF(objectType)
                                + " could not be parsed as a note type", e);
            }
            return type;
        }

        @Override
        public String toString() {
            // Returns the class name, not the object type, so code that compares or sends object
            // types must use getObjectType().
            return className;
        }

        public String getObjectType() {
            return objectType;
        }
    }

    /**
     * These four fields are set only in setup(). mNetworkHelper can later be swapped with
     * setNetworkHelper().
     */
    private MyNoteDAO mMyNoteDAO;
    private MyNotesNetworkHelper mNetworkHelper;
    private MyNotesExportService mMyNotesExportService;
    private MyNotesStandardListProvider mMyNotesList;

    public QMMyNotesComponent(Context context, QMQuickEvent qmEvent,
            Injector component) {
        super(context, qmEvent, component);
    }

    public static String getComponentName() {
        return "My Notes";
    }

    @Override
    public void setup(Context context) {
        // Registering is what lets the two @Subscribe handlers below receive sync and cache-sent
        // events.
        QMEventBus.getInstance().register(this);
        mMyNoteDAO = new MyNoteDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    	mMyNotesExportService = new MyNotesExportService(this);
    	mMyNotesList = new MyNotesStandardListProvider(this, getLocaler());
        // The helper is given the last-server-update DAO and an update type equal to the component
        // name. inject() has to follow construction, because it fills the helper's injected
        // members.
        mNetworkHelper = new MyNotesNetworkHelperImpl(getQMQuickEvent(), this, getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType());
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // My Notes depends on the Events and Exhibitors components.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMEventsComponent.getComponentName());
        dependentComponents.add(QMExhibitorsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        // Neither refresh overload fetches anything; both only log a warning. Server data comes
        // through getNotes() instead.
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "refresh is currently unsupported for the My Notes Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "refresh is currently unsupported for the My Note Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject selectedItem) {
    	// selectedItem is not used here, so the intent carries no item id. Callers add an "ID"
    	// extra themselves, as the widget adapter does.
    	Intent intent = new Intent(context, MyNotesDetailsViewFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(
                L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject selectedItem) {
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "Detail fragment for Event is currently unsupported. Please use getDetailIntent() instead");
        // Always returns null, so callers must open details through getDetailIntent().
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
    	// A null bundle is replaced so the ids can be stored. A bundle that is passed in is
    	// changed in place.
    	if (args == null) {
    		args = new Bundle();
    	}
    	args.putString("component_id", getComponentId());
    	args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new MyNotesListFragment();
    	frag.setArguments(args);
    	return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // My Notes has no search screen, so no intent is returned.
        return null;
    }

    public Intent getDetailEditIntent(Context context, QMObject selectedItem) {
        Intent intent = new Intent(context, MyNotesDetailsEditFragmentActivity.class);
        intent.putExtra("component_id",
                getComponentId());
        intent.putExtra("activity_title", getLocaler()
                .getString(L.LABEL_EDIT_MY_NOTE_TITLE));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // With no selected item, no "ID" extra is added. Otherwise the note's local row id is
        // sent.
        if (selectedItem != null) {
            intent.putExtra("ID", selectedItem.getId());
        }
        return intent;
    }

    public MyNoteDAO getMyNoteDAO() {
        return mMyNoteDAO;
    }

    public void setMyNoteDAO(MyNoteDAO myNoteDAO) {
        this.mMyNoteDAO = myNoteDAO;
    }

    @Subscribe
    public void onMyNotesSyncNotes(QMNoteSyncMyNotesEvent event) {
        // A sync event fetches notes from the server with no callback.
        getNotes(null);
    }

    /**
     * Retrieves notes from the server via the network helper.
     */
    public void getNotes(QMCallback callback) {
    	mNetworkHelper.getMyNotes(callback);
    }

    public QMMyNote addNote(QMCallback callback, String attendeeId,
            String dependentObjectId, int time, NoteType dependentObjectType,
            String noteContent) throws Exception {
		// The order is: the DAO builds the note, then its time is set, then it is saved locally,
		// then the added event is posted, then the server request is made. An exception from init
		// or save propagates before any network call. For GENERAL_TYPE the object type sent is "".
		final QMMyNote note = mMyNoteDAO.init(attendeeId, dependentObjectId, dependentObjectType, noteContent);
		note.setTime(time);
		note.save();
        QMEventBus.getInstance().post(new QMNoteAddedToMyNotesEvent());
		mNetworkHelper.addNewNote(callback, note.getMyNoteId(), noteContent, dependentObjectType.getObjectType(), dependentObjectId);
        return note;
    }

    @Subscribe
    public void onCachedMyNoteSent(QMCacheWebServiceSentEvent event) {
        // The callback id is expected to be "<component>_<recordId>". For example, "My Notes_42"
        // gives "My Notes" and "42", and only the first two parts are used. Without an underscore
        // both stay "". init(recordId) runs before the component check, so it runs for every
        // cache-sent event.
        String callbackId = event.getmCallbackId();
        String compName = "";
        String recordId = "";
        String[] parts = callbackId.split("_");
        if (parts.length > 1) {
            compName = parts[0];
            recordId = parts[1];
        }
        QMMyNote note = mMyNoteDAO.init(recordId);
        // Only POST responses for this component are handled. The server's "noteId" replaces the
        // note's MyNoteId, and the note is saved again.
        if (TextUtils.equals(compName, getComponentName())
                && NetworkManagerInterface.RESTMethod.valueOf(event.getMethod())
                        .equals(NetworkManagerInterface.RESTMethod.POST)) {
            try {
                if (note.exists()) {
                    note.setMyNoteId(event.getResponse().getString("noteId"));
                    note.save();
                    note.invalidate();
                }
            } catch (Exception e) {
                // If the response can't be read or the save fails, an existing note is still
                // invalidated, the same as on success.
                if (note.exists()) {
                    note.invalidate();
                }
            }
        }
    }

    
    public void editNote(QMCallback callback, QMMyNote note, int time,
            String noteText) throws Exception {
        // A null note is silently ignored. The local save comes before the update request, which
        // sends the note's current object type and object id.
        if (note != null) {
            note.setNote(noteText);
            note.setTime(time);
            note.save();
            mNetworkHelper.updateNote(callback, note.getMyNoteId(), noteText, note.getObjectType(),  note.getMyNoteObjectId());
        }
    }

    public void deleteNote(QMCallback callback, QMMyNote note) {
        if (note != null) {
            // The delete request uses the server note id. The local record is then only marked
            // with inActivate() rather than removed here.
            mNetworkHelper.deleteNote(callback, note.getMyNoteId());
            note.inActivate();
        }
    }

    public String exportNotes(Cursor listOfNotes) {
        // Builds the export text from the given cursor of notes.
        return mMyNotesExportService.prepareNotes(listOfNotes);
    }

    /**
     * The last-server-update type is the component name "My Notes".
     */
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

	@Override
	public QMStandardListProvider getListFragmentInterface() {
	    return mMyNotesList;
	}
	
	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		// A new helper is created on every call, so nothing is shared between detail screens.
		return new MyNotesDetailsViewFragmentHelper(getQMQuickEvent(), this);
	}

	/**
	 * Replaces the helper created in setup(). A later setup() call would overwrite it again.
	 */
	protected void setNetworkHelper(MyNotesNetworkHelper networkHelper) {
		mNetworkHelper = networkHelper;
	}

}
