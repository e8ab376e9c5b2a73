/*
 * Ties QMListActivityBase to a standard ListView by passing each position, selection and adapter
 * hook straight to the ListView; getListViewAdapter returns whatever adapter the view holds at the
 * time.
 */
package com.dralatix.qmactivity;

import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class QMClassicListActivity extends QMListActivityBase<ListView, ListAdapter> {

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected ListAdapter getListViewAdapter() {
        return mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        mListView.setSelectionFromTop(position, offset);
    }

    @Override
    protected void setListViewAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }
}
