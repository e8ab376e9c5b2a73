/*
 * Builds the drawer's list of event components from the configuration and reports taps to the
 * hosting activity. initUI wires the click listener and calls bindContents. bindContents rebuilds
 * mDrawerItems and a fresh MainDrawerMenuAdapter, then markSelected highlights the row whose
 * component id matches mSelectedComponentId. Two bus subscriptions keep the list current: a
 * component-selected event updates that id and re-marks the row, and a drawer-open event redraws
 * the rows. Both handlers post their work to the UI thread, and registration goes through
 * registerBusStops and unregisterBusStops.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.app3914.R;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.conference.start.adapter.MainDrawerMenuAdapter;
import com.dralatix.conference.start.event.MainDrawerComponentSelectedEvent;
import com.dralatix.conference.start.event.MainDrawerStatusEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The list of the event's components in the home-screen drawer: every visible component that
 * has a layout icon, in icon order (as on the nine-icon page). A tap is handed to the activity
 * (MainEventComponentListingListener); the component shown in the main content is marked.
 */
public class MainEventComponentListingFragment extends QMFragment {

    /**
     * The hosting activity implements this to receive taps; obj is the tapped DrawerItem.
     */
    public interface MainEventComponentListingListener {
        void onComponentListingItemClicked(Object obj, int position);
    }

    private ListView mListView;
    private MainDrawerMenuAdapter mAdapter;
    private ArrayList<DrawerItem> mDrawerItems = new ArrayList<DrawerItem>();
    private MainEventComponentListingListener mListener;
    /**
     * Id of the component shown in the main content; it is null until the first
     * MainDrawerComponentSelectedEvent arrives, so no row is marked before that.
     */
    private String mSelectedComponentId;

    public static MainEventComponentListingFragment newInstance() {
        return new MainEventComponentListingFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that implements the listener receives taps; otherwise mListener stays
        // null and clicks are ignored.
        if (activity instanceof MainEventComponentListingListener) {
            mListener = (MainEventComponentListingListener) activity;
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.main_event_component_listing;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mView.setBackgroundColor(styleSheet.getNavigationBackgroundColor());
        mListView = (ListView) mView.findViewById(R.id.componentListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // position indexes mDrawerItems directly, which holds because the adapter is
                    // built from this same list in bindContents.
                    mListener.onComponentListingItemClicked(mDrawerItems.get(position), position);
                }
            }
        });
        bindContents();
    }

    @Override
    protected void bindContents() {
        // A new list replaces the old one, and the click listener reads the field, so taps always
        // index the list the current adapter shows.
        mDrawerItems = new ArrayList<DrawerItem>();
        if (qmQuickEvent != null) {
            for (QMComponent comp : qmQuickEvent.getQMComponents()) {
                // Hidden components and those with a null or empty icon are skipped, so list
                // positions can differ from component indexes in the configuration.
                if (comp.isVisible() && !TextUtils.isEmpty(comp.getIcon())) {
                    DrawerItem item = new DrawerItem().setTitle(comp.getTitle());
                    item.setQPComponent(comp);
                    mDrawerItems.add(item);
                }
            }
        }
        // The adapter is rebuilt on every bind, so markSelected must run afterwards to apply the
        // selection to this new instance.
        mAdapter = new MainDrawerMenuAdapter(mContext, qmQuickEvent, mDrawerItems);
        mListView.setAdapter(mAdapter);
        markSelected();
    }

    private void markSelected() {
        if (mAdapter == null) {
            return;
        }
        // Stays -1 when no item matches, for example while mSelectedComponentId is still null.
        int selected = -1;
        // The loop does not stop at a match, so with component ids [a, b, a] and a selected,
        // position 2 is marked.
        for (int i = 0; i < mDrawerItems.size(); i++) {
            QMComponent comp = mDrawerItems.get(i).getQPComponent();
            if (comp != null && comp.getComponentId().equals(mSelectedComponentId)) {
                selected = i;
            }
        }
        mAdapter.setSelectedPosition(selected);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void registerBusStops() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onComponentSelected(final MainDrawerComponentSelectedEvent event) {
        // Bus events can arrive on any thread; the state change and the adapter update run on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSelectedComponentId = event.componentId;
                markSelected();
            }
        });
    }

    @Subscribe
    public void onDrawerStatusChanged(MainDrawerStatusEvent event) {
        // A closing drawer (isClosed true) needs nothing redrawn.
        if (!event.isClosed) {
            // the drawer is opening: show current notification counts
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void styleViews() {
    }
}
