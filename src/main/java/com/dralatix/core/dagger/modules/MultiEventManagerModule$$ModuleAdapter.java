/*
 * Registers MultiEventManagerModule with a Dagger 1 object graph. The adapter lists the
 * activities, components, services and receivers whose members the graph may inject, creates the
 * module, and contributes one binding for QMMultiEventManager. That binding has no dependencies,
 * so it needs no attach step. Being unscoped, its get() calls the module's provider method again
 * on each injection.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager for Modules and it's corresponding {@link dagger.internal.Binding}s.
 */
public final class MultiEventManagerModule$$ModuleAdapter extends ModuleAdapter<com.dralatix.core.dagger.modules.MultiEventManagerModule> {
  /**
   * Each entry is a members-injection key. A class that is not listed cannot be injected from a
   * graph built on this module, so this list must follow the module's injects attribute.
   */
  private static final String[] INJECTS = { "members/com.dralatix.conference.start.AppStartupFlowActivity", "members/com.dralatix.conference.logon.view.LogonFragmentActivity", "members/com.dralatix.conference.start.MainDrawerActivity", "members/com.dralatix.conference.start.MainEventActivity", "members/com.dralatix.qmactivity.MultiEventManagerAccessor", "members/com.dralatix.core.conference.container.QMContainerComponent", "members/com.dralatix.core.tools.log.QMContextLogBuilder", "members/com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent", "members/com.dralatix.conference.pushmessaging.QMPushMessagingComponent", "members/com.dralatix.conference.core.user.QMUserManagerCore", "members/com.dralatix.receiver.ScreenReceiver", "members/com.dralatix.snap.SingleEventFragmentActivity", "members/com.dralatix.quickstart.service.ContainerQuickEventDownloadService", "members/com.dralatix.conference.SplashSnapEventLoadingActivity", "members/com.dralatix.conference.start.ContainerStartupDeltaDBUpdateActivity", "members/com.dralatix.conference.surveys.service.SurveyCallbackReceiver", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * With no includes and complete=true, every dependency of the listed classes must be bound by
   * this module alone.
   */
  private static final Class<?>[] INCLUDES = { };

  public MultiEventManagerModule$$ModuleAdapter() {
    super(com.dralatix.core.dagger.modules.MultiEventManagerModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override public MultiEventManagerModule newModule() {
    return new MultiEventManagerModule();
  }

  @Override public void getBindings(BindingsGroup map, com.dralatix.core.dagger.modules.MultiEventManagerModule module) {
    // Any request for QMMultiEventManager in the graph reaches this adapter through this key
    // string.
    map.contributeProvidesBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", new ProvideMultiEventManagerProvidesAdapter(module));
  }

  public static final class ProvideMultiEventManagerProvidesAdapter extends ProvidesBinding<QMMultiEventManager> implements Provider<QMMultiEventManager> {
    private final MultiEventManagerModule module;

    public ProvideMultiEventManagerProvidesAdapter(MultiEventManagerModule module) {
      // The module and method names let Dagger identify this provider in error messages. false
      // keeps the binding unscoped.
      super("com.dralatix.quickstart.configuration.QMMultiEventManager", false, "com.dralatix.core.dagger.modules.MultiEventManagerModule", "provideMultiEventManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public QMMultiEventManager get() {
      return module.provideMultiEventManager();
    }
  }
}
