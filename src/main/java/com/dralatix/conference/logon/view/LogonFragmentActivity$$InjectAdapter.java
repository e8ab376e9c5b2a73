/*
 * Dagger binding that lets the object graph create LogonFragmentActivity and fill its injected
 * fields. attach looks up the QMMultiEventManager binding and the members binding of
 * QMToolbarFragmentActivity. getDependencies reports both of them as members-injection
 * dependencies. injectMembers sets the local field and then delegates to the supertype binding so
 * that inherited fields are filled too. attach has to run before get or injectMembers, because
 * both binding fields stay null until it does.
 */
package com.dralatix.conference.logon.view;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LogonFragmentActivity$$InjectAdapter extends Binding<LogonFragmentActivity>
    implements Provider<LogonFragmentActivity>, MembersInjector<LogonFragmentActivity> {
  private Binding<QMMultiEventManager> multiEventManager;
  private Binding<QMToolbarFragmentActivity> supertype;

  public LogonFragmentActivity$$InjectAdapter() {
    // The arguments are the provide key, the members key, false so that each get builds a new
    // instance, and the class the binding is required by.
    super("com.dralatix.conference.logon.view.LogonFragmentActivity", "members/com.dralatix.conference.logon.view.LogonFragmentActivity", false, LogonFragmentActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", LogonFragmentActivity.class, getClass().getClassLoader());
    supertype = (Binding<QMToolbarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity", LogonFragmentActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(multiEventManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LogonFragmentActivity get() {
    LogonFragmentActivity result = new LogonFragmentActivity();
    // A new instance goes through the same member injection as an instance created elsewhere, so
    // the two are filled in the same way.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LogonFragmentActivity object) {
    object.multiEventManager = multiEventManager.get();
    // The own field is assigned first, and the supertype then fills the fields it declares.
    supertype.injectMembers(object);
  }

}
