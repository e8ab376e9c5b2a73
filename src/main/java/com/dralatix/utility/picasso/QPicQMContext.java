package com.dralatix.utility.picasso;

import android.content.Context;

/**
 * Gives the image loader of one quick event.
 */
public interface QPicQMContext {

    QPicLoader with(Context context);

}
