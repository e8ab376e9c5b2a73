/*
 * Dagger adapter that fills the three @Inject fields of QMFullDBUpdater on an existing instance
 * without constructing it. The linker first calls attach to resolve one binding per field,
 * getDependencies then reports them as members-injection dependencies, and injectMembers finally
 * copies each binding's value into the target, so attach must run before injectMembers.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMSwapDatabaseIndicator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMFullDBUpdater$$InjectAdapter extends Binding<QMFullDBUpdater> implements MembersInjector<QMFullDBUpdater> {
  private Binding<QMSwapDatabaseIndicator> mSwapDBIndicator;
  private Binding<QMDatabaseManager> mDatabaseManager;
  private Binding<QMDatabaseEncryptionHelper> mEncryptionHelper;

  public QMFullDBUpdater$$InjectAdapter() {
    // The provide key is null and only the members key is given, so this binding can inject fields
    // but not construct the updater; false marks it as not a singleton.
    super(null, "members/com.dralatix.core.conference.update.QMFullDBUpdater", false, com.dralatix.core.conference.update.QMFullDBUpdater.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are looked up by the fully qualified type name, with QMFullDBUpdater recorded as
    // the class that requires them.
    mSwapDBIndicator = (Binding<QMSwapDatabaseIndicator>)linker.requestBinding("com.dralatix.core.database.QMSwapDatabaseIndicator", com.dralatix.core.conference.update.QMFullDBUpdater.class, getClass().getClassLoader());
    mDatabaseManager = (Binding<QMDatabaseManager>)linker.requestBinding("com.dralatix.core.database.QMDatabaseManager", com.dralatix.core.conference.update.QMFullDBUpdater.class, getClass().getClassLoader());
    mEncryptionHelper = (Binding<QMDatabaseEncryptionHelper>)linker.requestBinding("com.dralatix.core.database.QMDatabaseEncryptionHelper", com.dralatix.core.conference.update.QMFullDBUpdater.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSwapDBIndicator);
    injectMembersBindings.add(mDatabaseManager);
    injectMembersBindings.add(mEncryptionHelper);
  }

  @Override
  public void injectMembers(QMFullDBUpdater object) {
    // Each call to get() fetches the current value from its binding.
    object.mSwapDBIndicator = mSwapDBIndicator.get();
    object.mDatabaseManager = mDatabaseManager.get();
    object.mEncryptionHelper = mEncryptionHelper.get();
  }

}
