package com.dralatix.utility.picasso;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Starts Picasso image requests. An empty path starts a request without an image, which only shows
 * the placeholder; a plain file path is loaded as a file.
 */
public class QPicLoader {

    private final Picasso mPicasso;

    public QPicLoader(Picasso picasso) {
        mPicasso = picasso;
    }

    public QPicRequestCreator load(String path) {
        if (TextUtils.isEmpty(path) || path.trim().length() == 0) {
            return new QPicRequestCreator(mPicasso.load((String) null));
        }
        if (path.startsWith("/")) {
            return new QPicRequestCreator(mPicasso.load(new File(path)));
        }
        return new QPicRequestCreator(mPicasso.load(path));
    }

    public QPicRequestCreator load(Uri uri) {
        return new QPicRequestCreator(mPicasso.load(uri));
    }

    public QPicRequestCreator load(int resourceId) {
        if (resourceId == 0) {
            return new QPicRequestCreator(mPicasso.load((Uri) null));
        }
        return new QPicRequestCreator(mPicasso.load(resourceId));
    }

    public void cancelRequest(ImageView view) {
        mPicasso.cancelRequest(view);
    }
}
