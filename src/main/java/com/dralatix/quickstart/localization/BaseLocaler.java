package com.dralatix.quickstart.localization;

import com.dralatix.core.QMContext;

/**
 * Base helper class for getting and setting custom locale strings.
 * <p/>
 * See {@link L} for more information
 */
public abstract class BaseLocaler implements Localer {

    @SuppressWarnings("unused")
    private QMContext qmContext;

    public BaseLocaler(QMContext qmContext) {
        this.qmContext = qmContext;
    }
}
