/*
 * Dagger 1 binding that fills the injected encryptionHelper field of QMDatabaseFileManager. attach
 * looks up the helper's binding from the linker, getDependencies reports it so the graph can check
 * it, and injectMembers copies an instance from it into the field.
 */
package com.dralatix.core.database;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the members of {@code com.dralatix.core.database.QMDatabaseFileManager}.
 */
public final class QMDatabaseFileManager$$InjectAdapter
    extends Binding<QMDatabaseFileManager>
    implements MembersInjector<QMDatabaseFileManager> {
  private Binding<QMDatabaseEncryptionHelper> encryptionHelper;

  public QMDatabaseFileManager$$InjectAdapter() {
    // A null provide key means this binding only injects members of an existing object and never
    // constructs one; it is not a singleton.
    super(null, "members/com.dralatix.core.database.QMDatabaseFileManager", false, QMDatabaseFileManager.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    encryptionHelper = (Binding<QMDatabaseEncryptionHelper>) linker.requestBinding("com.dralatix.core.database.QMDatabaseEncryptionHelper", QMDatabaseFileManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(encryptionHelper);
  }

  @Override
  public void injectMembers(QMDatabaseFileManager object) {
    object.encryptionHelper = encryptionHelper.get();
  }

}
