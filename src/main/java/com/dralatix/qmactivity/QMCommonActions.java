/*
 * Declares the shared operations that activities reach through QMCommonAccessor. These operations
 * build quick-start configuration objects from a Bundle and a multi-event manager, take part in
 * activity set-up, start and teardown, set a background from several kinds of source, and open a
 * search view. Teardown receives the action broadcast receiver and a table of cursors keyed by
 * string.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Hashtable;

public interface QMCommonActions {

    QMComponent initQMComponent(Bundle bundle, QMMultiEventManager multiEventManager);

    QMQuickEvent initQMQuickEvent(Context mContext, Bundle bundle, QMMultiEventManager multiEventManager);

    void resetApplicationStatus(Context mContext, QMQuickEvent quickEvent);

    void initActivity(Bundle savedInstanceState, Activity activity, BroadcastReceiver actionReceiver, QMMultiEventManager mMultiEventManager);

    void onStart(Activity mActivity, Bundle savedInstanceState, QMMultiEventManager mMultiEventManager);

    void onDestroy(Context mContext, BroadcastReceiver actionReceiver, Hashtable<String, Cursor> cursorRepo);

    void clearCursorRepo(Hashtable<String, Cursor> cursorRepo);

    /**
     * Every background overload declares Exception, so callers must catch or propagate failures.
     * The sources are an identifier with or without a layout, a drawable, a resource id styled by
     * a style sheet, or a plain colour.
     */
    void setBackground(Context mContext, String identifier, QMLayout layout, QMQuickEvent mQuickEvent) throws Exception;
    void setBackground(Context mContext, String identifier, QMQuickEvent mQuickEvent) throws Exception;
    void setBackground(Context mContext, Drawable drawable) throws Exception;
    void setBackground(Context mContext, int drawableResId, QMStyleSheet styleSheet) throws Exception ;
    void setBackgroundColor(Context mContext, int color) throws Exception;

    void launchSearchView(Context mContext, QMQuickEvent mQuickEvent);
}
