/*
 * Supplies the QMContext and the locale accessor.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

public interface QMContextProvider {

    public QMContext getQMContext();

    public QMLocaleAccessor getQMLocaleAccessor();

}
