/*
 * Registers NotifierModule with a Dagger 1 graph as a complete module with no getBindings
 * override, since the module has no provider methods; it only names classes to member-inject and
 * includes two modules whose bindings serve them.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

public final class NotifierModule$$ModuleAdapter extends ModuleAdapter<NotifierModule> {
  /**
   * Must stay in step with the module annotation's injects list.
   */
  private static final String[] INJECTS = {
      "members/com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverSnackbarNotifier",
      "members/com.dralatix.push.GCMIntentService",
      "members/com.dralatix.conference.messaging.QMMessagingComponent",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
      NotifierBaseModule.class,
      MultiEventManagerModule.class,
  };

  public NotifierModule$$ModuleAdapter() {
    super(NotifierModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public NotifierModule newModule() {
    return new NotifierModule();
  }
}
