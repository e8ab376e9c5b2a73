/*
 * Base for bus receivers that keep the QMContext they were created with, so subclasses can compare
 * incoming events against it.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;

public abstract class QMInvalidStateEventListener extends QMEventBusReceiverBase {

    protected QMContext qmContext;

    public QMInvalidStateEventListener(QMContext qmContext) {
        this.qmContext = qmContext;
    }

}
