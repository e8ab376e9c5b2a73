/*
 * Dagger members injector for QMDeltaDBUpdaterImpl that fills its mDatabaseManager field. The
 * linker first calls attach to look up the database manager binding by its key. That binding is
 * then reported as a members dependency, and injectMembers copies its value into the target
 * object.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.database.QMDatabaseManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.MembersInjector} that is used to inject members of {@link QMDeltaDBUpdaterImpl}
 */
public final class QMDeltaDBUpdaterImpl$$InjectAdapter extends Binding<QMDeltaDBUpdaterImpl> implements MembersInjector<QMDeltaDBUpdaterImpl> {
  private Binding<QMDatabaseManager> mDatabaseManager;

  public QMDeltaDBUpdaterImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.core.conference.update.QMDeltaDBUpdaterImpl", false, QMDeltaDBUpdaterImpl.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Needs to run before injectMembers, since mDatabaseManager stays null until the linker
    // supplies the binding.
    mDatabaseManager = (Binding<QMDatabaseManager>) linker.requestBinding("com.dralatix.core.database.QMDatabaseManager", QMDeltaDBUpdaterImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mDatabaseManager);
  }

  @Override
  public void injectMembers(QMDeltaDBUpdaterImpl object) {
    object.mDatabaseManager = mDatabaseManager.get();
  }

}
