package com.dralatix.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Instance wrapper over the static helpers in BitmapDrawableUtility and DrawableUtility, so
 * callers can use them through an object.
 */
public class QMGraphicsHelper {

    public int getPressedColor(int theColor) {
        return BitmapDrawableUtility.getPressedColor(theColor);
    }

    public Drawable getDrawable(Context context, String drawable, QMQuickEvent mQuickEvent) {
        return DrawableUtility.getDrawable(context, drawable, mQuickEvent);
    }

    /**
     * Returns the same drawable it was given.
     */
    public Drawable styleDrawable(Drawable mutable, int color) {
        BitmapDrawableUtility.styleDrawable(mutable, color);
        return mutable;
    }

}
