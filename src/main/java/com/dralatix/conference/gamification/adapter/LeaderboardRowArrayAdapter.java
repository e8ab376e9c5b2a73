/*
 * Array adapter that draws leaderboard rows from the leaderboard_row layout. For each position,
 * bindContents fills in rank, score and full name. When the entry is the signed-in user's own
 * attendee id, the three texts are cleared instead. styleContents gives the three text views the
 * default text size and the title color. Every row reports itself as disabled. invalidateContents
 * invalidates each attendee in the list.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LeaderboardRowArrayAdapter extends QMArrayAdapter2<QMLeaderboardAttendee> {

    /**
     * These three fields point at the views of the row bound most recently. Each bindContents call
     * reassigns them, so they don't stay tied to any one row.
     */
    private TextView mRankTextView;
    private TextView mScoreTextView;
    private TextView mNameTextView;

    public LeaderboardRowArrayAdapter(Context context, QMQuickEvent qpQuickEvent, ArrayList<QMLeaderboardAttendee> dataList) {
        super(context, qpQuickEvent, dataList);
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.leaderboard_row;
    }

    @Override
    protected void bindContents(View view, int position) {
        QMLeaderboardAttendee attendee = qList.get(position);
        mRankTextView = (TextView) view.findViewById(R.id.rowImageLeft);
        mScoreTextView = (TextView) view.findViewById(R.id.rowTextRight);
        mNameTextView = (TextView) view.findViewById(R.id.rowAttendeeName);
        // TextUtils.equals accepts nulls. A row counts as the user's own only when the two ids
        // match, and that includes the case where both are null.
        if(!TextUtils.equals(attendee.getAttendeeId(),qmQuickEvent.getQMUserManager().getUserAttendeeId())) {
            TextUtility.setText(mRankTextView, attendee.getRank());
            TextUtility.setText(mScoreTextView, attendee.getTotalGameScore());
            TextUtility.setText(mNameTextView, attendee.getFullName());
        } else {
            // Setting null clears any text a reused row view may still hold, so the user's own row
            // shows blank.
            mRankTextView.setText(null);
            mScoreTextView.setText(null);
            mNameTextView.setText(null);
        }
    }
    
    @Override
    protected void styleContents(View view) {
            TextUtility.setTextStyle((TextView) view.findViewById(R.id.rowImageLeft), styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), 0);
            TextUtility.setTextStyle((TextView) view.findViewById(R.id.rowTextRight), styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), 0);
            TextUtility.setTextStyle((TextView) view.findViewById(R.id.rowAttendeeName), styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), 0);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the rows non-selectable.
        return false;
    }

    @Override
    public void invalidateContents() {
        // Calls invalidate on every attendee in the current list; the list itself is left
        // unchanged.
        for(QMLeaderboardAttendee attendee: qList) {
            attendee.invalidate();
        }
    }

}
