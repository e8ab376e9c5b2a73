/*
 * Lets the injection graph supply ApplicationInitialLoadActivity and fill its two @Inject fields.
 * attach looks up the bindings for AppUpgradeInfoManager and QMMultiEventManager by their key
 * strings, and getDependencies reports them as members-injection dependencies. injectMembers
 * copies each binding's current instance into the matching field. get constructs a new activity
 * and then injects it, so attach must have run before either method is used.
 */
package com.dralatix.conference;

import com.dralatix.core.upgrade.AppUpgradeInfoManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationInitialLoadActivity$$InjectAdapter extends Binding<ApplicationInitialLoadActivity> implements Provider<ApplicationInitialLoadActivity>, MembersInjector<ApplicationInitialLoadActivity> {
  private Binding<AppUpgradeInfoManager> mAppUpgrade;
  private Binding<QMMultiEventManager> multiEventManager;

  public ApplicationInitialLoadActivity$$InjectAdapter() {
    // Registers the provide key and the members/ key, with the singleton flag false and the
    // activity class as the requirer.
    super("com.dralatix.conference.ApplicationInitialLoadActivity", "members/com.dralatix.conference.ApplicationInitialLoadActivity", false, ApplicationInitialLoadActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names and must match exactly what the modules bind, or linking
    // fails.
    mAppUpgrade = (Binding<AppUpgradeInfoManager>)linker.requestBinding("com.dralatix.core.upgrade.AppUpgradeInfoManager", ApplicationInitialLoadActivity.class, getClass().getClassLoader());
    multiEventManager = (Binding<QMMultiEventManager>)linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", ApplicationInitialLoadActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mAppUpgrade);
    injectMembersBindings.add(multiEventManager);
  }

  @Override
  public ApplicationInitialLoadActivity get() {
    ApplicationInitialLoadActivity result = new ApplicationInitialLoadActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApplicationInitialLoadActivity object) {
    // Assigns the package-visible fields directly; both bindings are null until attach has run.
    object.mAppUpgrade = mAppUpgrade.get();
    object.multiEventManager = multiEventManager.get();
  }
}
