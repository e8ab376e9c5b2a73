/*
 * Performs Dagger field injection for SingleEventFragmentActivity. attach looks up a binding for
 * QMMultiEventManager and the members binding of QMToolbarFragmentActivity. injectMembers fills
 * this class's field and then hands the object to the supertype's binding. get builds a new
 * activity with its no-argument constructor and injects it the same way.
 */
package com.dralatix.snap;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SingleEventFragmentActivity$$InjectAdapter extends Binding<SingleEventFragmentActivity>
    implements Provider<SingleEventFragmentActivity>, MembersInjector<SingleEventFragmentActivity> {
  private Binding<QMMultiEventManager> multiEventManager;
  private Binding<QMToolbarFragmentActivity> supertype;

  public SingleEventFragmentActivity$$InjectAdapter() {
    super("com.dralatix.snap.SingleEventFragmentActivity", "members/com.dralatix.snap.SingleEventFragmentActivity", false, SingleEventFragmentActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // Bindings are looked up by key: the fully qualified type name for a provided value, and
    // "members/" plus the class name for member injection.
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", SingleEventFragmentActivity.class, getClass().getClassLoader());
    supertype = (Binding<QMToolbarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity", SingleEventFragmentActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed as member-injection dependencies, since neither is needed to
    // construct the activity.
    injectMembersBindings.add(multiEventManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SingleEventFragmentActivity get() {
    SingleEventFragmentActivity result = new SingleEventFragmentActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SingleEventFragmentActivity object) {
    // Sets the subclass field first and then lets the supertype binding fill the inherited fields,
    // so one call populates both levels.
    object.multiEventManager = multiEventManager.get();
    supertype.injectMembers(object);
  }
}
