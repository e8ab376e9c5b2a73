/*
 * Connects the app to a live polling and discussion service through the shared Reactor instance
 * and passes its events on to poll and discussion listeners. setup builds the DAOs and initialises
 * the shared Reactor instance, so it must run before any join call. joinLumiPolls or
 * joinLumiMessageBoards registers this object as a Reactor listener, loads the event's
 * live-insight record and connects to the project under the attendee id or an installation id.
 * handleEvent then drives the rest: a CONNECTED project event calls connectToLumiSession, which
 * joins the session whose id matches the record, searching the list kept from the last
 * SessionListEvent. Two flags, mIsLoggedInToLumi and mLumiPollIsInProgress, are shared across
 * these handlers and decide when startPoll fires.
 */
package com.dralatix.conference.liveinsights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.drabevan.reactor.api.OnCompleteCallback;
import com.drabevan.reactor.api.Reactor;
import com.drabevan.reactor.api.ReactorAPIConfiguration;
import com.drabevan.reactor.api.ReactorListenerInterface;
import com.drabevan.reactor.api.events.PollEvent;
import com.drabevan.reactor.api.events.ProjectEvent;
import com.drabevan.reactor.api.events.ReactorEvent;
import com.drabevan.reactor.api.events.SessionEvent;
import com.drabevan.reactor.api.events.poll.PollStateEvent;
import com.drabevan.reactor.api.events.project.ConnectToProjectEvent;
import com.drabevan.reactor.api.events.project.DisconnectFromProjectEvent;
import com.drabevan.reactor.api.events.session.SessionListEvent;
import com.drabevan.reactor.api.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.api.objects.Poll;
import com.drabevan.reactor.api.objects.Profile;
import com.drabevan.reactor.api.objects.Session;
import com.drabevan.reactor.api.objects.Status;
import com.drabevan.reactor.api.objects.StatusFailure;
import com.drabevan.reactor.api.objects.StatusSuccess;
import com.dralatix.analytics.Installation;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.liveinsights.dao.LiveInsightsDAO;
import com.dralatix.conference.liveinsights.dao.LiveInsightsDAOImpl;
import com.dralatix.conference.liveinsights.lumi.LumiConfiguration;
import com.dralatix.conference.liveinsights.lumi.QMLumiDiscussionsCallbackListener;
import com.dralatix.conference.liveinsights.lumi.QMLumiPollCallbackListener;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class QMLiveInsightsComponent extends QMComponentBase implements ReactorListenerInterface {

	/* ---------------------
	 * -- Member Variables --
	 * --------------------- */
	private LiveInsightsDAO mLiveInsightsDAO;
    /**
     * Set on each join and told about connects, disconnects, failures and poll starts; it may be
     * null, so every call site checks it.
     */
    private QMLumiPollCallbackListener mPollCallbackListener;
    /**
     * Null for poll-only joins; cleared after the first successful session join so that
     * loadDiscussionBoardsList runs once per join.
     */
    private QMLumiDiscussionsCallbackListener mDiscussionCallbacklistener;
    /**
     * True from connectToLumiSession until a disconnect, a failed connect or leaveLumiSession;
     * while it is true, a CONNECTED event is ignored.
     */
    private boolean mIsLoggedInToLumi = false;
    private AttendeeDAO mAttendeeDAO;
    /**
     * Live-insight record of the event being joined; connectToLumiSession and
     * handleServiceConnectionEvent dereference it, so they assume a join has already run.
     */
    private QMLiveInsight mLivePoll;
    /**
     * Replaced by each SessionListEvent; connectToLumiSession iterates it and so assumes it is set
     * before the project reports CONNECTED.
     */
    private List<Session> mLumiSessions;
    /**
     * Keeps startPoll from firing again while a poll stays active; reset by a NO_POLL state, a
     * disconnect or a failed connect.
     */
    private boolean mLumiPollIsInProgress;
    
    public QMLiveInsightsComponent(Context context,
    							   QMQuickEvent quickEvent,
    							   Injector injector) {
    	super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Live Insights";
    }

    @Override
    public void setup(Context context) {
        mLiveInsightsDAO = new LiveInsightsDAOImpl(getQMQuickEvent().getQMContext(),
        										   getQMQuickEvent().getQMEventLocaleManager(),
        										   getDatabaseManager());

        mAttendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(),
        								   getQMQuickEvent().getQMEventLocaleManager(),
        								   getDatabaseManager(),
        								   getQMQuickEvent().getQMUserManager());

        // Every later Reactor.sharedInstance() call in this class relies on this initialisation
        // having run.
        ReactorAPIConfiguration config = new LumiConfiguration(context);
        Reactor.initSharedInstance(context, config);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }


    @Override
    public void refresh(QMCallback qmCallback) {
    }

    /**
     * Every view accessor in this group only logs a warning and returns null, so callers must
     * handle a null intent or fragment.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail intent for Lumi is currently unsupported.");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
    	QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
    	QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
    	QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported.");
        return null;
    }

	@Override
	protected Set<String> getDependentComponentNames() {
		// A new set is built on each call and holds only the events component's name.
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMEventsComponent.getComponentName());
		return dependentComponents;
	}

	/* --------------------
	 * -- Public Methods --
	 * -------------------- */
	public String getLumiProjectId() {return getField(LUMI_PROJECT_ID);}

	/**
     * Returns true if live poll information for the event is in the database
     */
    public boolean isComponentEnabledForEvent(String eventId) {
        // The cursor is closed before returning, so only its row count is used; a count of zero
        // means the event has no live-insight row.
        Cursor livePollForEvent = mLiveInsightsDAO.getLivePollForEvent(eventId);
        boolean isEnabled = livePollForEvent.getCount() != 0;
        livePollForEvent.close();
        return isEnabled;
    }

	private void joinLumiSession(final String eventId,
								 Activity context,
								 final QMLumiPollCallbackListener pollCallbackListener,
								 final QMLumiDiscussionsCallbackListener discussionsCallbackListener) {
    	// Registered before connecting so that project, session and poll events reach handleEvent.
    	Reactor.sharedInstance().registerReactorListener(context, this);
    	mPollCallbackListener = pollCallbackListener;
    	mDiscussionCallbacklistener = discussionsCallbackListener;
    	// Replaces the record from any earlier join; the handlers read mLivePoll, so the most
    	// recently joined event is the one they act on.
    	mLivePoll = mLiveInsightsDAO.init(eventId);
    	// Chosen before connecting: the attendee id if the user is logged in and the record is not
    	// anonymous, otherwise the installation id.
    	String userId = getLumiUserId(mLivePoll, context);
    	Reactor.sharedInstance().connectToProject(getLumiProjectId(), userId, new OnCompleteCallback() {
    		// Save anonymous or first and last name into profile
    		private QMLiveInsight livePoll = mLivePoll;
			@Override
			public void onComplete(Status status) {
                if (status instanceof StatusSuccess) {
                    // The profile is saved only after a successful connect; a failure is only
                    // logged here.
                    saveProfile(livePoll);
                    QL.with(getQMQuickEvent().getQMContext(), this).i("Successfully connected to Lumi Project");
                }
                else if (status instanceof StatusFailure) {
        			QL.with(getQMQuickEvent().getQMContext(), this).d("Failed to connect to Lumi Project");
                }
			}
		});
    }

	public void joinLumiPolls (String eventId, 
			                   Activity context, 
			                   final QMLumiPollCallbackListener pollCallbackListener) {
	    	// Passing null as the discussion listener means a successful session join notifies
	    	// only the poll listener.
	    	joinLumiSession(eventId, context, pollCallbackListener, null);
	    }


	public void joinLumiMessageBoards (String eventId, 
			   						   Activity context, 
			                           final QMLumiPollCallbackListener pollCallbackListener,
									   final QMLumiDiscussionsCallbackListener discussionsCallbackListener) {
    	joinLumiSession(eventId, context, pollCallbackListener, discussionsCallbackListener);
    }

	private String getLumiUserId(QMLiveInsight livePoll, Activity context) {
		String userId;
		if (isUserLumiPublished(livePoll)) {
	        userId = getLumiLogInUserAttendeeId();
		}
		else {
			userId = getUDIDForLumiLogIn(context);
		}	
		return userId;
	}
	
    /**
     * Loads a new record on each call and leaves mLivePoll untouched.
     */
    public QMLiveInsight getLiveInsightsForEvent(String eventId) {
    	QMLiveInsight livePoll = mLiveInsightsDAO.init(eventId);
    	
        return livePoll;
    }
    
    private void saveProfile(QMLiveInsight livePoll) {
    	String attendeeFirstName;
    	String attendeeLastName;
    	
    	if (isUserLumiPublished(livePoll)) {
    		// Index 0 is the first name and index 1 the last name, as built by
    		// getLumiLoginUserAttendeeName.
    		attendeeFirstName = getLumiLoginUserAttendeeName()[0];
    		attendeeLastName = getLumiLoginUserAttendeeName()[1];
    	} else {
    		// Anonymous records and users who are not logged in get the same placeholder profile,
    		// so no attendee name is sent.
    		attendeeFirstName = "Anonymous";
    		attendeeLastName = "";
    	}
    	
    	// The profile goes out under the keys first_name and last_name, and saveProfile is called
    	// without a completion callback.
    	HashMap<String,String> userInfo = new HashMap<String, String>();
			userInfo.put("first_name",attendeeFirstName);
			userInfo.put("last_name",attendeeLastName);
		Profile profile = new Profile(userInfo);
		Reactor.sharedInstance().Profile().saveProfile(profile);
    }
    
    public String getUDIDForLumiLogIn(Activity context){
		Installation install = new Installation();
		// Used as the user id when isUserLumiPublished is false.
		return install.getId(context);
    }
    
    public String getLumiLogInUserAttendeeId() {
        return getQMQuickEvent().getQMUserManager().getUserAttendeeId();
    }
    
    public String[] getLumiLoginUserAttendeeName () {
    	// Loads the logged-in user's attendee, copies the two names into the array, then
    	// invalidates the attendee object.
    	QMAttendee currentAttendee = mAttendeeDAO.init(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    	String[] name = new String[]{currentAttendee.getFirstName(), currentAttendee.getLastName()};
    	currentAttendee.invalidate();
        return name;

    }

    public boolean isUserLumiPublished(QMLiveInsight livePoll) {
        // Both conditions are needed: a logged-in user whose record is anonymous still gets false
        // and joins under the installation id.
        return getQMQuickEvent().getQMUserManager().getUserLoggedIn() && !livePoll.getIsAnonymous();
    }

    public LiveInsightsDAO getLivePollDAO() {
        return mLiveInsightsDAO;
    }

    /**
     * Sets the LivePollDAO instance for the component
     * @param lpDAO
     */
    protected void setLivePollDAO(LiveInsightsDAO lpDAO) {
        mLiveInsightsDAO = lpDAO;
    }
    
    private String getEventTime(QMObject eventObject) {
        // The cast requires a QMEvent; the result is the two formatted times joined by " - ".
        String startTimeString = DateTimeExtensions.formatTime(((QMEvent)eventObject).getStartTime());
        String endTimeString = DateTimeExtensions.formatTime(((QMEvent)eventObject).getEndTime());
        return startTimeString + " - " + endTimeString;
    }

    /*------------------------
     * LiveInsights' Interfaces
     * -----------------------*/

    @Override
    public void handleEvent(ReactorEvent event)  {        
        // Dispatches by event type; an event of any other type is only logged.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Lumi: Event arrived: " + event.toString());
        
        if (event instanceof ProjectEvent) {
            handleProjectEvent((ProjectEvent) event);
        } else if (event instanceof SessionEvent) {
            handleSessionEvent((SessionEvent) event);
        } else if (event instanceof PollEvent) {
            handlePollEvent((PollEvent) event);
        } else if (event instanceof ServiceConnectionEvent){
            handleServiceConnectionEvent((ServiceConnectionEvent) event);
        }
    }

    private void handleProjectEvent(ProjectEvent event) {
    	if (event instanceof ConnectToProjectEvent) {
			// CONNECTING needs no action; CONNECTED joins a session only once per login, because
			// connectToLumiSession sets mIsLoggedInToLumi.
			switch (((ConnectToProjectEvent) event).connectStatus) {
			case CONNECTING:
				break;
			case CONNECTED:
	            if (!mIsLoggedInToLumi) {
	                connectToLumiSession();
	            }
				break;
			case FAILED_TO_CONNECT :
				// Both flags are reset so that a later successful connect can join again and start
				// a new poll.
				mIsLoggedInToLumi = false;
				mLumiPollIsInProgress = false;
	            if (mPollCallbackListener != null) {
	            	mPollCallbackListener.failedToConnect();
	            }
	            break;
			default:
				 QL.with(getQMQuickEvent().getQMContext(), this).e("Lumi: Could not handle Project Event: " + event.toString());
				break;
			}
        } else if (event instanceof DisconnectFromProjectEvent) { 
            switch (((DisconnectFromProjectEvent) event).disconnectStatus){
			case DISCONNECTING:
				break;
			case DISCONNECTED:
	            // Same reset as a failed connect, but the listener is told disconnected instead of
	            // failedToConnect.
	            mIsLoggedInToLumi = false;
	            mLumiPollIsInProgress = false;
	            if (mPollCallbackListener != null) {
	            	mPollCallbackListener.disconnected();
	            }
				break;
			default:
				Log.e("Activity", "handleProjectEvent - SHOULD NOT GET HERE");
				break;
			}

        }
    }

    private void handleSessionEvent(SessionEvent event) {
        if (event instanceof SessionListEvent) {
            // Only the latest list is kept, and connectToLumiSession searches it.
            mLumiSessions = ((SessionListEvent) event).sessions;
        }
    }

    private void handlePollEvent(PollEvent event) {
        if (event instanceof PollStateEvent) {
        	PollStateEvent pollStateEvent = (PollStateEvent) event;
            // Any state other than NO_POLL starts the poll at most once: two active-state events
            // in a row call startPoll only on the first, and only while logged in with a listener
            // set.
            if (pollStateEvent.poll.pollState != Poll.POLL_STATE.NO_POLL) {
                if (mIsLoggedInToLumi && !mLumiPollIsInProgress && mPollCallbackListener != null) {
                	mLumiPollIsInProgress = true;
                	mPollCallbackListener.startPoll();
                }
            } else if (pollStateEvent.poll.pollState == Poll.POLL_STATE.NO_POLL) {
            	mLumiPollIsInProgress = false;
            }
        }
    }

    public boolean getIsLumiPollInProgress() {
    	return mLumiPollIsInProgress;
    }
    
    public boolean isLoggedInToLumi(){
    	return mIsLoggedInToLumi;
    }

    public void connectToLumiSession(){
    	
    	// Set before the search so that repeated CONNECTED events do not start a second join;
    	// leaveLumiSession clears it again if no session matches.
    	mIsLoggedInToLumi = true;
    	Session session = null;
    	
    	// Find the Lumi session matching the live poll's session id
        ListIterator<Session> iter = mLumiSessions.listIterator();
    	while(iter.hasNext()) {
			Session s = iter.next();
			// Session ids are compared as strings with the record's session id, and the first
			// match is used.
			if (s.getSessionId().toString().equals(mLivePoll.getSessionId())) {
	    		session = s;
				break;
			} 
		}
    	if (session != null) {
	    	final Session finalSession = session;
	    	Reactor.sharedInstance().Session().joinSession(finalSession, null, new OnCompleteCallback() {
	            @Override
	            public void onComplete(Status status) {
	                if(status instanceof StatusSuccess) {
	                    if (mPollCallbackListener != null) {
	                        mPollCallbackListener.connected(finalSession);
	                    }
	                    if (mDiscussionCallbacklistener != null){
	                    	mDiscussionCallbacklistener.loadDiscussionBoardsList();
	                    	// Cleared so that later session joins in this component do not reload
	                    	// the boards list.
	                    	mDiscussionCallbacklistener = null;
	                    }
	                } else if(status instanceof StatusFailure) {
	                    if (mPollCallbackListener != null) {
	                       mPollCallbackListener.failedToConnect();
	                    }
	                }
	            }
	        });
        } else {
        	Log.d("Failed to join session ", mLivePoll.getSessionId());
        	// No session matches: disconnect from the project and report failure, leaving the
        	// login flag false so a later CONNECTED can retry.
        	leaveLumiSession();
            if (mPollCallbackListener != null) {
               mPollCallbackListener.failedToConnect();
            }
        }
    }
    
    void handleServiceConnectionEvent(ServiceConnectionEvent event) {
        // Only poll records react to a lost connection; for other records the event is ignored.
        if (event.status == ServiceConnectionEvent.STATUS.CONNECTION_LOST && mLivePoll.getIsPoll()) {
        	leaveLumiSession();
            if (mPollCallbackListener != null) {
               mPollCallbackListener.failedToConnect();
            }	
        }
    }
    
    public void leaveLumiSession() {
    	// Only the login flag is cleared here; mLumiPollIsInProgress is reset by a DISCONNECTED
    	// event or a NO_POLL state.
    	Reactor.sharedInstance().disconnectFromProject();
    	mIsLoggedInToLumi = false;
    }
    
    /* ---------------
	 * -- Constants --
	 * --------------- */
	public final static String LUMI_PROJECT_ID = "projectId";

}
