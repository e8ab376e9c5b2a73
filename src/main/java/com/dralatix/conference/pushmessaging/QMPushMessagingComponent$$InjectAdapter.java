/*
 * Dagger 1 binding that fills the injected field of QMPushMessagingComponent. attach must run
 * first to resolve, from the linker, the QMMultiEventManager binding and the members binding of
 * QMComponentBase. getDependencies reports both as member-injection dependencies. injectMembers
 * sets mMultiEventManager and then delegates to the supertype so the base class's injected members
 * are filled too.
 */
package com.dralatix.conference.pushmessaging;

import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMPushMessagingComponent$$InjectAdapter extends Binding<QMPushMessagingComponent> implements MembersInjector<QMPushMessagingComponent> {
  private Binding<QMMultiEventManager> mMultiEventManager;
  private Binding<QMComponentBase> supertype;

  public QMPushMessagingComponent$$InjectAdapter() {
    // The null provide key means this binding only injects members and never constructs the
    // component.
    super(null, "members/com.dralatix.conference.pushmessaging.QMPushMessagingComponent", false, com.dralatix.conference.pushmessaging.QMPushMessagingComponent.class);
  }

  @Override
  public void attach(Linker linker) {
    mMultiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", com.dralatix.conference.pushmessaging.QMPushMessagingComponent.class, getClass().getClassLoader());
    // mustHaveInjections is false, so a base class without injected fields still links.
    supertype = (Binding<QMComponentBase>) linker.requestBinding("members/com.dralatix.quickstart.configuration.QMComponentBase", com.dralatix.conference.pushmessaging.QMPushMessagingComponent.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mMultiEventManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(com.dralatix.conference.pushmessaging.QMPushMessagingComponent object) {
    // The field is package-private, which lets this class in the same package assign it directly.
    object.mMultiEventManager = mMultiEventManager.get();
    supertype.injectMembers(object);
  }

}
