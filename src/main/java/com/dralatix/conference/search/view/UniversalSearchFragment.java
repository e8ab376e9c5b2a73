/*
 * Runs one text search across several conference content types and shows the results as
 * collapsible sections with sticky headers. When data is set up, one SearchDaoHelper is built for
 * each component that is present and allowed to be searched; each helper carries a query closure
 * that reads the shared query field. Every change to the text in the SearchView stores the new
 * text and restarts one loader per helper. The loader id is the helper's index, and each finished
 * cursor is handed to the adapter under that id. The adapter in initUI is built from
 * mSearchDaoHelpers, so initializeSearchHelpers must run before it.
 */
package com.dralatix.conference.search.view;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.dao.SponsorDAOImpl;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.dao.VideoDAO;
import com.dralatix.conference.videos.dao.VideoDAOImpl;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.qmactivity.QMBaseListFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UniversalSearchFragment extends QMBaseListFragment<ExpandableStickyListHeadersListView, UniversalSearchExpandableWidgetListAdapter> {


    /**
     * Created once in initUI and passed to every restartLoader call, so all search loaders share
     * these callbacks.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks;
    /**
     * Sections are added in a fixed order: attendees, documents, events, exhibitors, speakers,
     * sponsors, videos, skipping any that are unavailable. A helper's position is both its loader
     * id and its section key in the adapter.
     */
    protected ArrayList<SearchDaoHelper> mSearchDaoHelpers;
    protected SearchView mSearchView;
    /**
     * Each helper's closure reads this when its loader runs, so a restarted loader searches the
     * latest text. Starting empty means nothing counts as a result until the user types.
     */
    protected String query = "";
    /**
     * Left empty because list contents arrive through the loader callbacks, not through this
     * method.
     */
    protected void bindListViewContents() {
    }

    public static UniversalSearchFragment newInstance(Bundle bundle) {
        // A null bundle is replaced with an empty one, so the fragment always has a non-null
        // arguments bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        UniversalSearchFragment frag = new UniversalSearchFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }


    private LoaderManager.LoaderCallbacks<Cursor> getLoaderCallback() {
        return new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader onCreateLoader(int i, Bundle bundle) {
                // The loader id i is used as an index into mSearchDaoHelpers. The loader receives
                // that helper's query object, so the search text is read when the load runs, not
                // when the loader is created.
                return new ActiveRecordCursorLoader(mContext, qmContext, mSearchDaoHelpers.get(i).getQuery(), getLoaderProgressHandler());
            }

            @Override
            public void onLoadFinished(Loader loader, Cursor cursor) {
                // A null cursor is ignored, which leaves the adapter's previous cursor for that
                // section in place.
                if (cursor != null) {
                    mAdapter.setCursor(loader.getId(), cursor);
                    // getCount covers all sections together. Even when rows exist, an empty query
                    // shows the empty view. For example, clearing the field restarts every loader,
                    // and each result then lands on the empty text.
                    if (mAdapter.getCount() > 0 && !query.isEmpty()) {
                        showListView();
                    } else {
                        showEmptyTextView();
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader loader) {
                // Destroys every search loader id, not only the one being reset.
                for (int i = 0; i < mSearchDaoHelpers.size(); i++) {
                    getLoaderManager().destroyLoader(i);
                    mAdapter.setCursor(loader.getId(), null);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Loader ids and adapter sections share the same indices, so destroying loader i and
        // clearing cursor i release the same section.
        for (int i = 0; i < mSearchDaoHelpers.size(); i++) {
            getLoaderManager().destroyLoader(i);
            mAdapter.setCursor(i, null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // If the menu has no search item, mSearchView stays null and no text listener is attached,
        // so no search loader is ever started.
        if (searchItem != null) {

            mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            mSearchView.setQueryHint(localer.getString(L.LABEL_SEARCH));
            // Keeps the field expanded instead of collapsing it to an icon, so the user can type
            // at once.
            mSearchView.setIconifiedByDefault(false);
            // Points the view at the hosting activity's searchable configuration, which controls
            // what happens on submit.
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            mSearchView.setContentDescription("SearchField");
            mSearchView.setOnQueryTextListener(getSearchListTextWatcher());
            mSearchView.requestFocus();
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_expandable;
    }

    @Override
    protected void initData() {
        super.initData();
        initializeSearchHelpers();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The adapter receives the same helper list, so its section indices match the loader ids.
        mAdapter = new UniversalSearchExpandableWidgetListAdapter(mContext, qmQuickEvent, styleSheet, mSearchDaoHelpers);
        setListViewAdapter(mAdapter);
        // Sets the message shown when the search has no results.
        setListHeaderMessage(0, null, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
        // The details pane is hidden because this screen only shows a list.
        mEmptyDetailsView.setVisibility(View.INVISIBLE);

        // This guard keeps the same callbacks object if initUI runs more than once, so loaders
        // restarted later still reach these callbacks.
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = getLoaderCallback();
        }
        mListView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
    }

    protected StickyListHeadersListView.OnHeaderClickListener getOnHeaderClickListener(final UniversalSearchExpandableWidgetListAdapter adapter) {
        return new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // The header id is taken as the section index. The returned flag says whether the
                // section is now collapsed: collapsed points the arrow at 270 degrees, and
                // expanded points it at 90.
                boolean hasCollapsed = adapter.toggleSection((int) headerId);
                // This relies on the header being a LinearLayout whose first child contains the
                // sectionArrow view. Any other layout fails the cast or the lookup.
                ImageView arrowImage = (ImageView) ((LinearLayout) header).getChildAt(0).findViewById(R.id.sectionArrow);
                arrowImage.setRotation(hasCollapsed ? 270 : 90);
            }
        };
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected UniversalSearchExpandableWidgetListAdapter getListViewAdapter() {
        return mAdapter;
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        mListView.setSelectionFromTop(position, offset);

    }

    @Override
    protected void setListViewAdapter(UniversalSearchExpandableWidgetListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // The fragment registers no item click listener of its own.
        return null;
    }

    /**
     * Message code handled by onHandlerLoaderMessageReceived. LOADING and COMPLETE are filtered
     * out before that method is reached.
     */
    public static final int HANDLER_REQUEST_REFRESH = 7;

    protected Handler mLoaderProgressHandler;

    /**
     * Created lazily on first use, then returned on every later call, so all search loaders report
     * to one handler.
     */
    protected Handler getLoaderProgressHandler() {
        if (mLoaderProgressHandler != null) {
            return mLoaderProgressHandler;
        } else {
            mLoaderProgressHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Loading and complete statuses are dropped. Any other code goes to
                    // onHandlerLoaderMessageReceived, and if that returns false it falls back to
                    // the default Handler behaviour.
                    switch (msg.what) {
                        // loader progress messages are ignored here
                        case ActiveRecordCursorLoader.LOADER_STATUS_LOADING:
                        case ActiveRecordCursorLoader.LOADER_STATUS_COMPLETE:

                            break;
                        default:
                            if (!onHandlerLoaderMessageReceived(msg)) {
                                super.handleMessage(msg);
                            }
                    }
                }

            };
            return mLoaderProgressHandler;
        }
    }

    /**
     * allows subclasses to handle further loader messages; returns whether the message was handled
     */
    protected boolean onHandlerLoaderMessageReceived(Message msg) {
        boolean messageHandled = false;

        switch (msg.what) {

            case HANDLER_REQUEST_REFRESH:

                // getLoaderManager needs the fragment to be attached, so a refresh request that
                // arrives after detach is reported as not handled.
                if (isAdded()) {

                    ActivityUtility.showSmartToastMessage(mContext, "Restarting loader");
                    // Only loader 0 is restarted, which is the first section in mSearchDaoHelpers.
                    getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
                    messageHandled = true;
                }
                break;
        }
        return messageHandled;
    }

    /**
     * The events component must exist, be configured and need no login. After that, either a
     * visible tracks component (also configured and needing no login) or a visible events
     * component turns search on. For example, hidden events with visible tracks returns true,
     * while a missing events component returns false whatever tracks is.
     */
    protected boolean isEventSearchAvailable(QMEventsComponent eventsComponent, QMTracksComponent tracksComponent) {
        boolean bEventSearchAvailable = false;
        if (eventsComponent != null && eventsComponent.isConfigured() && !eventsComponent.isLoginRequired()) {
            if (tracksComponent != null && tracksComponent.isConfigured() && !tracksComponent.isLoginRequired() && tracksComponent.isVisible()) {
                bEventSearchAvailable = true;
            }
            if (eventsComponent.isVisible()) {
                bEventSearchAvailable = true;
            }
        }
        return bEventSearchAvailable;
    }


    protected void initializeSearchHelpers() {
        // Rebuilt from scratch on each call, so any earlier helpers are discarded.
        mSearchDaoHelpers = new ArrayList<SearchDaoHelper>();
        // A component that is not in the map gives null, and casting null succeeds, so the null
        // checks below are what exclude absent components.
        Map<String, QMComponent> componentMap = getQMQuickEvent().getQMComponentsByName();
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) componentMap.get(QMAttendeesComponent.getComponentName());
        QMEventsComponent eventsComponent = (QMEventsComponent) componentMap.get(QMEventsComponent.getComponentName());
        QMDocumentsComponent documentsComponent = (QMDocumentsComponent) componentMap.get(QMDocumentsComponent.getComponentName());
        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) componentMap.get(QMExhibitorsComponent.getComponentName());
        QMSpeakersComponent speakersComponent = (QMSpeakersComponent) componentMap.get(QMSpeakersComponent.getComponentName());
        QMSponsorsComponent sponsorsComponent = (QMSponsorsComponent) componentMap.get(QMSponsorsComponent.getComponentName());
        QMVideosComponent videosComponent = (QMVideosComponent) componentMap.get(QMVideosComponent.getComponentName());
        QMTracksComponent tracksComponent = (QMTracksComponent) componentMap.get(QMTracksComponent.getComponentName());


        // A section is added only when its component exists and isPubliclyAvailable returns true.
        // Events use isEventSearchAvailable instead.
        if ((attendeesComponent != null) && (attendeesComponent.isPubliclyAvailable())) {
            final AttendeeDAO AttendeeDAO = new AttendeeDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager(), qmQuickEvent.getQMUserManager());
            // The section title comes from the same component that passed the check above.
            mSearchDaoHelpers.add(new SearchDaoHelper(AttendeeDAO, getQMComponentByName(QMAttendeesComponent.getComponentName()).getTitle(), new QMCustomLoaderQuery() {
                @Override
                public Object getLoaderContents() {
                    // query is read here when the loader runs, not when the helper is built, so
                    // one helper serves every search string.
                    return AttendeeDAO.getUniversalAttendeesFilter(query);
                }
            }, SearchDaoHelper.ATTENDEE));
        }
        if ((documentsComponent != null) && (documentsComponent.isPubliclyAvailable())) {
            final DocumentDAO DocumentDAO = new DocumentDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager());
            mSearchDaoHelpers.add(new SearchDaoHelper(DocumentDAO, getQMComponentByName(QMDocumentsComponent.getComponentName()).getTitle(), new QMCustomLoaderQuery() {
                @Override
                public Object getLoaderContents() {
                    return DocumentDAO.getDocumentsByTitle(query);
                }
            }, SearchDaoHelper.DOCUMENT));
        }
        if (isEventSearchAvailable(eventsComponent,tracksComponent)) {
            // Unlike the other DAOs, this one also receives the quick-event object.
            final EventDAO EventDAO = new EventDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager(), getQMQuickEvent());
            mSearchDaoHelpers.add(new SearchDaoHelper(EventDAO, getQMComponentByName(QMEventsComponent.getComponentName()).getTitle(), new QMCustomLoaderQuery() {
                @Override
                public Object getLoaderContents() {
                    return EventDAO.getEventsListFilterByTitle(query);
                }
            }, SearchDaoHelper.EVENT));
        }
        if ((exhibitorsComponent != null) && (exhibitorsComponent.isPubliclyAvailable())) {
            final ExhibitorDAO ExhibitorDAO = new ExhibitorDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager());
            mSearchDaoHelpers.add(new SearchDaoHelper(ExhibitorDAO, getQMComponentByName(QMExhibitorsComponent.getComponentName()).getTitle(), new QMCustomLoaderQuery() {
                @Override
                public Object getLoaderContents() {
                    return ExhibitorDAO.getUniversalExhibitorsFilter(query);
                }
            }, SearchDaoHelper.EXHIBITOR));
        }
        if ((speakersComponent != null) && (speakersComponent.isPubliclyAvailable())) {
            final SpeakerDAO SpeakerDAO = new SpeakerDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager());
            mSearchDaoHelpers.add(new SearchDaoHelper(SpeakerDAO, getQMComponentByName(QMSpeakersComponent.getComponentName()).getTitle(), new QMCustomLoaderQuery() {
                @Override
                public Object getLoaderContents() {
                    return SpeakerDAO.getUniversalSpeakersListFilter(query);
                }
            }, SearchDaoHelper.SPEAKER));
        }
        if ((sponsorsComponent != null) && (sponsorsComponent.isPubliclyAvailable())) {
            final SponsorDAO SponsorDAO = new SponsorDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager());
            mSearchDaoHelpers.add(new SearchDaoHelper(SponsorDAO, getQMComponentByName(QMSponsorsComponent.getComponentName()).getTitle(), new QMCustomLoaderQuery() {
                @Override
                public Object getLoaderContents() {
                    return SponsorDAO.getSponsorsListFilterByName(query);
                }
            }, SearchDaoHelper.SPONSOR));
        }
        if ((videosComponent != null) && (videosComponent.isPubliclyAvailable())) {
            final VideoDAO VideoDAO = new VideoDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager());
            mSearchDaoHelpers.add(new SearchDaoHelper(VideoDAO, getQMComponentByName(QMVideosComponent.getComponentName()).getTitle(), new QMCustomLoaderQuery() {
                @Override
                public Object getLoaderContents() {
                    return VideoDAO.getVideosByTitle(query);
                }
            }, SearchDaoHelper.VIDEO));
        }
    }

    protected SearchView.OnQueryTextListener getSearchListTextWatcher() {
        return new SearchView.OnQueryTextListener() {
            // Called on every change to the text, including when the field is cleared to an empty
            // string.
            public boolean onQueryTextChange(String newText) {
                query = newText;
                // The list is hidden while the field is empty, so old results are not left on
                // screen.
                mListView.setVisibility(newText.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                for (int i = 0; i < mSearchDaoHelpers.size(); i++) {
                    // restartLoader creates the loader for an id that does not exist yet, or
                    // discards and reruns an existing one, so every section is searched again with
                    // the new text.
                    getLoaderManager().restartLoader(i, null, mLoaderCallbacks);
                }
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView carry out its default submit action, using the
                // searchable info set in onCreateOptionsMenu.
                return false;
            }
        };

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard when the fragment attaches, alongside the focus request on the
        // search field.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
