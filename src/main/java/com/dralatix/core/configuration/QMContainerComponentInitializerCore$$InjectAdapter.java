/*
 * Dagger binding for QMContainerComponentInitializerCore. It builds instances with the no-argument
 * constructor and fills the protected mComponentRegistry field from the QMComponentFactory bound
 * under the ForContainer qualifier. attach must run before get or injectMembers, since attach
 * resolves that factory binding.
 */
package com.dralatix.core.configuration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QMContainerComponentInitializerCore$$InjectAdapter extends Binding<QMContainerComponentInitializerCore> implements Provider<QMContainerComponentInitializerCore>, MembersInjector<QMContainerComponentInitializerCore> {
  private Binding<QMComponentFactory> mComponentRegistry;

  public QMContainerComponentInitializerCore$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get() returns a new instance.
    super("com.dralatix.core.configuration.QMContainerComponentInitializerCore", "members/com.dralatix.core.configuration.QMContainerComponentInitializerCore", false, QMContainerComponentInitializerCore.class);
  }

  @Override public void attach(Linker linker) {
    mComponentRegistry = (Binding<QMComponentFactory>) linker.requestBinding("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", QMContainerComponentInitializerCore.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency because the factory is set on a field, not passed
    // to a constructor.
    injectMembersBindings.add(mComponentRegistry);
  }

  @Override public QMContainerComponentInitializerCore get() {
    QMContainerComponentInitializerCore result = new QMContainerComponentInitializerCore();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(QMContainerComponentInitializerCore object) {
    object.mComponentRegistry = mComponentRegistry.get();
  }
}
