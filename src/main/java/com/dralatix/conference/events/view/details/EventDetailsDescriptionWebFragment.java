/*
 * A web fragment for an event's description, built through newInstance.
 */
package com.dralatix.conference.events.view.details;

import android.os.Bundle;

import com.dralatix.qmactivity.QMWebFragment;

public class EventDetailsDescriptionWebFragment extends QMWebFragment {
    public static EventDetailsDescriptionWebFragment newInstance(Bundle bundle) {
        EventDetailsDescriptionWebFragment fragment = new EventDetailsDescriptionWebFragment();
        // The bundle becomes the fragment's arguments, so Android passes them to recreated
        // instances.
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }
}
