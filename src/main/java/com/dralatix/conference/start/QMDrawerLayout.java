package com.dralatix.conference.start;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The drawer layout of MainDrawerActivity (layout main_drawer, id layout): the main content and
 * the left drawer holding MainEventDrawerContainerFragment.
 */
public class QMDrawerLayout extends DrawerLayout {

    public QMDrawerLayout(Context context) {
        super(context);
    }

    public QMDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
