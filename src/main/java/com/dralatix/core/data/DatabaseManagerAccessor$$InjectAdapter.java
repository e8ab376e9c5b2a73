/*
 * Members injector that sets the mDBManager field of a DatabaseManagerAccessor from the
 * QMDatabaseManager binding. attach must run before injectMembers, because the binding reference
 * stays null until the linker has resolved it.
 */
package com.dralatix.core.data;

import com.dralatix.core.database.QMDatabaseManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Auto-generated file. Do not modify!
 */
public final class DatabaseManagerAccessor$$InjectAdapter extends Binding<DatabaseManagerAccessor> implements MembersInjector<DatabaseManagerAccessor> {
  private Binding<QMDatabaseManager> mDBManager;

  public DatabaseManagerAccessor$$InjectAdapter() {
    // There is no provider key and the binding is not a singleton, so it only injects members
    // under the "members/" key.
    super(null, "members/com.dralatix.core.data.DatabaseManagerAccessor", false, DatabaseManagerAccessor.class);
  }

  @Override
  public void attach(Linker linker) {
    mDBManager = (Binding<QMDatabaseManager>) linker.requestBinding("com.dralatix.core.database.QMDatabaseManager", DatabaseManagerAccessor.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The binding is reported as a members-injection dependency, so the linker resolves it
    // together with this adapter.
    injectMembersBindings.add(mDBManager);
  }

  @Override
  public void injectMembers(DatabaseManagerAccessor object) {
    object.mDBManager = mDBManager.get();
  }
}
