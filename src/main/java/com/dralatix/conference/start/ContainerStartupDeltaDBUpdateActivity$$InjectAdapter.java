/*
 * Provides a Dagger binding for ContainerStartupDeltaDBUpdateActivity that injects its own
 * QMMultiEventManager field and then delegates to the members binding of QMToolbarFragmentActivity
 * for the inherited fields. attach looks up both bindings, getDependencies lists both as
 * member-injection dependencies, and get constructs the activity and injects it before returning
 * it.
 */
package com.dralatix.conference.start;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContainerStartupDeltaDBUpdateActivity$$InjectAdapter extends Binding<ContainerStartupDeltaDBUpdateActivity> implements Provider<ContainerStartupDeltaDBUpdateActivity>, MembersInjector<ContainerStartupDeltaDBUpdateActivity> {
  private Binding<QMMultiEventManager> multiEventManager;
  /**
   * Members binding of the parent activity class, used to fill fields declared in
   * QMToolbarFragmentActivity.
   */
  private Binding<QMToolbarFragmentActivity> supertype;

  public ContainerStartupDeltaDBUpdateActivity$$InjectAdapter() {
    super("com.dralatix.conference.start.ContainerStartupDeltaDBUpdateActivity", "members/com.dralatix.conference.start.ContainerStartupDeltaDBUpdateActivity", false, ContainerStartupDeltaDBUpdateActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", ContainerStartupDeltaDBUpdateActivity.class, getClass().getClassLoader());
    // The "members/" key asks for the parent class's member-injection binding rather than a
    // binding that constructs the parent class.
    supertype = (Binding<QMToolbarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity", ContainerStartupDeltaDBUpdateActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(multiEventManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContainerStartupDeltaDBUpdateActivity get() {
    ContainerStartupDeltaDBUpdateActivity result = new ContainerStartupDeltaDBUpdateActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContainerStartupDeltaDBUpdateActivity object) {
    // The subclass's own field is set first, then the parent binding fills the inherited fields on
    // the same object.
    object.multiEventManager = multiEventManager.get();
    supertype.injectMembers(object);
  }

}
