/*
 * Dagger members-injection binding that fills QMDatabase's encryptionHelper field. attach asks the
 * linker for the QMDatabaseEncryptionHelper binding, getDependencies reports it so the graph can
 * link it, and injectMembers assigns its instance to the object's package-visible field; attach
 * must run first or injectMembers dereferences a null binding.
 */
package com.dralatix.core.database;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMDatabase$$InjectAdapter extends Binding<QMDatabase> implements MembersInjector<QMDatabase> {
  private Binding<QMDatabaseEncryptionHelper> encryptionHelper;

  public QMDatabase$$InjectAdapter() {
    super(null, "members/com.dralatix.core.database.QMDatabase", false, QMDatabase.class);
  }
  @Override public void attach(Linker linker) {
    encryptionHelper = (Binding<QMDatabaseEncryptionHelper>) linker.requestBinding("com.dralatix.core.database.QMDatabaseEncryptionHelper", QMDatabase.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(encryptionHelper);
  }
  @Override public void injectMembers(QMDatabase object) {
    object.encryptionHelper = encryptionHelper.get();
  }
}
