/*
 * Module for classes that need only database-manager bindings: the available and container
 * language screens, DataUpdateEventReceiverDBSwapListener and DatabaseManagerAccessor. It adds no
 * providers of its own. Every binding comes from QMDatabaseManagerBaseModule, and since the module
 * is complete, a gap there is reported.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.languages.AvailableLanguagesFragmentActivity;
import com.dralatix.conference.languages.AvailableLanguagesListFragment;
import com.dralatix.conference.languages.ContainerLanguagesFragment;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.data.DatabaseManagerAccessor;

import dagger.Module;

@Module(
        includes = {
                QMDatabaseManagerBaseModule.class
        },
        injects = {
                AvailableLanguagesFragmentActivity.class,
                AvailableLanguagesListFragment.class,
                ContainerLanguagesFragmentActivity.class,
                ContainerLanguagesFragment.class,
                DataUpdateEventReceiverDBSwapListener.class,
                DatabaseManagerAccessor.class

        }
)
public class DatabaseOnlyDaggerModule {
}
