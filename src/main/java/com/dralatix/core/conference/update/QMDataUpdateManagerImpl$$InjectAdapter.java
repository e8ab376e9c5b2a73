/*
 * Dagger binding that fills the two @Inject fields of QMDataUpdateManagerImpl; it only injects
 * members and never constructs the object. attach resolves each dependency by its type-name key,
 * and getDependencies reports both as member-injection dependencies. injectMembers then assigns
 * their values, so attach must run before injectMembers.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger Adapter for com.dralatix.core.conference.update.QMDataUpdateManagerImpl.
 */
public final class QMDataUpdateManagerImpl$$InjectAdapter extends Binding<QMDataUpdateManagerImpl> implements MembersInjector<QMDataUpdateManagerImpl> {
  private Binding<QMDatabaseManager> mDatabaseManager;
  private Binding<QMFileManager> mFileManager;

  public QMDataUpdateManagerImpl$$InjectAdapter() {
    // A null provide key means this binding can inject members but cannot supply instances; false
    // marks it as not a singleton.
    super(null, "members/com.dralatix.core.conference.update.QMDataUpdateManagerImpl", false, QMDataUpdateManagerImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names; the requiring class is passed so resolution errors can
    // name it.
    mDatabaseManager = (Binding<QMDatabaseManager>) linker.requestBinding("com.dralatix.core.database.QMDatabaseManager", QMDataUpdateManagerImpl.class, getClass().getClassLoader());
    mFileManager = (Binding<QMFileManager>) linker.requestBinding("com.dralatix.core.tools.file.QMFileManager", QMDataUpdateManagerImpl.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mDatabaseManager);
    injectMembersBindings.add(mFileManager);
  }

  /**
   * Injects any fields and/or methods in instance.
   */
  @Override
  public void injectMembers(QMDataUpdateManagerImpl object) {
    // Each get returns an instance according to the scope of the linked binding.
    object.mDatabaseManager = mDatabaseManager.get();
    object.mFileManager = mFileManager.get();
  }
}
