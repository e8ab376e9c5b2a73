/*
 * Binds the Notifier interface to NotifierImpl for any graph that includes this module, leaving
 * NotifierImpl to be built by its own binding.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;

import dagger.Module;
import dagger.Provides;

@Module(complete = false, library = true, includes = {
        BasicContextManagerModule.class
})
public class NotifierBaseModule {

    @Provides
    Notifier provideNotifier(NotifierImpl notifier) {
        return notifier;
    }
}
