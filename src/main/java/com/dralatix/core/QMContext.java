/*
 * Holds an app id and treats two contexts as equal only when both carry the same non-empty app id.
 */
package com.dralatix.core;

import android.text.TextUtils;

public class QMContext {

    private String mAppId;

    public QMContext(){}

    public QMContext(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof QMContext))
            return false;

        QMContext qmContext = (QMContext)o;

        // A null or empty app id on either side means not equal, so two contexts without ids never
        // match, whatever else they share.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(qmContext.getAppId())) {
            return false;
        }
            if (mAppId.equals(qmContext.getAppId()))
                return true;
            else
                return (super.equals(o));
    }

    @Override
    public int hashCode() {
        return mAppId == null ? 0 : mAppId.hashCode();
    }
}
