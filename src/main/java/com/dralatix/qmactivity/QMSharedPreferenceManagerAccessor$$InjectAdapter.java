package com.dralatix.qmactivity;

import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an object's dependencies.
 */
public final class QMSharedPreferenceManagerAccessor$$InjectAdapter extends Binding<QMSharedPreferenceManagerAccessor> implements MembersInjector<QMSharedPreferenceManagerAccessor> {
  private Binding<QMSharedPreferenceManager> mSPManager;

  public QMSharedPreferenceManagerAccessor$$InjectAdapter() {
    super(null, "members/com.dralatix.qmactivity.QMSharedPreferenceManagerAccessor", false, QMSharedPreferenceManagerAccessor.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mSPManager = (Binding<QMSharedPreferenceManager>)linker.requestBinding("com.dralatix.utility.QMSharedPreferenceManager", QMSharedPreferenceManagerAccessor.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSPManager);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting all of its superclasses.
   */
  @Override
  public void injectMembers(QMSharedPreferenceManagerAccessor object) {
    object.mSPManager = mSPManager.get();
  }

}
