/*
 * Base fragment for a screen showing one QMObject, held in mDetailObject, which onDestroy
 * invalidates before the superclass tears the fragment down.
 */
package com.dralatix.qmactivity.details;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;

public abstract class QMDetailsFragment extends QMFragment {

    protected QMObject mDetailObject;

    @Override
    public void onStart() {
        super.onStart();
        if (mDetailObject == null) {
        }
    }

    @Override
    public void onDestroy() {
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
        super.onDestroy();
    }

    @Override
    protected void styleViews() {

    }
}
