/*
 * Dagger 1 members-injection binding for the Snackbar notifier. attach resolves the Notifier
 * binding and the superclass members binding, and getDependencies exposes both for graph
 * validation. injectMembers writes the package-private mNotifier field and then continues with the
 * superclass binding. attach must run first, because the bindings are null before it.
 */
package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.tools.notification.Notifier;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DataUpdateEventReceiverSnackbarNotifier$$InjectAdapter extends Binding<DataUpdateEventReceiverSnackbarNotifier> implements MembersInjector<DataUpdateEventReceiverSnackbarNotifier> {
  private Binding<Notifier> mNotifier;
  private Binding<DataUpdateEventBusReceiverBase> supertype;

  public DataUpdateEventReceiverSnackbarNotifier$$InjectAdapter() {
    // A null provide key means this binding only injects fields into an existing notifier instance
    // and never constructs one. The false flag marks it as not a singleton.
    super(null, "members/com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverSnackbarNotifier", false, DataUpdateEventReceiverSnackbarNotifier.class);
  }

  @Override
  public void attach(Linker linker) {
    mNotifier = (Binding<Notifier>) linker.requestBinding("com.dralatix.core.tools.notification.Notifier", DataUpdateEventReceiverSnackbarNotifier.class, getClass().getClassLoader());
    // The flags let this binding resolve even though the superclass declares no injectable fields
    // of its own.
    supertype = (Binding<DataUpdateEventBusReceiverBase>) linker.requestBinding("members/com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase", DataUpdateEventReceiverSnackbarNotifier.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mNotifier);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DataUpdateEventReceiverSnackbarNotifier object) {
    object.mNotifier = mNotifier.get();
    // The subclass field is set first, then the superclass binding handles its members.
    supertype.injectMembers(object);
  }

}
