/*
 * Supplies dependency injection for AvailableLanguagesFragmentActivity. attach asks the linker for
 * the QMDatabaseManager binding and for the members binding of QMToolbarFragmentActivity.
 * getDependencies then reports both as members-injection dependencies. injectMembers sets the
 * activity's own field and delegates the rest to the superclass binding. get builds a new activity
 * with the no-argument constructor and injects it the same way.
 */
package com.dralatix.conference.languages;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Type-safe stub to inject the dependencies of {@link com.dralatix.conference.languages.AvailableLanguagesFragmentActivity}.
 * See {@link dagger.internal.Binding}.
 */
public final class AvailableLanguagesFragmentActivity$$InjectAdapter extends Binding<AvailableLanguagesFragmentActivity>
    implements Provider<AvailableLanguagesFragmentActivity>, MembersInjector<AvailableLanguagesFragmentActivity> {
  /**
   * Binding that supplies the object stored in the activity's mDatabaseManager field.
   */
  private Binding<QMDatabaseManager> mDatabaseManager;

  /**
   * Members binding of the superclass, used so inherited injected fields are filled too.
   */
  private Binding<QMToolbarFragmentActivity> supertype;

  public AvailableLanguagesFragmentActivity$$InjectAdapter() {
    // Registers both the provide key and the "members/" key for the activity, marks it as not a
    // singleton, and names the class that requires it.
    super("com.dralatix.conference.languages.AvailableLanguagesFragmentActivity", "members/com.dralatix.conference.languages.AvailableLanguagesFragmentActivity", false, AvailableLanguagesFragmentActivity.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked to link this binding with its dependencies. If this
   * binding's type has constructor-injected fields or type hierarchy, the method
   * is responsible for linking these bindings and delegating to superclass bindings.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mDatabaseManager = (Binding<QMDatabaseManager>) linker.requestBinding("com.dralatix.core.database.QMDatabaseManager", AvailableLanguagesFragmentActivity.class, getClass().getClassLoader());
    // The superclass is requested by its members key, so only its member injection is linked, not
    // a way to construct it.
    supertype = (Binding<QMToolbarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity", AvailableLanguagesFragmentActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method collects the dependencies of this binding. These dependencies
   * are used to build and inject instances of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into injectMembersBindings and none into getBindings, since nothing is
    // injected through a constructor.
    injectMembersBindings.add(mDatabaseManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method returns a fully-injected instance of this binding.
   */
  @Override
  public AvailableLanguagesFragmentActivity get() {
    // Each call builds a new instance; nothing is cached here.
    AvailableLanguagesFragmentActivity result = new AvailableLanguagesFragmentActivity();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method injects dependencies into the fields and methods of {@code object}.
   */
  @Override
  public void injectMembers(AvailableLanguagesFragmentActivity object) {
    // The subclass field is set first, then the superclass binding injects the inherited members.
    object.mDatabaseManager = mDatabaseManager.get();
    supertype.injectMembers(object);
  }

}
