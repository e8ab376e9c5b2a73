/*
 * A list screen whose contents all come from a provider object that the component configuration
 * hands over when the fragment initialises. The provider supplies the list data, the adapter, the
 * loader helper, placeholder and title text, the item-click intent and the context and options
 * menu handling. Data flows provider → loader helper → adapter → sticky-header list view, and the
 * data last loaded is kept and passed back to every provider callback. When the adapter is a
 * QMCursorBaseAdapter2, a search box in the options menu filters it, and the active filter word
 * survives reloads and blocks refreshes.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.app3914.R;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMStandardListFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends
        QMStickyListLoaderFragment<Adapter, AdapterData> {

    /**
     * Stays null until initData runs, so methods that can be called earlier check it for null.
     */
    protected QMStandardListProvider<Adapter, AdapterData> mQMStandardListProvider;

    /**
     * providers should only be set on creation
     * @param mQMStandardListProvider
     */
    public void setQMStandardListProvider(QMStandardListProvider<Adapter, AdapterData> mQMStandardListProvider) {
        this.mQMStandardListProvider = mQMStandardListProvider;
    }

    protected AdapterData mData;
    private SearchView mSearchView;

    @Override
    protected void initData() {
        // The provider is needed before the parent initialisation runs, because the loader and
        // list callbacks read it; a missing provider fails here, at once, rather than later with a
        // null pointer.
        mQMStandardListProvider = getStandardListProvider();
        if(mQMStandardListProvider == null){
            throw new IllegalArgumentException(QMStandardListProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        super.initData();
    }

    protected QMStandardListProvider<Adapter, AdapterData>  getStandardListProvider() {
        QMStandardListProvider<Adapter, AdapterData> listFragmentInterface = null;
        // Any exception from the component is logged and swallowed, so the method returns null and
        // initData turns that into an IllegalArgumentException.
        try{
            listFragmentInterface = qmComponent.getListFragmentInterface();
        }catch(Exception e){
            QL.with(qmQuickEvent.getQMContext(),this).e( "Exception during onCreate()", e);
        }
        return listFragmentInterface;
    }

    protected boolean providesOptionsMenu(){
        // Falls back to the parent's choice while no provider has been set yet.
        return mQMStandardListProvider != null ? mQMStandardListProvider.providesOptionsMenu() : super.providesOptionsMenu();
    }

    /**
     * Registers the wrapped list for context menus when the provider asks for it
     */
    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        if (mQMStandardListProvider.getRegisterForContextMenu()) {
            // The wrapped inner list, not the sticky wrapper, is registered, which is why
            // onCreateContextMenu compares against the wrapped list's id.
            registerForContextMenu(mListView.getWrappedList());
        }
    }

    @Override
    public AdapterData getLoaderContents() {
        // Kept in mData so that item clicks and menu callbacks get the same data the adapter was
        // built from.
        mData = mQMStandardListProvider.getListData(mContext);
        return mData;
    }

    @Override
    protected void onLoaderFinish(AdapterData data) {
        // The adapter comes from the loader helper rather than from the loaded data passed in.
        Adapter adapter = mLoaderHelper.getAdapter();
        setListAdapter(adapter, mQMStandardListProvider.getPlaceholderResourceId(), mQMStandardListProvider.getPlaceholderDrawable(mContext), mQMStandardListProvider.getListTitle(mContext), mQMStandardListProvider.getListHeaderMessage(mContext));
        mListView.setOnItemClickListener(getOnItemClickListener());
        setSearchBindings(adapter);
    }

    protected void setSearchBindings(Adapter adapter){
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
        // Only cursor adapters take part in searching; for any other adapter, mCurrentAdapter
        // keeps whatever value it had before.
        if (adapter instanceof QMCursorBaseAdapter2) {
            mCurrentAdapter = (QMCursorBaseAdapter2) adapter;
            mCurrentAdapter.setRowCountObserver(createRowCountObserverHandler());
        }
        if(TextUtility.isEmpty(mFilter)) {
            // With no filter word, the menu is rebuilt, so onCreateOptionsMenu sets up the search
            // view again for the new adapter.
            invalidateOptionsMenu();
        } else if (mCurrentAdapter != null) {
            mCurrentAdapter.getFilter().filter(mFilter); // new data comes unfiltered: the search box's word still applies
        }
    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        // Section headers scroll with the rows instead of pinning to the top.
        mListView.setAreHeadersSticky(false);
        mListView.setAdapter(adapter);
    }

    @Deprecated
    protected int getRowLayout(){
        return mQMStandardListProvider.getListRowLayout();
    }

    @Override
    protected Adapter createListAdapter(AdapterData adapterdatatype) {
        return mQMStandardListProvider.getListAdapter(mContext, adapterdatatype);
    }

    @Override
    protected void styleViews() {
        //can be overridden
    }

    @Override
    protected LoaderAdapterHelper<Adapter, AdapterData> getLoaderHelper(){
        return mQMStandardListProvider.getLoaderHelper();
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // A null intent from the provider means the click does nothing.
                Intent i = mQMStandardListProvider.getOnListItemClickedIntent(mContext, position, id, mData);
                if(i != null) {
                    startActivity(i);
                }
            }
        };
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed = mQMStandardListProvider.getOnContextItemSelected(mContext, item, mData);
        // The list is refreshed after every context action, whether or not it was consumed;
        // refresh is skipped while a filter word is active.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        return consumed;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Other views may open context menus too; only the list's menus go to the provider.
        if(v.getId() == mListView.getWrappedList().getId()) {
            mQMStandardListProvider.getOnCreateContextMenu(mContext, menu, v, menuInfo, mData);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // The provider fills the menu first, so a search view appears only if its menu has an item
        // with the id R.id.search.
        mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
        updateOptionsMenuTitle(menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {

            // Searchview
            final SearchView.OnQueryTextListener listener = getSearchListTextWatcher();
            final SearchView sv = (SearchView) MenuItemCompat.getActionView(searchItem);
            sv.setIconifiedByDefault(false);
            sv.setQueryHint(getLocaler().getString(L.LABEL_SEARCH));
            sv.setOnQueryTextListener(listener);
            setSearchView(sv);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData);

    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey(){
        Bundle b = getArguments();
        // A fragment argument under this key replaces the default analytics key.
        if(b != null && b.containsKey("analytics_key_override")){
            return b.getString("analytics_key_override");
        }
        return super.getAnalyticsViewKey();
    }

    protected SearchView.OnQueryTextListener getSearchListTextWatcher() {
        final SearchView.OnQueryTextListener searchBoxTextWatcher = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Without a cursor adapter, typed text is ignored and is not stored as the filter.
                if (mCurrentAdapter != null) {
                    mFilter = s;
                    mCurrentAdapter.getFilter().filter(mFilter);
                    // Puts the filtered adapter back if the list is showing another one.
                    if (mListView.getAdapter() != mCurrentAdapter) {
                        mListView.setAdapter(mCurrentAdapter);
                    }
                }
                return true;
            }
        };

        return searchBoxTextWatcher;
    }

    protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard on every change of scroll state, so starting a scroll
                // dismisses the search input.
                InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null && mSearchView != null) {
                    mgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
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
                // A count of zero or below shows the "no results" header message; any positive
                // count hides the empty view and shows the list.
                if (rowCount > 0) {
                    TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
                    TextUtility.setViewVisibility(mListView, View.VISIBLE);
                } else {
                    setListHeaderMessage(0, null, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
                }
            }
        });
    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    public void setSearchView(SearchView sv) {
        mSearchView = sv;
    }

    /**
     * Starts unset; it holds the last search text so that later loads and refreshes respect it.
     */
    private String mFilter;
    protected QMCursorBaseAdapter2 mCurrentAdapter;

    @Override
    public void refresh() {
        // A reload would replace the filtered rows with unfiltered ones, so refreshing is skipped
        // while a filter word is set.
        if(TextUtility.isEmpty(mFilter)) {
            super.refresh();
        }
    }
}
