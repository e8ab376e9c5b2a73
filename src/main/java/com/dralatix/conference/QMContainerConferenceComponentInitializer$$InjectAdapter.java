/*
 * Lets the injection graph supply QMContainerConferenceComponentInitializer, not as a singleton.
 * attach resolves the container-qualified QMComponentFactory binding and the superclass's members
 * binding, and getDependencies reports both. get calls the no-argument constructor and then
 * injectMembers, which sets the subclass field and then the inherited fields.
 */
package com.dralatix.conference;

import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.configuration.QMContainerComponentInitializerCore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QMContainerConferenceComponentInitializer$$InjectAdapter extends Binding<QMContainerConferenceComponentInitializer> implements Provider<QMContainerConferenceComponentInitializer>, MembersInjector<QMContainerConferenceComponentInitializer> {
  private Binding<QMComponentFactory> mComponentRegistry;
  private Binding<QMContainerComponentInitializerCore> supertype;

  public QMContainerConferenceComponentInitializer$$InjectAdapter() {
    // The false flag means each call to get builds a new instance.
    super("com.dralatix.conference.QMContainerConferenceComponentInitializer", "members/com.dralatix.conference.QMContainerConferenceComponentInitializer", false, QMContainerConferenceComponentInitializer.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key places the @ForContainer qualifier before the type name, so only a binding declared
    // with that qualifier satisfies it.
    mComponentRegistry = (Binding<QMComponentFactory>)linker.requestBinding("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", QMContainerConferenceComponentInitializer.class, getClass().getClassLoader());
    // Requests only field injection for QMContainerComponentInitializerCore, under its members/
    // key.
    supertype = (Binding<QMContainerComponentInitializerCore>)linker.requestBinding("members/com.dralatix.core.configuration.QMContainerComponentInitializerCore", QMContainerConferenceComponentInitializer.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mComponentRegistry);
    injectMembersBindings.add(supertype);
  }

  @Override
  public QMContainerConferenceComponentInitializer get() {
    // Built with the public no-argument constructor, because the class has no @Inject constructor.
    QMContainerConferenceComponentInitializer result = new QMContainerConferenceComponentInitializer();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QMContainerConferenceComponentInitializer object) {
    // The subclass field is set before the superclass fields are injected. Both bindings must have
    // been attached first, or these calls hit null.
    object.mComponentRegistry = mComponentRegistry.get();
    supertype.injectMembers(object);
  }
}
