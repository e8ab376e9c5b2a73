/*
 * Checked exception with no message or cause, so callers must declare or catch it.
 */
package com.dralatix.conference.myschedule.exception;

public class QMMyScheduleReadOnlyException extends Exception {
    public QMMyScheduleReadOnlyException() {
        super();
    }
}
