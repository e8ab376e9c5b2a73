/*
 * Holds a QMCommonActions instance that the given Dagger injector fills during construction, and
 * returns it.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.dagger.Injector;

import javax.inject.Inject;

public class QMCommonAccessor {

    @Inject
    QMCommonActions mQMCommon;

    public QMCommonAccessor(Injector injector) {
        injector.inject(this);
    }

    public QMCommonActions getQMCommon() {
        return mQMCommon;
    }

}
