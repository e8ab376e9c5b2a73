/*
 * Fills the injected members of QMContainerComponent for the dagger object graph. attach looks up
 * a binding for QMMultiEventManager and the members binding of QMComponentBase, and
 * getDependencies reports both. injectMembers sets mMultiEventManager and then runs the parent
 * class's member injection on the same object. attach must run before injectMembers, since both
 * bindings are null until then.
 */
package com.dralatix.core.conference.container;

import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMContainerComponent$$InjectAdapter extends Binding<QMContainerComponent> implements MembersInjector<QMContainerComponent> {
  private Binding<QMMultiEventManager> mMultiEventManager;
  private Binding<QMComponentBase> supertype;

  public QMContainerComponent$$InjectAdapter() {
    // Only a members key is given, with no provide key, so this binding injects fields of existing
    // instances rather than creating them.
    super(null, "members/com.dralatix.core.conference.container.QMContainerComponent", false, QMContainerComponent.class);
  }

  @Override
  public void attach(Linker linker) {
    mMultiEventManager = (Binding<QMMultiEventManager>)linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", QMContainerComponent.class, getClass().getClassLoader());
    supertype = (Binding<QMComponentBase>)linker.requestBinding("members/com.dralatix.quickstart.configuration.QMComponentBase", QMContainerComponent.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mMultiEventManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(QMContainerComponent object) {
    object.mMultiEventManager = mMultiEventManager.get();
    supertype.injectMembers(object);
  }

}
