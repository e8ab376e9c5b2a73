package com.drabevan.sdkui.messaging;

import android.support.v4.app.ListFragment;

/**
 * Fragment used as the interface for listing the message boards of a session.
 */
public class MessageBoardListFragment extends ListFragment {

    public MessageBoardListFragment() {
    }
}
