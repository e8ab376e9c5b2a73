package com.dralatix.qmactivity;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A manifest of {@code @Inject}-annotated constructors, fields and methods.
 * This class is able to inject the requested type, and its supertypes'
 * injectable members.
 */
public final class MultiEventManagerAccessor$$InjectAdapter extends Binding<MultiEventManagerAccessor> implements MembersInjector<MultiEventManagerAccessor> {
  private Binding<QMMultiEventManager> multiEventManager;

  public MultiEventManagerAccessor$$InjectAdapter() {
    super(null, "members/com.dralatix.qmactivity.MultiEventManagerAccessor", false, com.dralatix.qmactivity.MultiEventManagerAccessor.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    multiEventManager = (Binding<QMMultiEventManager>)linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", com.dralatix.qmactivity.MultiEventManagerAccessor.class, getClass().getClassLoader());
  }

  /**
   * Collects the dependencies of the requested type into the set passed in.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(multiEventManager);
  }

  /**
   * Injects the {@code @Inject}-annotated fields of {@code object}.
   */
  @Override
  public void injectMembers(com.dralatix.qmactivity.MultiEventManagerAccessor object) {
    object.multiEventManager = multiEventManager.get();
  }

}
