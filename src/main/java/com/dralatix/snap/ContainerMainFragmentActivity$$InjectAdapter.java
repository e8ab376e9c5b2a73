/*
 * Lets Dagger inject a ContainerMainFragmentActivity. attach requests bindings for the multi-event
 * manager, the app upgrade info accessor and the members injector of QMToolbarFragmentActivity,
 * and getDependencies reports all three as members dependencies. injectMembers sets the activity's
 * two own fields, then hands the same object to the superclass injector so inherited injected
 * fields are filled too. Both injected fields must be visible to this class in the same package.
 */
package com.dralatix.snap;

import com.dralatix.core.upgrade.AppUpgradeInfoAccessor;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContainerMainFragmentActivity$$InjectAdapter extends Binding<ContainerMainFragmentActivity> implements Provider<ContainerMainFragmentActivity>, MembersInjector<ContainerMainFragmentActivity> {
  private Binding<QMMultiEventManager> multiEventManager;
  private Binding<AppUpgradeInfoAccessor> mAppUpgradeInfoAccessor;
  private Binding<QMToolbarFragmentActivity> supertype;

  public ContainerMainFragmentActivity$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so get creates a new activity
    // object on every call.
    super("com.dralatix.snap.ContainerMainFragmentActivity", "members/com.dralatix.snap.ContainerMainFragmentActivity", false, ContainerMainFragmentActivity.class);
  }

  @Override public void attach(Linker linker) {
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", ContainerMainFragmentActivity.class, getClass().getClassLoader());
    mAppUpgradeInfoAccessor = (Binding<AppUpgradeInfoAccessor>) linker.requestBinding("com.dralatix.core.upgrade.AppUpgradeInfoAccessor", ContainerMainFragmentActivity.class, getClass().getClassLoader());
    // The members key requests only the superclass's field injector, not a way to construct it, so
    // inherited fields can be filled on an object created elsewhere.
    supertype = (Binding<QMToolbarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity", ContainerMainFragmentActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(multiEventManager);
    injectMembersBindings.add(mAppUpgradeInfoAccessor);
    // All three bindings are listed as members dependencies because they fill fields; none is a
    // constructor argument.
    injectMembersBindings.add(supertype);
  }

  @Override public ContainerMainFragmentActivity get() {
    ContainerMainFragmentActivity result = new ContainerMainFragmentActivity();
    // The object is built directly with its no-argument constructor, then gets the same injection
    // as an existing instance.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ContainerMainFragmentActivity object) {
    object.multiEventManager = multiEventManager.get();
    object.mAppUpgradeInfoAccessor = mAppUpgradeInfoAccessor.get();
    // Runs after this class's own fields are set; every binding field is null until attach has
    // run, so injection must follow linking.
    supertype.injectMembers(object);
  }
}
