/*
 * Shows the user's notes as a cursor-backed list with pull-to-refresh and a tappable header row
 * that opens the note editor. On resume and on swipe refresh it asks the notes component to fetch
 * notes. A successful callback reloads the list and stops the spinner, and a failure logs and
 * toasts the error message. The list cursor, the options menu and the new-note type lookup all go
 * through the component's list provider, keyed by this fragment's random id. That id is also
 * posted on the event bus when the fragment attaches and detaches.
 */
package com.dralatix.conference.mynotes.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.mynotes.MyNotesStandardListProvider;
import com.dralatix.conference.mynotes.MyNotesTypeInjector;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

import java.util.Hashtable;
import java.util.UUID;

public class MyNotesListFragment extends QMStandardListFragment<QMCursorAdapter2, Cursor>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Created lazily by getFragmentId and never replaced afterwards, so one fragment instance
     * keeps one key.
     */
    private UUID _uuid;

    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Object the listed notes belong to, resolved from the arguments in initData. It may be null,
     * and it is invalidated in onDestroy.
     */
    private QMObject mDetailObject;

    /**
     * Creates the id on the first call and then reuses it. The attach and detach events, the
     * provider's list and menu calls, and the type map lookup therefore all see the same key.
     */
    public String getFragmentId(){
        if(_uuid==null){
            _uuid = UUID.randomUUID();
        }
        return _uuid.toString();
    }

    @Override
    protected void initData() {
        super.initData();

        MyNotesTypeInjector typeInjector = new MyNotesTypeInjector();
        typeInjector.init(getArguments(), getQMQuickEvent().getQMComponentsByName());
        mDetailObject = typeInjector.getQMObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the fetch runs here, notes are requested again each time the fragment returns to
        // the foreground, not only on first display.
        fetchNotes();
    }

    private void fetchNotes(){
        QMMyNotesComponent component = (QMMyNotesComponent)qmComponent;
        component.getNotes(getCallback());
    }

    private QMCallback<Boolean> getCallback(){
        return new QMCallback<Boolean>(){
            @Override
            public void done(Boolean aBoolean, Exception ex) {
                if(ex == null){
                    // refresh runs directly in the callback, while the spinner reset and the error
                    // handling below are posted to the UI thread.
                    refresh();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QL.with(qmContext, this).e(ex.getMessage());
                            ActivityUtility.showSmartToastMessage(mContext, ex.getMessage());
                        }
                    });
                }
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment(){
        super.setupBaseListFragment();

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // The fragment registers itself in both listener roles, so pulls arrive at onRefresh and
        // the layout can call the two swipe methods at the end of the class.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);

        //hide sticky search box
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);

        LinearLayout header = (LinearLayout) mView.findViewById(R.id.header);
        View pseudoParent = mLayoutInflater.inflate(R.layout.list_view_pseudo_with_textview, null);
        View actionRow = pseudoParent.findViewById(R.id.textfield_bg);
        TextView text = (TextView)pseudoParent.findViewById(R.id.textPlaceholder);

        // The row's existing params came from the layout it was inflated in. They are replaced
        // with LinearLayout params that match the header it moves into: full width, content
        // height.
        actionRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        actionRow.setBackgroundResource(getActionBackgroundDrawableResource());

        text.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        text.setHintTextColor(styleSheet.getTitleColor());
        text.setHint(localer.getString(L.LABEL_TYPE_A_NOTE));

        actionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNewNoteCreation(mContext, getFragmentId());
            }
        });

        // detach the row from its inflated parent before adding it to the header
        ((ViewGroup) actionRow.getParent()).removeView(actionRow);
        header.setVisibility(View.VISIBLE);
        // addView throws IllegalStateException for a view that still has a parent, so the removal
        // above must come first.
        header.addView(actionRow);
    }

    @Override
    protected void styleViews() {
        super.styleViews();

        mSwipeRefreshLayout.setColorSchemeColors(
                styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor());
    }

    @Override
    protected String getAnalyticsViewKey() {
        // A list tied to an existing detail object is reported under the secondary listing key.
        // Otherwise the base key is used.
        if(mDetailObject!=null && mDetailObject.exists()){
            return "listing:secondary";
        }
        return super.getAnalyticsViewKey();
    }

    @Override
    public String[] getAnalyticsParams() {
        // The empty default keeps the array at exactly one element even when there is no existing
        // detail object.
        String objectId = "";
        if(mDetailObject!=null && mDetailObject.exists()){
            objectId = mDetailObject.getObjectId();
        }
        return new String[]{objectId};
    }

    @Override
    public void onAttach(Activity activity) {
        // Posted before super.onAttach, and it carries the fragment arguments along with the id.
        QMEventBus.getInstance().post(new QMNoteFragmentAttachedEvent(getFragmentId(), getArguments()));
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        QMEventBus.getInstance().post(new QMNoteFragmentRemovedEvent(getFragmentId()));
        super.onDetach();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mDetailObject != null){
            mDetailObject.invalidate();
        }
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver(){
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // Only a change to the MyNotes table in the same app reloads the list. Changes to
                // other tables or other apps are ignored.
                return (qmQuickEvent.getQMContext().getAppId().equals(event.dbContext.getAppId())
                        && event.tableName.equals("MyNotes"));
            }
        };
    }

    @Override
    public Cursor getLoaderContents() {
        QMMyNotesComponent component = (QMMyNotesComponent)qmComponent;
        MyNotesStandardListProvider provider = (MyNotesStandardListProvider)
                component.getListFragmentInterface();
        // The cursor is kept in mData so that onOptionsItemSelected hands the provider the same
        // cursor the list is showing.
        mData = provider.getListData(mContext, getFragmentId());
        return mData;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        QMMyNotesComponent component = (QMMyNotesComponent)qmComponent;
        MyNotesStandardListProvider provider = (MyNotesStandardListProvider)
                component.getListFragmentInterface();
        return provider.getOnOptionsItemSelected(mContext, item, mData, getFragmentId());
    }


    private int getActionBackgroundDrawableResource(){
        // A transparent theme gets the transparent rounded selector, and any other theme gets the
        // opaque one.
        return (styleSheet.isThemeTransparent()) ?
                R.drawable.bg_transparent_rounded_bottom_selector :
                R.drawable.bg_opaque_rounded_bottom_selector;
    }

    private void handleNewNoteCreation(Context context, String fragmentId){
        Bundle extras = new Bundle();
        QMMyNotesComponent component = (QMMyNotesComponent)qmComponent;
        MyNotesStandardListProvider provider = (MyNotesStandardListProvider)
                component.getListFragmentInterface();
        Hashtable<String, MyNotesTypeInjector> typeMap = provider.getTypeMap();
        String activityTitle = localer.getString(L.LABEL_NEW_NOTE);

        // The type map is keyed by fragment id. Without an entry, or with an entry whose object is
        // null, the extras carry only the activity title, so the editor opens without an ID or
        // object type.
        MyNotesTypeInjector typeInjector = typeMap.get(fragmentId);
        if(typeInjector != null && typeInjector.getQMObject() != null){
            long objectId = typeInjector.getObjectId();
            String type = typeInjector.getType();
            extras.putLong("ID", objectId);
            extras.putBoolean("myNoteIsNewNote", true);
            extras.putString("myNotesObjectType", type);
        }
        extras.putString("activity_title", activityTitle);
        // The intent is built with a null second argument, and all the extras assembled above are
        // attached afterwards.
        Intent intent = ((QMMyNotesComponent)qmComponent).getDetailEditIntent(context, null);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // When the device is offline, nothing is fetched and the spinner is stopped at once, so it
        // does not keep spinning with no callback to end it.
        if(ActivityUtility.isOnlineForAction(mContext)){
            fetchNotes();
        }else{
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        // Called when a refresh is triggered from outside the pull gesture, so the spinner shows
        // there too.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
