/*
 * Dagger binding that fills the injectable QMMultiEventManager field of QMUserManagerCore. attach
 * must run first, asking the linker for that binding by its key. getDependencies then reports it
 * as a members dependency, and injectMembers copies its current instance into the object's field.
 */
package com.dralatix.conference.core.user;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMUserManagerCore$$InjectAdapter extends Binding<QMUserManagerCore> implements MembersInjector<QMUserManagerCore> {
  private Binding<QMMultiEventManager> mMultiEventManager;

  public QMUserManagerCore$$InjectAdapter() {
    // Members-only binding: there is no provides key, and it is not a singleton.
    super(null, "members/com.dralatix.conference.core.user.QMUserManagerCore", false, QMUserManagerCore.class);
  }

  @Override
  public void attach(Linker linker) {
    mMultiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", QMUserManagerCore.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mMultiEventManager);
  }

  @Override
  public void injectMembers(QMUserManagerCore object) {
    object.mMultiEventManager = mMultiEventManager.get();
  }

}
