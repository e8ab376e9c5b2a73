/*
 * Lets Dagger build a ScreenReceiver and fill its injected multiEventManager field. attach asks
 * the linker for the QMMultiEventManager binding, and getDependencies lists it as a members
 * dependency. injectMembers then copies the binding's value into the field, which therefore cannot
 * be private in ScreenReceiver.
 */
package com.dralatix.receiver;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ScreenReceiver$$InjectAdapter extends Binding<ScreenReceiver> implements Provider<ScreenReceiver>, MembersInjector<ScreenReceiver> {
  private Binding<QMMultiEventManager> multiEventManager;

  public ScreenReceiver$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so get builds a new receiver on
    // every call.
    super("com.dralatix.receiver.ScreenReceiver", "members/com.dralatix.receiver.ScreenReceiver", false, ScreenReceiver.class);
  }

  @Override public void attach(Linker linker) {
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", ScreenReceiver.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(multiEventManager);
  }

  @Override public ScreenReceiver get() {
    ScreenReceiver result = new ScreenReceiver();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ScreenReceiver object) {
    // Needs attach to have run first, because the multiEventManager binding field stays null until
    // the linker supplies it.
    object.multiEventManager = multiEventManager.get();
  }
}
