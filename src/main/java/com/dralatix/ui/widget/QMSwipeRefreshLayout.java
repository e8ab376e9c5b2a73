/*
 * Swipe-refresh container that also reports each finger movement's direction to a separate
 * listener before normal refresh handling.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;

public class QMSwipeRefreshLayout extends SwipeRefreshLayout {

    private float y1 = 0;
    private float y2 = 0;
    private QMSwipeRefreshListener mScrollListener;

    public QMSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both listeners must be set here before touches arrive, since onTouchEvent calls
     * mScrollListener on every event.
     */
    public void setOnRefreshListener(QMSwipeRefreshListener scrollListener, OnRefreshListener refreshListener){
        super.setOnRefreshListener(refreshListener);
        mScrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN :
                y1 = y2 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // y1 keeps the previous move's position, so each move is compared with the last
                // one; a finger moving down gives a positive difference and reports refreshing.
                y1 = y2;
                y2 = ev.getY();

                if (y2 - y1 > 0) {
                    mScrollListener.onActivitySwipeRefreshing();
                }

                break;
            case MotionEvent.ACTION_UP:
                y1 = y2 = 0;
                mScrollListener.onActivitySwipeReset();
                break;

            // Any other action, such as a cancel, reports a reset.
            default:
                mScrollListener.onActivitySwipeReset();
                break;
        }
        // The superclass still handles every event.
        return super.onTouchEvent(ev);
    }
}
