/*
 * Invalid-state event signalling an unknown table column; context and message go unchanged to
 * QMInvalidStateEvent.
 */
package com.dralatix.core.data.events;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;

public class UnknownTableColumnEvent extends QMInvalidStateEvent {

	public UnknownTableColumnEvent(QMContext context, String message) {
		super(context, message);
	}

}
