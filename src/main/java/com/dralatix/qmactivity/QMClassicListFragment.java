/*
 * Specialises QMBaseListFragment for a ListView fed by a BaseAdapter, inflating the list_view
 * layout and passing the position, selection and adapter hooks straight to the ListView.
 */
package com.dralatix.qmactivity;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dralatix.app3914.R;

public abstract class QMClassicListFragment extends QMBaseListFragment<ListView, BaseAdapter> {

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected BaseAdapter getListViewAdapter() {
        // The cast holds as long as adapters reach the view only through setListViewAdapter, which
        // accepts only BaseAdapter.
        return (BaseAdapter) mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        mListView.setSelectionFromTop(position, offset);
    }

    @Override
    protected void setListViewAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view;
    }
}
