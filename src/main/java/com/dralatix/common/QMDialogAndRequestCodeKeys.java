/*
 * Two distinct int codes, one named for a dialog and one for an activity request.
 */
package com.dralatix.common;

public class QMDialogAndRequestCodeKeys {

    public final static int ON_DATABASE_PARSE_FAILED_EVENT_DIALOG       = 3100;
    public final static int FEATURE_LEVEL_LOGIN_REQUEST_CODE            = 3200;
}
