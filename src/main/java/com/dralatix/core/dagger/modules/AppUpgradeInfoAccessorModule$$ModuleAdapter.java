/*
 * Describes AppUpgradeInfoAccessorModule to the Dagger runtime: it injects
 * ContainerMainFragmentActivity, includes four modules and contributes one binding. That binding
 * serves AppUpgradeInfoAccessor by resolving the AppUpgrade binding in attach and passing its
 * instance to provideAppUpgradeInfoAccessor in get. Both keys therefore yield the same object for
 * a given AppUpgrade instance.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeInfoAccessor;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class AppUpgradeInfoAccessorModule$$ModuleAdapter extends ModuleAdapter<AppUpgradeInfoAccessorModule> {
  private static final String[] INJECTS = { "members/com.dralatix.snap.ContainerMainFragmentActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * The bindings of the four included modules join this module's graph. With complete set to true
   * below, AppUpgrade and every other dependency must resolve within this set.
   */
  private static final Class<?>[] INCLUDES = { BasicContextManagerModule.class, BasicInjectorModule.class, MultiEventDeepManagerModule.class, MultiEventManagerModule.class, };

  public AppUpgradeInfoAccessorModule$$ModuleAdapter() {
    super(AppUpgradeInfoAccessorModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, true /* complete */, false /* library */);
  }

  @Override public AppUpgradeInfoAccessorModule newModule() {
    return new AppUpgradeInfoAccessorModule();
  }

  @Override public void getBindings(BindingsGroup bindings, AppUpgradeInfoAccessorModule module) {
    bindings.contributeProvidesBinding("com.dralatix.core.upgrade.AppUpgradeInfoAccessor", new ProvideAppUpgradeInfoAccessorProvidesAdapter(module));
  }

  public static final class ProvideAppUpgradeInfoAccessorProvidesAdapter extends ProvidesBinding<AppUpgradeInfoAccessor> implements Provider<AppUpgradeInfoAccessor> {
    private final AppUpgradeInfoAccessorModule module;
    private Binding<AppUpgrade> appUpgrade;

    public ProvideAppUpgradeInfoAccessorProvidesAdapter(AppUpgradeInfoAccessorModule module) {
      // The false flag gives no singleton scope; whether the same AppUpgrade comes back depends on
      // that binding's own scope.
      super("com.dralatix.core.upgrade.AppUpgradeInfoAccessor", false, "com.dralatix.core.dagger.modules.AppUpgradeInfoAccessorModule", "provideAppUpgradeInfoAccessor");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      appUpgrade = (Binding<AppUpgrade>) linker.requestBinding("com.dralatix.core.upgrade.AppUpgrade", AppUpgradeInfoAccessorModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declared as a get dependency so the graph links AppUpgrade before get() is called.
      getBindings.add(appUpgrade);
    }

    @Override public AppUpgradeInfoAccessor get() {
      return module.provideAppUpgradeInfoAccessor(appUpgrade.get());
    }
  }
}
