/*
 * Wires a view so that tapping it asks the user to confirm flagging an object, then sends the
 * report through the supplied QMContentReporter with the stored callback. Connectivity is checked
 * twice: once before showing the confirmation, falling back to a no-connection alert, and again
 * when the user confirms.
 */
package com.dralatix.conference.social;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

/**
 * Utility class for helping social components let users flag
 * inappropriate content.
 * 
 *
 */
public class SocialMenuHelper {
    private Context mContext;
    private Localer mLocaler;
    private QMContentReporter mContentReporter;
    /**
     * When null, confirming the dialog sends nothing, because the report step is skipped.
     */
    private QMCallback<String> mReportCallback;
    
    public SocialMenuHelper(Context context, Localer localer, QMContentReporter reporter, QMCallback<String> reportCallback) {
        mContext = context;
        mLocaler = localer;
        mContentReporter = reporter;
        mReportCallback = reportCallback;
    }
    
    /**
     * Make an ImageView show the report confirmation dialog for an object.
     * 
     * @param menuImageView the ImageView that will be made clickable to show the report confirmation dialog when clicked.
     */
    public void prepareMenu(final ImageView menuImageView, final String objectId) {
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context given to the constructor, not the clicked view's context.
                showReportConfirmationDialog(mContext, objectId);
            }
        });
    }

    public void showReportConfirmationDialog(final Context context, final String objectId) {
        // Offline users get the no-connection alert instead, so neither a confirmation nor a
        // report is possible.
        if(ActivityUtility.isOnline(context)) {
            ActivityUtility.getAlertDialogBuilder(context).setTitle(mLocaler.getString(L.ALERT_FLAG_CONTENT_TITLE))
            .setMessage(mLocaler.getString(L.ALERT_FLAG_CONTENT_MESSAGE))
            .setPositiveButton(mLocaler.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Re-checked at confirm time because the first check ran before the dialog
                        // was shown; both conditions must hold for the report to be sent.
                        if(mReportCallback != null && ActivityUtility.isOnlineForAction(context)) {
                            mContentReporter.report(objectId, mReportCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   
                }
            })
            .setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {

                // Cancel only closes the dialog; nothing is reported.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // no op
                    
                }
            }).show();
        }else {
            ActivityUtility.getAlertDialogBuilder(context)
            .setTitle(mLocaler.getString(L.ALERT_NO_CONNECTION_TITLE))
            .setMessage(mLocaler.getString(L.ALERT_NO_CONNECTION_MESSAGE))
            .setPositiveButton(mLocaler.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //no-op
                }
            }).show();
        }
    }
    
}
