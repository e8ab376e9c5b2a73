/*
 * Binds the loader-based list fragment to a ListView from the list_view layout and keeps the
 * adapter and data types generic. Each hook calls the matching ListView method, and
 * getListViewAdapter returns the view's adapter through an unchecked cast to Adapter.
 */
package com.dralatix.qmactivity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralatix.app3914.R;

public abstract class QMClassicListLoaderFragment2<Adapter extends ListAdapter, AdapterData> extends QMListLoaderFragment2<ListView, Adapter, AdapterData> {

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected Adapter getListViewAdapter() {
        return (Adapter)mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        mListView.setSelectionFromTop(position, offset);
    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view;
    }
}
