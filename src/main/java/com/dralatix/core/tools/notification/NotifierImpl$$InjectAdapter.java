/*
 * Dagger binding that constructs NotifierImpl. attach resolves the Context binding, and
 * getDependencies lists it as a constructor dependency. get builds a new NotifierImpl with the
 * resolved Context on every request, because the binding is not marked singleton.
 */
package com.dralatix.core.tools.notification;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code com.dralatix.core.tools.notification.NotifierImpl}.
 */
public final class NotifierImpl$$InjectAdapter extends Binding<NotifierImpl> implements Provider<NotifierImpl> {
  private Binding<Context> context;

  public NotifierImpl$$InjectAdapter() {
    super("com.dralatix.core.tools.notification.NotifierImpl", "members/com.dralatix.core.tools.notification.NotifierImpl", false, NotifierImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", NotifierImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public NotifierImpl get() {
    NotifierImpl result = new NotifierImpl(context.get());
    return result;
  }

}
