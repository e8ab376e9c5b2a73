/*
 * Forwards chained options to one Picasso RequestCreator and starts its load in into; each option
 * setter returns the same wrapper, so all calls act on one request.
 */
package com.dralatix.utility.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

/**
 * One Picasso image request. A placeholder resource 0 or a null transformation means none.
 */
public class QPicRequestCreator {

    private final RequestCreator mRequestCreator;

    QPicRequestCreator(RequestCreator requestCreator) {
        mRequestCreator = requestCreator;
    }

    public QPicRequestCreator placeholder(int placeholderResId) {
        // Skipping 0 keeps any placeholder set earlier in place.
        if (placeholderResId != 0) {
            mRequestCreator.placeholder(placeholderResId);
        }
        return this;
    }

    public QPicRequestCreator placeholder(Drawable placeholderDrawable) {
        // A null drawable likewise leaves the request's placeholder as it was.
        if (placeholderDrawable != null) {
            mRequestCreator.placeholder(placeholderDrawable);
        }
        return this;
    }

    public QPicRequestCreator transform(Transformation transformation) {
        // Null is dropped here, so callers can pass an optional transformation straight through.
        if (transformation != null) {
            mRequestCreator.transform(transformation);
        }
        return this;
    }

    public void into(ImageView target) {
        mRequestCreator.into(target);
    }

    public void into(ImageView target, Callback callback) {
        mRequestCreator.into(target, callback);
    }

    /**
     * A Target receives the loaded bitmap itself instead of an ImageView.
     */
    public void into(Target target) {
        mRequestCreator.into(target);
    }
}
