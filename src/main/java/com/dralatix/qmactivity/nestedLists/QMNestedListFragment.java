package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragmentManager;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Categorized list
 */
public class QMNestedListFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends QMStandardListFragment<Adapter, AdapterData> {

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        super.initData();

        try {
            mQMNestedListProvider = (QMNestedListProvider) mQMStandardListProvider;
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during initData()", e);
        }

        if (mQMNestedListProvider == null) {
            throw new IllegalArgumentException(QMNestedListProvider.class.getSimpleName()
                    + " must be provided by the "
                    + QMComponent.class.getSimpleName());
        }

        /*
         * Handles case where this Fragment provides the menu. By default it does not provide one unless
         * providesOptionsMenu return true.
         */
        setHasOptionsMenu(providesOptionsMenu());

        /*
         * The category list provider is initialized to the current category here.
         */
        Bundle b;

        if ((b = getArguments()) != null && b.containsKey("ID")) {
            long id = b.getLong("ID");
            currentCategoryId = mQMNestedListProvider
                    .getCategoryListProvider()
                    .getCategoryIdFrom(id);
            mQMNestedListProvider.
                    getCategoryListProvider().
                    setCurrentCategory(currentCategoryId);
        }
    }

    protected QMNestedListProvider<Adapter, AdapterData> mQMNestedListProvider;

    protected String currentCategoryId = "";

    @Override
    protected Adapter createListAdapter(AdapterData mListDataSource) {
        if (mQMNestedListProvider.getCategoryListProvider().isContent(mListDataSource)) {
            return mQMNestedListProvider.getListAdapter(mContext, mListDataSource);
        } else {
            return mQMNestedListProvider.getCategoryListProvider().getCategoriesListAdapter(mContext,
                    mListDataSource);
        }
    }

    @Override
    public AdapterData getLoaderContents() {
        mData = mQMNestedListProvider
                .getCategoryListProvider()
                .getCategoriesListData(this.mContext,
                        currentCategoryId);

        return mData;
    }

    @Override
    protected int getRowLayout() {

        if (mQMNestedListProvider.getCategoryListProvider().isCategory(mData)) {
            return R.layout.categories_row;
        } else if (mQMNestedListProvider.getCategoryListProvider().isContent(mData)) {
            return mQMNestedListProvider.getListRowLayout();
        }
        //If we fail to figure out if the data is content or category, render the regular list row
        return mQMNestedListProvider.getListRowLayout();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        if (searchMenuItem != null) {
            //don't allow searching for empty data sets on category pages
            if (mData == null) {
                searchMenuItem.setVisible(false);
            } else if (mQMNestedListProvider.getCategoryListProvider().isCategory(mData)) {
                searchMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Use when setting a new Listener for this view from the parent Fragment.
     * @param qmFragmentInterface listener for callbacks
     */
    protected void setQMFragmentInterface(QMFragmentManager qmFragmentInterface) {
        this.mQMFragmentManager = qmFragmentInterface;
    }

    /**
     * Use with caution: Should only be setting the {@link #mData} manually if the nested scope of the
     * fragment cannot access the data of the parent fragment.
     * @param data set the AdapterData manually
     */
    protected void setData(AdapterData data) {
        mData = data;
    }

    protected void setListFragmentInterface(QMNestedListProvider listFragmentInterface) {
        this.mQMNestedListProvider = listFragmentInterface;
        this.mQMStandardListProvider = listFragmentInterface;
    }
}
