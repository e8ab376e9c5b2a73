/*
 * Listens on the event bus for invalid-state events and shows an error dialog for those that
 * belong to its own context.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.squareup.otto.Subscribe;

public class QMInvalidStateEventListenerImpl extends QMInvalidStateEventListener {

    public static final int DIALOG_INVALID_STATE_EVENT = 55;
    QMFragmentManager mQMFragmentManager;

    public QMInvalidStateEventListenerImpl(QMContext qmContext, QMFragmentManager fragmentManager) {
        super(qmContext);
        mQMFragmentManager = fragmentManager;
    }

    @Subscribe
    public void onInvalidStateEvent(final QMInvalidStateEvent event) {
        // Ignores events from other contexts and events with an empty message. The app id goes
        // into the dialog arguments and comes back to the positive-button listener. The dialog is
        // launched via the UI thread because Otto calls subscribers on the posting thread.
        if(qmContext != null && qmContext.equals(event.qmContext) && !TextUtils.isEmpty(event.message)) {
            final QMEstabrookErrorDialogFragment errorDialogFragment;
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", qmContext.getAppId());
            errorDialogFragment = QMEstabrookErrorDialogFragment.newInstance(DIALOG_INVALID_STATE_EVENT, bundle, QMEstabrookErrorDialogFragment.DEFAULT_TITLE ,event.message);
            mQMFragmentManager.runOnActivityUiThread(new Runnable() {
                @Override
                public void run() {
                    mQMFragmentManager.launchDialog(errorDialogFragment, "InvalidState");
                }
            });
        }
    }

    @Override
    public void registerToListenForEvents(){
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void unregisterToListenForEvents(){
        QMEventBus.getInstance().unregister(this);
    }
}
