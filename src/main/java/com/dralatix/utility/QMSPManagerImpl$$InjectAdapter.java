/*
 * Dagger binding that supplies QMSPManagerImpl: attach looks up the Context binding through the
 * linker, getDependencies reports it to the graph, and get builds a fresh instance from the
 * resolved Context each time it is called.
 */
package com.dralatix.utility;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QMSPManagerImpl$$InjectAdapter extends Binding<QMSPManagerImpl> implements Provider<QMSPManagerImpl> {
  private Binding<Context> context;

  public QMSPManagerImpl$$InjectAdapter() {
    super("com.dralatix.utility.QMSPManagerImpl", "members/com.dralatix.utility.QMSPManagerImpl", false, QMSPManagerImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Must run before get, which dereferences this field.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", QMSPManagerImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public QMSPManagerImpl get() {
    QMSPManagerImpl result = new QMSPManagerImpl(context.get());
    return result;
  }
}
