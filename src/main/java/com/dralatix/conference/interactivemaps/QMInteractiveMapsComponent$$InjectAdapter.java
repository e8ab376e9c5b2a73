/*
 * Performs field injection for the maps component: attach obtains two bindings from the linker,
 * getDependencies reports them, and injectMembers copies the event manager into the component
 * before handing the same object to the base class's member injector. attach must run before
 * injectMembers, or both bindings are still null.
 */
package com.dralatix.conference.interactivemaps;

import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the members of {@link QMInteractiveMapsComponent}
 * and then those of its supertype.
 */
public final class QMInteractiveMapsComponent$$InjectAdapter extends Binding<QMInteractiveMapsComponent>
    implements MembersInjector<QMInteractiveMapsComponent> {
  private Binding<QMMultiEventManager> multiEventManager;
  private Binding<QMComponentBase> supertype;

  public QMInteractiveMapsComponent$$InjectAdapter() {
    // Keyed as a members binding with no provide key, so it injects fields into an existing
    // instance rather than creating one.
    super(null, "members/com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent", false, QMInteractiveMapsComponent.class);
  }

  @Override public void attach(Linker linker) {
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", QMInteractiveMapsComponent.class, getClass().getClassLoader());
    // The supertype is requested by its members key, so only QMComponentBase's field injections
    // are chained, not its construction.
    supertype = (Binding<QMComponentBase>) linker.requestBinding("members/com.dralatix.quickstart.configuration.QMComponentBase", QMInteractiveMapsComponent.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are listed as member-injection dependencies so the linker resolves them together with
    // this binding.
    injectMembersBindings.add(multiEventManager);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(QMInteractiveMapsComponent object) {
    object.multiEventManager = multiEventManager.get();
    supertype.injectMembers(object);
  }

}
