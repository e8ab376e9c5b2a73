/*
 * Three-text information row whose only change from QMTripleTextWidget is coloring the second text
 * red when the meeting was flagged cancelled at construction.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Widget that shows the information row on the QuickMeetingInvitationActivity.
 * Error TextView is colored red if is QuickMeetings is cancelled.
 */
public class QuickMeetingInvitationInfoWidget extends QMTripleTextWidget{
    private boolean mIsMeetingCancelled;

    public QuickMeetingInvitationInfoWidget(Context context,
            QMContext qmContext,
            QMStyleSheet styleSheet,
            String contentRowDescriptor,
            boolean isMeetingCancelled) {
        super(context, qmContext, styleSheet, contentRowDescriptor);
        mIsMeetingCancelled = isMeetingCancelled;
    }

    @Override
    public void styleView() {
        // Base styling runs first so the red set below overrides whatever color it applied; when
        // the meeting is not cancelled, the base colors stay.
        super.styleView();
        
        if (mIsMeetingCancelled) {
            TextUtility.setTextColor(textView2, Color.RED);
        }
    }
}
