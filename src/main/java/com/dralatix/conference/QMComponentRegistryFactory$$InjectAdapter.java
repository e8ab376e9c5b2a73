/*
 * Lets the injection graph supply QMComponentRegistryFactory as a singleton, since the constructor
 * flag is true. get calls the @Inject constructor and then injectMembers. Because the subclass
 * declares no injected fields of its own, field injection is delegated entirely to the
 * superclass's members binding obtained in attach.
 */
package com.dralatix.conference;

import com.dralatix.core.configuration.QMComponentBaseRegistryFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QMComponentRegistryFactory$$InjectAdapter extends Binding<QMComponentRegistryFactory> implements Provider<QMComponentRegistryFactory>, MembersInjector<QMComponentRegistryFactory> {
  private Binding<QMComponentBaseRegistryFactory> supertype;

  public QMComponentRegistryFactory$$InjectAdapter() {
    super("com.dralatix.conference.QMComponentRegistryFactory", "members/com.dralatix.conference.QMComponentRegistryFactory", true, QMComponentRegistryFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // The members/ prefix asks only for the superclass's field injection, not for constructing it.
    // The trailing false and true flags are the same ones used for every supertype request in this
    // package.
    supertype = (Binding<QMComponentBaseRegistryFactory>)linker.requestBinding("members/com.dralatix.core.configuration.QMComponentBaseRegistryFactory", QMComponentRegistryFactory.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public QMComponentRegistryFactory get() {
    QMComponentRegistryFactory result = new QMComponentRegistryFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QMComponentRegistryFactory object) {
    // Only the superclass fields are filled, and supertype is null until attach has run.
    supertype.injectMembers(object);
  }
}
