package com.dralatix.qmactivity.events;

import com.dralatix.core.QMContext;

/**
 * Whenever the app goes into an invalid state.
 */
public class QMInvalidStateEvent {
    public QMContext qmContext;
    public String message;

    public QMInvalidStateEvent(QMContext qmContext, String message) {
        this.qmContext = qmContext;
        this.message = message;
    }

}
