/*
 * Links and performs field injection for QMContainerQuickEventImpl. attach asks the linker for two
 * bindings: the ForContainer-qualified QMComponentFactory, and the members binding of
 * QMQuickEventBase. getDependencies reports both as member-injection dependencies. injectMembers
 * then sets the factory field and lets the superclass binding fill the inherited fields.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.configuration.QMComponentFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMContainerQuickEventImpl$$InjectAdapter extends Binding<QMContainerQuickEventImpl> implements MembersInjector<QMContainerQuickEventImpl> {
  private Binding<QMComponentFactory> QPComponentFactory;
  private Binding<QMQuickEventBase> supertype;

  public QMContainerQuickEventImpl$$InjectAdapter() {
    // A null provide key means this binding can only inject members into an existing object; it
    // cannot create instances. It is registered under the members key and is not a singleton.
    super(null, "members/com.dralatix.quickstart.configuration.QMContainerQuickEventImpl", false, QMContainerQuickEventImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key string carries the ForContainer qualifier, so it only matches a QMComponentFactory
    // provided with that same qualifier.
    QPComponentFactory = (Binding<QMComponentFactory>) linker.requestBinding("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", QMContainerQuickEventImpl.class, getClass().getClassLoader());
    supertype = (Binding<QMQuickEventBase>) linker.requestBinding("members/com.dralatix.quickstart.configuration.QMQuickEventBase", QMContainerQuickEventImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(QPComponentFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(QMContainerQuickEventImpl object) {
    // The own field is set first; then the QMQuickEventBase binding injects the inherited fields.
    object.QPComponentFactory = QPComponentFactory.get();
    supertype.injectMembers(object);
  }

}
