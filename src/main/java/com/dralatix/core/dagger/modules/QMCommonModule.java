/*
 * Binds QMCommonActions to QMCommonActionsImpl and lets the graph member-inject QMCommonAccessor,
 * with shared-preference bindings coming from the included module.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.qmactivity.QMCommonAccessor;
import com.dralatix.qmactivity.QMCommonActions;
import com.dralatix.qmactivity.QMCommonActionsImpl;

import dagger.Module;
import dagger.Provides;

@Module(includes = QMSharedPreferenceManagerBaseModule.class,
        injects = QMCommonAccessor.class)
public class QMCommonModule {

    @Provides
    public QMCommonActions provideQMCommonActions(QMCommonActionsImpl qmCommonActions) {
        return qmCommonActions;
    }
}
