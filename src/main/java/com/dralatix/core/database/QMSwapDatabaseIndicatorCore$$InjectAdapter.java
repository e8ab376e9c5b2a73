/*
 * Dagger binding that builds QMSwapDatabaseIndicatorCore. attach() must run first to resolve the
 * Context binding through the Linker. getDependencies() then reports that Context binding to the
 * graph, and get() constructs a new instance from it on every call.
 */
package com.dralatix.core.database;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link QMSwapDatabaseIndicatorCore}'s constructor.
 *
 * @see QMSwapDatabaseIndicatorCore
 */
public final class QMSwapDatabaseIndicatorCore$$InjectAdapter extends Binding<QMSwapDatabaseIndicatorCore> implements Provider<QMSwapDatabaseIndicatorCore> {
  private  Binding<Context> context;
 
  public QMSwapDatabaseIndicatorCore$$InjectAdapter() {
    // The first key is the provide key and the second is the members-injection key; false marks
    // the binding as not a singleton.
    super("com.dralatix.core.database.QMSwapDatabaseIndicatorCore",
        "members/com.dralatix.core.database.QMSwapDatabaseIndicatorCore",
        false, QMSwapDatabaseIndicatorCore.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", QMSwapDatabaseIndicatorCore.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @SuppressWarnings("unchecked")
  @Override public QMSwapDatabaseIndicatorCore get() {
    QMSwapDatabaseIndicatorCore result = new QMSwapDatabaseIndicatorCore(context.get());
    return result;
  }

}
