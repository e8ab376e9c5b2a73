/*
 * Describes AppUpgradeInfoManagerModule to the Dagger runtime: ApplicationInitialLoadActivity as
 * its injection target, four included modules and a single provides binding. That binding answers
 * AppUpgradeInfoManager requests by resolving AppUpgrade in attach. In get it hands the instance
 * to provideAppUpgradeInfoManager, which returns it unchanged.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeInfoManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class AppUpgradeInfoManagerModule$$ModuleAdapter extends ModuleAdapter<AppUpgradeInfoManagerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.conference.ApplicationInitialLoadActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { BasicContextManagerModule.class, BasicInjectorModule.class, MultiEventDeepManagerModule.class, MultiEventManagerModule.class, };

  public AppUpgradeInfoManagerModule$$ModuleAdapter() {
    // complete is true, so AppUpgrade and any other dependency must resolve from this module and
    // the four includes. library is false, so unused bindings are flagged at validation.
    super(AppUpgradeInfoManagerModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, true /* complete */, false /* library */);
  }

  @Override public AppUpgradeInfoManagerModule newModule() {
    return new AppUpgradeInfoManagerModule();
  }

  @Override public void getBindings(BindingsGroup bindings, AppUpgradeInfoManagerModule module) {
    // Keyed by the unqualified AppUpgradeInfoManager type name.
    bindings.contributeProvidesBinding("com.dralatix.core.upgrade.AppUpgradeInfoManager", new ProvideAppUpgradeInfoManagerProvidesAdapter(module));
  }

  public static final class ProvideAppUpgradeInfoManagerProvidesAdapter extends ProvidesBinding<AppUpgradeInfoManager> implements Provider<AppUpgradeInfoManager> {
    private final AppUpgradeInfoManagerModule module;
    private Binding<AppUpgrade> appUpgrade;

    public ProvideAppUpgradeInfoManagerProvidesAdapter(AppUpgradeInfoManagerModule module) {
      // No singleton scope: each get() calls the module method, passing whatever the AppUpgrade
      // binding yields.
      super("com.dralatix.core.upgrade.AppUpgradeInfoManager", false, "com.dralatix.core.dagger.modules.AppUpgradeInfoManagerModule", "provideAppUpgradeInfoManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      appUpgrade = (Binding<AppUpgrade>) linker.requestBinding("com.dralatix.core.upgrade.AppUpgrade", AppUpgradeInfoManagerModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Registered as a get dependency so the linker attaches AppUpgrade before get() runs.
      getBindings.add(appUpgrade);
    }

    @Override public AppUpgradeInfoManager get() {
      return module.provideAppUpgradeInfoManager(appUpgrade.get());
    }
  }
}
