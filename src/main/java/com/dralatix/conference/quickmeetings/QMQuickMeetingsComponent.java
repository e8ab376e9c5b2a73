/*
 * Connects the quick-meetings feature to the event app. After the base setup, onPostSetup builds
 * the meeting, event, schedule and attendee-link DAOs over the shared database manager, then a
 * network helper and the list helper used by the list screens. Meeting writes and refreshes go
 * straight to the network helper, and each result comes back through the caller's callback. The
 * component joins the app event bus in setup and leaves it in tearDown; while joined, a
 * refresh-request event starts a fetch and then posts a did-refresh event. onPostSetup must run
 * before refresh, the meeting calls or getNotificationText, since they read the fields it sets.
 */
package com.dralatix.conference.quickmeetings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAOImpl;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsRefreshMeetingsEvent;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelper;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl;
import com.dralatix.conference.quickmeetings.view.MyScheduleAndMeetingsPagerFragment;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingInviteeDetailsFragmentActivity;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingNewMeetingDetailsFragmentActivity;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailViewFragmentHelper;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailsFragmentActivity;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMQuickMeetingsComponent extends QMComponentBase implements QMNotificationProvider{

    private MyScheduleDAO mMyScheduleDAO;
    private EventDAO mEventDAO;
    private MeetingDAO mMeetingDAO;
    private AttendeeMeetingsLinkDAO mAMDAO;
    /**
     * Built last in onPostSetup from this component and the DAO instances of that moment; the
     * helper keeps those instances, so replacing a DAO later through the protected setters does
     * not change what the helper uses.
     */
    protected QMMyScheduleAndMeetingListHelper mListHelper;
    private QuickMeetingsNetworkHelper mNetworkHelper;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Null until setBadgeAccessor is called; this class only stores it and hands it back.
     */
    private BadgeAccessor accessor;

    public QMQuickMeetingsComponent(Context context, QMQuickEvent qpEvent, Injector injector) {
        super(context, qpEvent, injector);
    }
 
    /**
     * Static so other components can name this one in their dependency sets without an instance,
     * just as getDependentComponentNames names the events and my-schedule components.
     */
    public static String getComponentName() {
    	return "QuickMeetings";
    }

    @Override
    public void setup(Context ctx) {
        // Otto finds the @Subscribe methods when the object registers, so
        // onQuickMeetingsRefreshMeetings can receive events from here on, before onPostSetup has
        // built the DAOs and the network helper.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context ctx){
    	super.onPostSetup(ctx);
        // Fetched before the network helper, which receives it, and before refresh, which reads
        // from it.
        mLastServerUpdateDAO = getQMQuickEvent().getLastServerUpdateDAO();
        mMeetingDAO = new MeetingDAOImpl(getQMQuickEvent().getQMContext(),getQMQuickEvent().getQMEventLocaleManager(),getDatabaseManager());
        mEventDAO= new EventDAOImpl(getQMQuickEvent().getQMContext(),getQMQuickEvent().getQMEventLocaleManager(),getDatabaseManager(),getQMQuickEvent()); 
        // The schedule DAO takes the object type names of the event and meeting DAOs, so those two
        // must be built first.
        mMyScheduleDAO = new MyScheduleDAOImpl(getQMQuickEvent().getQMContext(), 
    			getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), 
    			getQMQuickEvent(), mEventDAO.getObjectTypeName(), mMeetingDAO.getObjectTypeName());
        mNetworkHelper= new QuickMeetingsNetworkHelperImpl(getQMQuickEvent(), mLastServerUpdateDAO);
        // Injection runs on the helper that is already built, so injected members are set only
        // after its constructor has returned.
        getInjector().inject(mNetworkHelper);
        mAMDAO = new AttendeeMeetingsLinkDAOImpl(getQMQuickEvent().getQMContext(),getQMQuickEvent().getQMEventLocaleManager(),getDatabaseManager());
        // Created last because it takes the three DAOs built above plus this component.
        mListHelper = new QMMyScheduleAndMeetingListHelper(this, mMyScheduleDAO, mEventDAO,mMeetingDAO, getLocaler());
    }

    @Override
    protected Set<String> getDependentComponentNames(){
    	// A set, so a name added twice is kept once; this component depends on the events and
    	// my-schedule components.
    	Set<String> dependentComponents = new HashSet<String>();
    	dependentComponents.add(QMEventsComponent.getComponentName());
    	dependentComponents.add(QMMyScheduleComponent.getComponentName());
    	return dependentComponents;
    }

    public MyScheduleDAO getMyScheduleDAO(){
        return mMyScheduleDAO;
    }

    public MeetingDAO getMeetingDAO(){
        return mMeetingDAO;
    }

    public AttendeeMeetingsLinkDAO getAttendeeMeetingsLinkDAO(){
        return mAMDAO;
    }
    
    @Override
    public void tearDown(){
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Does nothing; only the callback variant fetches meetings.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void refresh(final QMCallback callback) {
        // Looks up the last server update stored for the current attendee under the quickMeeting
        // type. It goes to the server as decimal text, so 42L is sent as "42".
        long meetingUpdateLastServerTimestamp = mLastServerUpdateDAO.getLastServerUpdate(getQMQuickEvent().getQMUserManager().getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.quickMeeting.name(),null);
        mNetworkHelper.getMyMeetings(callback,String.valueOf(meetingUpdateLastServerTimestamp));
    }


    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
    	// Always returns null; meeting details open through the owner, new-meeting and response
    	// intent builders below.
    	QL.with(getQMQuickEvent().getQMContext(), this).w("Detail intents are handled separately. Update this once QPObject is in place");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
    	QL.with(getQMQuickEvent().getQMContext(), this).w("No details fragment for QuickMeeting");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {   
    	   // The generic list activity gets the component id and the app id as extras.
    	   Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
           intent.putExtra("component_id", getComponentId());
           intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
           return intent;
    }
    
    @Override
    public QMFragment getMainFragment(Bundle intentBundle) {
    	// A null bundle is replaced with a new one. A bundle that is passed in gets the two keys
    	// added in place, so the caller sees them too.
    	if(intentBundle == null){
    		intentBundle = new Bundle();
    	}
    	intentBundle.putString("component_id", getComponentId());
    	intentBundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
    	QMFragment frag = MyScheduleAndMeetingsPagerFragment.newInstance(intentBundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Opens the owner's detail screen. The extras are the component id, the localized Details
     * title and the app id; the response intent below differs only in its target activity.
     */
    public Intent getMeetingOwnerDetailIntent(Context ctx,QMObject qpObj) {
        Intent intent = new Intent(ctx, QuickMeetingOwnerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId",getQMQuickEvent().getAppId());
        return intent;
    }

    /**
     * Same extras as the owner intent, but titled with the new-meeting label and aimed at the
     * creation screen.
     */
    public Intent getNewMeetingIntent(Context ctx,QMObject qpObj) {
        Intent intent = new Intent(ctx, QuickMeetingNewMeetingDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_NEW_MEETING_TITLE));
        intent.putExtra("snapEventAppId",getQMQuickEvent().getAppId());
        return intent;
    }

    public Intent getMeetingResponseIntent(Context ctx,QMObject qpObj) {
        Intent intent = new Intent(ctx, QuickMeetingInviteeDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId",getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new QuickMeetingOwnerDetailViewFragmentHelper(getQMQuickEvent());
    }

    public QMMyScheduleAndMeetingListHelper getListHelper(){
    	return mListHelper;
    }
    
    /**
     * Swaps in another network helper; a later onPostSetup replaces it again with a fresh
     * instance.
     */
    public void setQuickMeetingsNetworkHelper(QuickMeetingsNetworkHelperImpl quickMeetingsHelper) {
    	mNetworkHelper = quickMeetingsHelper;
    }
    
    /**
     * Forwards all fields unchanged; success or failure comes back only through the callback.
     */
    public void createMeeting(QMCallback<Boolean> updateMeetingCallback,
            String title, String startTime, String endTime, String description, String location,
           String status, ArrayList<String> inviteeIds, String ownerId,String ownerType) {
    	mNetworkHelper.createMeeting(updateMeetingCallback, title,
                startTime, endTime, description, location, status, inviteeIds,
                ownerId,ownerType);
    }

    public void editMeeting(QMCallback<Boolean> uiCallback, final String meetingId,
            String status, String ownerId) {
        mNetworkHelper.editMeeting(
        		uiCallback, meetingId, status, ownerId);
    }
    
    /**
     * Invitee's reply to a meeting, forwarded as given with its optional message.
     */
    public void sendMeetingResponse(QMCallback<Boolean> responseCallback,
            final String response, final String message, final String meetingId,
            final String attendeeId) {
        mNetworkHelper.sendMeetingResponse(responseCallback, response, message,meetingId,attendeeId);
    }

    /**
     * Passes the owner's read flag for one attendee's response to the network helper.
     */
    public void ownerHasReadMeetingResponse(QMCallback<Boolean> ackCallback,
            final String meetingId, final String attendeeId,
            final String flag) {
        mNetworkHelper.ownerHasReadMeetingResponse(ackCallback,meetingId, attendeeId,
                flag);
    }

    protected void setMyScheduleDAO(MyScheduleDAO myScheduleDAO){
        mMyScheduleDAO = myScheduleDAO;
    }

    protected void setMeetingDAO(MeetingDAO dao){
        mMeetingDAO = dao;
    }

    protected void setAttendeeMeetingsLinkDAO(AttendeeMeetingsLinkDAO dao){
        mAMDAO = dao;
    }
    
    @Override
    public String getNotificationText(){
    	// Starts empty, so a logged-out user or a zero total gives "".
    	String s = "";
    	QMUserManager qpUserManager = getQMQuickEvent().getQMUserManager();
		 if(qpUserManager.getUserLoggedIn()){
			 int numOfUnansweredInvites = this.getMeetingDAO().getNumberOfUnansweredInvites(
				qpUserManager.getUserAttendeeId());
			 int numOfUnseenResponses = this.getMeetingDAO().getNumberOfUnseenResponsesForAttendee(
				 qpUserManager.getUserAttendeeId());
			 
			 // Both counts are for the logged-in attendee, so two unanswered invites plus one
			 // unseen response give "3".
			 int iTotalUnreadNotifications = numOfUnansweredInvites + numOfUnseenResponses;
			 if(iTotalUnreadNotifications > 0){
				 s = s + iTotalUnreadNotifications;
			 }
		}
		return s;
	}

    @Override
	public String getNotificationTextByPosition(int position){
		// Every position gets empty badge text.
		return "";
	}

    @Override
    public BadgeAccessor getBadgeAccessor() {
        return accessor;
    }

    @Override
    public void setBadgeAccessor(BadgeAccessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // The image is looked up by resource name through the graphics helper for this event; the
        // invites variant below differs only in the name.
        Drawable backgroundDrawable = this.getGraphicsHelper().getDrawable(context,
                "icon_quickmeeting_myschedule_empty_large", getQMQuickEvent());
        return stylePlaceholderDrawable(backgroundDrawable);
    }

    public Drawable getInvitesPlaceholderDrawable(Context context) {
        Drawable backgroundDrawable = this.getGraphicsHelper().getDrawable(context,
                "icon_quickmeeting_invites_empty_large", getQMQuickEvent());
        return stylePlaceholderDrawable(backgroundDrawable);
    }

    private Drawable stylePlaceholderDrawable(Drawable drawable) {
        QMStyleSheet styleSheet = this.getQMQuickEvent().getStyleSheet();
        // A transparent theme keeps the drawable as loaded; any other theme tints it with the
        // stylesheet's body text color.
        return (styleSheet.isThemeTransparent() ? drawable : this.getGraphicsHelper().styleDrawable(drawable, styleSheet.getBodyTextColor()));
    }

    @Subscribe
    public void onQuickMeetingsRefreshMeetings(QMQuickMeetingsRefreshMeetingsEvent event) {
        // If the component is unavailable, nothing is fetched and no did-refresh event is posted.
        if (isAvailable()) {
            this.refresh(new QMCallback<Object>() {
                @Override
                public void done(Object response, Exception e) {
                    // Posted whatever response or exception arrives, so listeners learn that the
                    // refresh finished, not that it worked; the event carries the component name.
                    QMEventBus.getInstance().post(new QMQuickMeetingsDidRefreshMeetingsEvent(getComponentName()));
                }
            });
        }
    }

}
