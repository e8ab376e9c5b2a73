/*
 * Extends the categorized attendees component so that the main view can open a like-minded pager
 * instead of the usual attendee screen. That happens when the like-minded feature is configured,
 * the user is logged in and at least one set exists. setup creates and injects the network helper.
 * onPostSetup then resolves the like-minded component, its DAO and the list helper, which the
 * launch checks and helper methods depend on. Detail intents from the parent list carry a
 * launchParentAction flag that forces the parent view.
 */
package com.dralatix.conference.attendees.likeminded;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendees.category.QMCategorizedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.likeminded.view.LikeMindedAttendeePagerFragment;
import com.dralatix.conference.attendees.likeminded.view.LikeMindedAttendeesListFragment;
import com.dralatix.conference.attendees.likeminded.view.QMLikeMindedAttendeeFragmentPagerActivity;
import com.dralatix.conference.attendees.likeminded.view.QMLikeMindedAttendeeListHelper;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.dao.LikeMindedDAOImpl;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class QMLikeMindedAttendeesComponent extends QMCategorizedAttendeesComponent{

    protected QMLikeMindedComponent mLikeMindedComponent;

    protected QMLikeMindedAttendeeListHelper mListHelper;

    protected LikeMindedDAO mLikeMindedDAO;

    protected LikeMindedNetworkHelperImpl mNetworkHelper;
    
    /**
     * Bundle key read by shouldLaunchParentAction; when it is true, the like-minded launch is
     * skipped.
     */
    private static String KEY_LAUNCH_PARENT_ACTION = "launchParentAction";
    
    public QMLikeMindedAttendeesComponent(Context context,
                                          QMQuickEvent qpSnapEvent,
                                          Injector injector) {
        super(context, qpSnapEvent, injector);
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        mNetworkHelper = new LikeMindedNetworkHelperImpl(getQMQuickEvent());
        getInjector().inject(mNetworkHelper);
    }

    /**
     * Runs after setup. The like-minded component is looked up by name and may be absent, which
     * hasLikeMindedComponent guards against. shouldLaunchLikeMinded reads mLikeMindedDAO, so it
     * can only be called after this method.
     */
    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
        mLikeMindedComponent = (QMLikeMindedComponent) getQMQuickEvent().getQMComponentsByName().get(QMLikeMindedComponent.getComponentName());
        mLikeMindedDAO = new LikeMindedDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mListHelper = new QMLikeMindedAttendeeListHelper(this, mLikeMindedComponent, this.getLocaler(), this.getGraphicsHelper());

    }
    
    /**
     * Starts from the parent's intent and checks its extras. If the like-minded launch applies,
     * that intent is discarded and replaced by a pager activity intent carrying the component id
     * and app id.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = getParentMainViewIntent(context);
        Bundle b = intent.getExtras();

        if (shouldLaunchLikeMinded(b)) {
            intent = new Intent(context,QMLikeMindedAttendeeFragmentPagerActivity.class);
            intent.putExtra("component_id", getComponentId());
            intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        }
        return intent;
    }
    /**
     * Gives access to the parent's intent without the like-minded override.
     */
    protected Intent getParentMainViewIntent(Context context){
        return super.getMainViewIntent(context);
    }


    @Override
    public QMFragment getMainFragment(Bundle b) {
        QMFragment fragment = null;
        if (shouldLaunchLikeMinded(b)) {
            // A null bundle is replaced here so the ids can be stored. The other path passes the
            // original bundle, including null, to the parent.
            if(b==null)
                b = new Bundle();
            b.putString("component_id", getComponentId());
            b.putString("snapEventAppId", getQMQuickEvent().getAppId());
            fragment = LikeMindedAttendeePagerFragment.newInstance(b);
        }else{
            fragment = super.getMainFragment(b);
        }
        return fragment;
    }
    public QMFragment getParentMainFragment(Bundle b){
        return super.getMainFragment(b);
    }

    /**
     * Creates a list fragment whose arguments carry the component id and app id, added to the
     * given bundle or to a new one.
     */
    public QMFragment getLikeMindedListFragment(Bundle b){
        if(b==null)
            b=new Bundle();
        b.putString("component_id", this.getComponentId());
        b.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = LikeMindedAttendeesListFragment.newInstance();
        frag.setArguments(b);
        return frag;
    }

    public QMLikeMindedAttendeeListHelper getLikeMindedAttendeeListHelper(){
        return mListHelper;
    }

    /**
     * Returns false both when the like-minded component isn't registered and when it reports that
     * it isn't configured.
     */
    protected boolean hasLikeMindedComponent(){
        return (mLikeMindedComponent != null && mLikeMindedComponent.isConfigured());
    }

    public QMLikeMindedComponent getLikeMindedComponent(){
        return mLikeMindedComponent;
    }

    public LikeMindedDAO getLikeMindedDAO(){
        return mLikeMindedDAO;
    }


    /**
     * Delegates to the network helper; results come back through the callback as lists grouped
     * under Double keys.
     */
    public void getMyLikeMindedAttendees(QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>> callback){
        mNetworkHelper.getMyLikeMinded(callback);
    }

    public void searchMyLikeMindedAttendees(QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>> callback, String criteria){
        mNetworkHelper.searchMyLikeMinded(callback, criteria);
    }

    /**
     * The adapter's items must be QMAttendeeLikeMindedness, or the cast below fails.
     */
    public AdapterView.OnItemClickListener getOnListItemClickedIntent(final Context context){
        return new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent detailIntent = getDetailIntent(context, null);

                QMAttendeeLikeMindedness myLikeMinded = (QMAttendeeLikeMindedness)parent.getItemAtPosition(position);
                // The like-mindedness record carries only the attendee id, so the attendee is
                // loaded to get the local row id, which is passed to the detail screen under the
                // key ID.
                QMAttendee attendee = getQPAttendeeDAO().init(myLikeMinded.getAttendeeId());
                Bundle attendeeDetailbundle = new Bundle();
                attendeeDetailbundle.putLong("ID", attendee.getId());
                detailIntent.putExtras(attendeeDetailbundle);
                context.startActivity(detailIntent);
                // Invalidated after the activity is started, because only its id was needed.
                attendee.invalidate();
            }
        };
    }

    // Flags the intent so the parent's main view is used instead of the like-minded pager.
    @Override
    public Intent getOnListItemClickedIntent(final Context context, int headerCount,long objectId, Cursor cursor){
        Intent detailIntent = super.getOnListItemClickedIntent(context, headerCount, objectId, cursor);
        detailIntent.putExtra(KEY_LAUNCH_PARENT_ACTION, true);
        return detailIntent;
    }


    /**
     * A missing bundle or key yields false.
     */
    private boolean shouldLaunchParentAction(Bundle b){
        boolean shouldLaunchParentMainView = false;
        if(b!=null){
            if(b.containsKey(KEY_LAUNCH_PARENT_ACTION)){
                shouldLaunchParentMainView = b.getBoolean(KEY_LAUNCH_PARENT_ACTION);
            }
        }
        return shouldLaunchParentMainView;
    }

    /**
     * All four conditions must hold. The set count is queried first, even when the other checks
     * would fail.
     */
    protected boolean shouldLaunchLikeMinded(Bundle b) {
        final int count = getLikeMindedDAO().getNumberOfSets();
        return hasLikeMindedComponent() && !shouldLaunchParentAction(b) && getQMQuickEvent().getQMUserManager().getUserLoggedIn() && count > 0;
    }
    
    /**
     * Counts interests for the logged-in user's attendee id; any positive count returns true.
     */
    public boolean hasSelectedInterests() {
        int count = mLikeMindedDAO.getMyInterestListingCount(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        return count > 0 ? true : false;
    }
}
