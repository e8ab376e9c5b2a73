package com.dralatix.conference.tracks.view;

import com.dralatix.qmactivity.QMStandardListFragment;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The list of tracks (with the "Full schedule" row the Tracks component puts first). Rows open the
 * Events list filtered on the track through their widget's own click action, so the standard list
 * behaviour is all this fragment needs.
 */
public class TrackListFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends QMStandardListFragment<Adapter, AdapterData> {
}
