/*
 * Lets the injection graph supply QMContainerComponentRegistryFactory as a singleton. attach
 * obtains the members-only binding of the base container registry class, and getDependencies
 * reports it as a members-injection dependency. get builds the instance through its @Inject
 * constructor, and injectMembers then fills only the inherited fields through that binding.
 */
package com.dralatix.conference;

import com.dralatix.core.configuration.QMContainerComponentBaseRegistryFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QMContainerComponentRegistryFactory$$InjectAdapter extends Binding<QMContainerComponentRegistryFactory> implements Provider<QMContainerComponentRegistryFactory>, MembersInjector<QMContainerComponentRegistryFactory> {
  private Binding<QMContainerComponentBaseRegistryFactory> supertype;

  public QMContainerComponentRegistryFactory$$InjectAdapter() {
    // The third argument true marks this binding as a singleton, which matches the class's
    // @Singleton annotation.
    super("com.dralatix.conference.QMContainerComponentRegistryFactory", "members/com.dralatix.conference.QMContainerComponentRegistryFactory", true, QMContainerComponentRegistryFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // Requests field injection of QMContainerComponentBaseRegistryFactory under its members/ key,
    // with the same trailing flags as the other supertype requests.
    supertype = (Binding<QMContainerComponentBaseRegistryFactory>)linker.requestBinding("members/com.dralatix.core.configuration.QMContainerComponentBaseRegistryFactory", QMContainerComponentRegistryFactory.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public QMContainerComponentRegistryFactory get() {
    QMContainerComponentRegistryFactory result = new QMContainerComponentRegistryFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QMContainerComponentRegistryFactory object) {
    // No subclass fields exist, so injection is delegated entirely to the superclass binding.
    supertype.injectMembers(object);
  }
}
