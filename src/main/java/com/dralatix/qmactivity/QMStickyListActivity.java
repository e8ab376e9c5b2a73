/*
 * Binds the generic list activity base to a sticky-header list view, forwarding the scroll
 * position, the selection and the adapter calls directly to it.
 */
package com.dralatix.qmactivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The base works through these hooks, so it never touches the sticky list type itself.
 */
public abstract class QMStickyListActivity extends QMListActivityBase<StickyListHeadersListView, StickyListHeadersAdapter>{

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected StickyListHeadersAdapter getListViewAdapter() {
        return mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        mListView.setSelectionFromTop(position, offset);
    }

    @Override
    protected void setListViewAdapter(StickyListHeadersAdapter adapter) {
        mListView.setAdapter(adapter);
    }

}
