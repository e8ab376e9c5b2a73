package com.dralatix.developer;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<DeveloperExportSnapContentsAsynTask>} implementation which satisfies dependencies,
 * injects members, and can be included into an {@code ObjectGraph}.
 */
public final class DeveloperExportSnapContentsAsynTask$$InjectAdapter extends Binding<DeveloperExportSnapContentsAsynTask> implements MembersInjector<DeveloperExportSnapContentsAsynTask> {
  private Binding<QMDatabaseEncryptionHelper> encryptionHelper;

  public DeveloperExportSnapContentsAsynTask$$InjectAdapter() {
    super(null, "members/com.dralatix.developer.DeveloperExportSnapContentsAsynTask", false, DeveloperExportSnapContentsAsynTask.class);
  }

  /**
   * Get a reference to any type adapters, other {@code Binding} objects, or
   * providers this binding needs.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    encryptionHelper = (Binding<QMDatabaseEncryptionHelper>) linker.requestBinding("com.dralatix.core.database.QMDatabaseEncryptionHelper", DeveloperExportSnapContentsAsynTask.class, getClass().getClassLoader());
  }

  /**
   * Add the transitive dependencies of this binding to {@code getBindings}.
   * This will be invoked prior to calling {@link #attach}.
   *
   * @param injectMembersBindings any members-injected bindings needed by this
   *     binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(encryptionHelper);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies. It is an error to call this method before
   * all dependencies have been ready.
   */
  @Override
  public void injectMembers(DeveloperExportSnapContentsAsynTask object) {
    object.encryptionHelper = encryptionHelper.get();
  }
}
