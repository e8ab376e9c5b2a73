/*
 * Dagger binding that builds a QMCommonActionsImpl through its constructor. attach must run first:
 * it asks the Linker for the QMSharedPreferenceManager binding. getDependencies reports that
 * binding so the graph links it, and each get call asks it for an instance and passes that to a
 * new object.
 */
package com.dralatix.qmactivity;

import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QMCommonActionsImpl$$InjectAdapter extends Binding<QMCommonActionsImpl>
    implements Provider<QMCommonActionsImpl> {
  private Binding<QMSharedPreferenceManager> spManager;

  public QMCommonActionsImpl$$InjectAdapter() {
    // The arguments are the provided key, the members-injection key, and false, which marks the
    // binding as not a singleton.
    super("com.dralatix.qmactivity.QMCommonActionsImpl", "members/com.dralatix.qmactivity.QMCommonActionsImpl", false, QMCommonActionsImpl.class);
  }

  @Override public void attach(Linker linker) {
    spManager = (Binding<QMSharedPreferenceManager>)linker.requestBinding("com.dralatix.utility.QMSharedPreferenceManager", QMCommonActionsImpl.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(spManager);
  }

  @Override public QMCommonActionsImpl get() {
    QMCommonActionsImpl result = new QMCommonActionsImpl(spManager.get());
    return result;
  }
}
