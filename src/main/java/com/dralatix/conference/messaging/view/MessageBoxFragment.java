/*
 * Shows one messaging folder, named by the "folder" argument, as a cursor-backed sticky list with
 * swipe-to-refresh, search filtering and a long-press delete. Rows come from the message DAO
 * through an ActiveRecordCursorLoader that reloads when this app's Messages table changes.
 * onLoaderFinish installs the adapter and re-applies any search text held in mFilter. A swipe
 * refresh asks the messaging component to refresh, and the result comes back over the event bus,
 * which the fragment is subscribed to between onAttach and onDetach. Read, refresh and send events
 * each lead to a reload or a list rebuild.
 */
package com.dralatix.conference.messaging.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidSendMessageEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.MessagingWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;


@SuppressLint("ValidFragment")
public class MessageBoxFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Same object as qmComponent, cast once in initData; every DAO access and refresh call goes
     * through it.
     */
    protected QMMessagingComponent mQPMessagingComponent;
    protected SearchView mSearchView;
    /**
     * Adapter taken from the loader helper at the end of each load; it stays null until the first
     * load finishes, which the search listener and the refresh-event handler both check.
     */
    protected QMCursorBaseAdapter2 mCurrentAdapter;
    protected QMSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Folder name from the arguments, compared against QMFolderType names; it selects the DAO
     * query, placeholder, analytics key and which events cause a refresh.
     */
    protected String mFolder;
    /**
     * Latest search text, kept even before an adapter exists so that onLoaderFinish can apply it
     * to later loads.
     */
    private String mFilter;

    public static MessageBoxFragment newInstance(Bundle args) {
        // Both "component_id" and "folder" must be present; a null bundle or one missing either
        // key throws IllegalArgumentException.
        if (args == null || !args.containsKey("component_id") || !args.containsKey("folder")) {
            throw new IllegalArgumentException("Bundle must not be null");
        }

        MessageBoxFragment frag = new MessageBoxFragment();
        frag.setArguments(args);
        return frag;
    }

    public static MessageBoxFragment newInstance(String componentId, String folder) {
        Bundle bundle = new Bundle();
        bundle.putString("component_id", componentId);
        bundle.putString("folder", folder);
        // Goes through the same key check as the Bundle overload.
        return newInstance(bundle);
    }

    public MessageBoxFragment() {

    }

    @Override
    protected void initData() {
        super.initData();
        mQPMessagingComponent = (QMMessagingComponent) qmComponent;
        if (getArguments() != null) {
            mFolder = getArguments().getString("folder");
            // Only the inbox asks the component to refresh at creation; the sent folder shows what
            // is already stored.
            if (QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mFolder)) {
                mQPMessagingComponent.refresh();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerForContextMenu(mListView.getWrappedList());
        // The screen name includes the folder, e.g. "MessageQMInboxFolderType" for the inbox.
        reportAnalytics("Message" + mFolder, "");
    }

    @Subscribe
    public void onMessagingDidReadEvent(QMMessagingDidReadMessagesEvent messagesEvent) {
        refresh();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is built only for the wrapped list, and its hash code becomes the item's group
        // id so onContextItemSelected can recognise its own items.
        if (v.hashCode() == mListView.getWrappedList().hashCode()) {
            menu.setHeaderTitle(localer.getString(L.LABEL_EDIT));
            menu.add(v.hashCode(), 0, 0, localer.getString(L.BUTTON_DELETE));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean viewDealt = false;
        // Items from other views' menus fall through and return false.
        if (item.getGroupId() == mListView.getWrappedList().hashCode()) {
            AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            QMMessage message = null;
            try {
                // The row id from the cursor is used as the message id to load through the DAO.
                long id = itemInfo.id;
                message = mQPMessagingComponent.getMessageDAO().init(id);
                // Delete is done by calling inActivate on the loaded record, followed by refresh
                // to reload the list.
                message.inActivate();
                refresh();
            } catch (Exception e) {
                QL.with(qmContext, this).e("Could not delete message", e);
            } finally {
                // message stays null if init threw, so invalidate runs only on a loaded record,
                // whether or not the delete succeeded.
                if (message != null) {
                    message.invalidate();
                }
            }
            viewDealt = true;
        }

        return viewDealt;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl2();
    }

    /**
     * Runs after each load: it re-sets the adapter with its empty-state placeholder, re-attaches
     * the click and scroll listeners and records the helper's adapter; the cursor argument itself
     * is not read. While a search is active, the filter is re-applied, and a row count observer is
     * attached only once filtering completes, so the empty view follows the filtered count.
     */
    @Override
    protected void onLoaderFinish(Cursor cursor) {
        showListData();
        mListView.setOnItemClickListener(getOnItemClickListener());
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());

        mCurrentAdapter = mLoaderHelper.getAdapter();

        if (!TextUtility.isEmpty(mFilter)) {
            mCurrentAdapter.getFilter().filter(mFilter, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    mCurrentAdapter.setRowCountObserver(createRowCountObserverHandler());
                }
            });
        }

    }

    private void showListData() {
        // The empty-box label is built from the localized messages label, and the placeholder
        // image depends on the folder.
        String label = localer.getString(L.LABEL_EMPTY_MESSAGE_BOX, localer.getString(L.LABEL_MESSAGES));
        setListAdapter(mLoaderHelper.getAdapter(),
                0,
                ((QMMessagingComponent) qmComponent).getPlaceholderDrawable(mContext, mFolder),
                "",
                label);
    }

    @Override
    protected QMWidgetCursorAdapter createListAdapter(Cursor cursor) {
        return new MessagingWidgetCursorAdapter(mContext,
                cursor,
                getQMQuickEvent(),
                getQMQuickEvent().getStyleSheet(),
                mQPMessagingComponent.getMessageDAO(),
                mFolder,
                getQMQuickEvent().getQMUserManager().getUserAttendeeId()
        );
    }

    @Override
    public Cursor getLoaderContents() {
        // The query is limited to both the folder and the logged-in user's attendee id.
        return mQPMessagingComponent.getMessageDAO().getMessagesFrom(mFolder, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                args.putLong("ID", id);
                args.putString("folder", mFolder);
                args.putString("component_id", getQMComponent().getComponentId());
                Intent detailIntent = getQMComponent().getDetailIntent(mContext, null);
                detailIntent.putExtras(args);
                startActivity(detailIntent);

            }

        };
    }

    @Override
    protected void styleViews() {
        // Four stylesheet colours make up the refresh spinner's colour cycle.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor());
    }

    protected void checkingForNewMessages() {
        setLoadingProgressBarVisible(true);
    }

    protected void finishedCheckingForNewMessages() {
        // View and menu changes are posted to the UI thread. The menu is rebuilt only when no
        // search text is active, so a SearchView holding a query is not replaced by a new one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingProgressBarVisible(false);
                if (TextUtility.isEmpty(mFilter)) {
                    invalidateOptionsMenu();
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_messaging, menu);

        // When the menu has a search item, its SearchView is expanded by default, given a
        // localized hint, wired to the filter listener and stored in mSearchView so the keyboard
        // can be hidden.
        final MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            SearchView.OnQueryTextListener searchBoxTextWatcher = getSearchListTextWatcher();
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint(getLocaler().getString(L.LABEL_SEARCH));
            searchView.setOnQueryTextListener(searchBoxTextWatcher);
            setSearchView(searchView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean viewDealt = true;
        switch (item.getItemId()) {
            case R.id.search:
                // Search counts as handled with no further action; the SearchView's listener does
                // the work.
                break;

            case R.id.new_message:
                QMMessagingComponent qpMessaging = (QMMessagingComponent) getQMComponent();
                // Compose opens with a null recipient, and nothing happens if the component is
                // missing.
                if (qpMessaging != null) {
                    Intent I = qpMessaging.getMessageComposeIntentForRecipient(mContext, null);
                    startActivity(I);
                }
                break;

            default:
                viewDealt = super.onOptionsItemSelected(item);
        }

        return viewDealt;
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        // The inbox maps to "listing:secondary"; the sent folder, or a null folder, maps to
        // "listing:tertiary".
        return QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mFolder) ? "listing:secondary" : "listing:tertiary";
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // Reloads only for changes to the "Messages" table under this event's app id;
                // other tables or apps are ignored.
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId())
                        && event.tableName.equals("Messages");
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // The layout's own search header is hidden; search is offered through the options-menu
        // SearchView instead.
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // This fragment serves as both the refresh listener and the swipe-state listener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    public void onRefresh() {
        // There are three outcomes. Online with in-app messaging shows progress and asks the
        // component to refresh, and completion arrives as QMMessagingDidRefreshMessagesEvent.
        // Offline shows a toast and stops the spinner. Online with another messaging type just
        // stops the spinner.
        if (ActivityUtility.isOnline(mContext) && QMMessagingComponent.QMMessagingType.QMInAppMessagingType.equals(mQPMessagingComponent.getMessagingType())) {
            checkingForNewMessages();
            mQPMessagingComponent.refresh();
        } else if (!ActivityUtility.isOnline(mContext)) {
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        } else {
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Stops the swipe spinner whenever a loader run completes.
        onActivitySwipeReset();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subscribed from attach to detach, so the @Subscribe handlers receive bus events only
        // while the fragment is attached.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMessagingDidRefreshMessagesEvent(final QMMessagingDidRefreshMessagesEvent messagingDidRefreshMessagesEvent) {
        // Hides progress first, then rebuilds the list on the UI thread, but only once a load has
        // produced an adapter.
        finishedCheckingForNewMessages();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentAdapter != null) {
                    // The cursor is queried directly and closed right afterwards, since
                    // onLoaderFinish works from the helper's adapter rather than from this cursor.
                    Cursor contents = getLoaderContents();
                    onLoaderFinish(contents);
                    if (contents != null) {
                        contents.close();
                    }
                    onActivitySwipeReset();
                }
            }
        });
    }

    @Subscribe
    public void onMessagingDidSendMessageEvent(QMMessagingDidSendMessageEvent messageEvent) {
        // Only the sent folder reacts to a sent message, reusing the swipe-refresh path with its
        // online and messaging-type checks.
        if (QMMessagingComponent.QMFolderType.QMSentFolderType.name().equals(mFolder)) {
            onRefresh();
        }
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args, Handler handler) {
        // The loader decides whether to reload with the content observer's hasContentBeenUpdated.
        return new ActiveRecordCursorLoader(mContext, qmContext, this, handler, getLoaderContentObserver()::hasContentBeenUpdated);
    }

    protected SearchView.OnQueryTextListener getSearchListTextWatcher() {
        return new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String s) {

                // The text is saved before the null check, so a query typed before the first load
                // is applied later in onLoaderFinish.
                mFilter = s;
                if (mCurrentAdapter == null) {
                    return true;
                }
                mCurrentAdapter.getFilter().filter(mFilter);

                // Restores the filterable adapter if the list is showing a different one.
                if (mListView.getAdapter() != mCurrentAdapter) {
                    mListView.setAdapter(mCurrentAdapter);
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }
        };
    }

    protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the soft keyboard opened by the search view.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && mSearchView != null) {
                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        };
    }

    public RowCountObserverHandler createRowCountObserverHandler() {
        return new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int rowCount) {
                // With rows, the empty view is hidden and the list shown; with zero rows,
                // showListData resets the adapter and its empty placeholder.
                if (rowCount > 0) {
                    TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
                    TextUtility.setViewVisibility(mListView, View.VISIBLE);
                } else {
                    showListData();
                }
            }
        });

    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    public void setSearchView(SearchView searchView) {
        this.mSearchView = searchView;
    }
}
