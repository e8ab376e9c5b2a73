package com.dralatix.core.conference.update;

import com.dralatix.core.tools.file.QMFileManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of /com.dralatix.core.conference.update.QMProjectUpdaterImpl.  Injecting
 * members of types that don't have an {@code @Inject} annotation is
 * necessary if those members have {@code @Inject} members of their own.
 * Otherwise those nested members won't be injected.
 */
public final class QMProjectUpdaterImpl$$InjectAdapter extends Binding<QMProjectUpdaterImpl> implements MembersInjector<QMProjectUpdaterImpl> {
  private Binding<QMFileManager> mFileManager;

  public QMProjectUpdaterImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.core.conference.update.QMProjectUpdaterImpl", false, QMProjectUpdaterImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mFileManager = (Binding<QMFileManager>)linker.requestBinding("com.dralatix.core.tools.file.QMFileManager", QMProjectUpdaterImpl.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mFileManager);
  }

  /**
   * Injects any member fields on the given object that haven't already been
   * injected.
   */
  @Override
  public void injectMembers(QMProjectUpdaterImpl object) {
    object.mFileManager = mFileManager.get();
  }

}
