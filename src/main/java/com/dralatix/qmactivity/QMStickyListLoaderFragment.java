/*
 * Binds the loader-driven list fragment to a sticky-header list view, forwarding the scroll
 * position, the selection and the adapter calls, and supplies the same layout as the non-loader
 * sticky fragment.
 */
package com.dralatix.qmactivity;

import com.dralatix.app3914.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class QMStickyListLoaderFragment<Adapter extends StickyListHeadersAdapter, AdapterDataType> extends QMListLoaderFragment2<StickyListHeadersListView, Adapter, AdapterDataType>{

    @Override
    protected int getListViewFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    protected Adapter getListViewAdapter() {
        // The cast is unchecked; it holds because setListViewAdapter is the only place here where
        // an adapter is set.
        return (Adapter) mListView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        mListView.setSelectionFromTop(position, offset);
    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        mListView.setAdapter(adapter);
    }

    protected int getFragmentLayout(){
        return R.layout.list_view_sticky_new;
    }

}
