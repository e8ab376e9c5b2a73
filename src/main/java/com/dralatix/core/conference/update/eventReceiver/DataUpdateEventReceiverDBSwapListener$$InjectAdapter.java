/*
 * Dagger 1 members-injection binding for the database swap listener. attach looks up the bindings
 * it needs by key, and getDependencies reports them so the object graph can validate them.
 * injectMembers assigns the package-private mDatabaseManager field and then hands the object to
 * the superclass binding. attach must run before injectMembers, because both bindings are null
 * until then.
 */
package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.database.QMDatabaseManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DataUpdateEventReceiverDBSwapListener$$InjectAdapter extends Binding<DataUpdateEventReceiverDBSwapListener> implements MembersInjector<DataUpdateEventReceiverDBSwapListener> {
  private Binding<QMDatabaseManager> mDatabaseManager;
  private Binding<DataUpdateEventBusReceiverBase> supertype;

  public DataUpdateEventReceiverDBSwapListener$$InjectAdapter() {
    // The null provide key means this binding only fills fields of an instance that already exists
    // and never constructs one. The false flag marks it as not a singleton.
    super(null, "members/com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener", false, DataUpdateEventReceiverDBSwapListener.class);
  }

  @Override
  public void attach(Linker linker) {
    mDatabaseManager = (Binding<QMDatabaseManager>) linker.requestBinding("com.dralatix.core.database.QMDatabaseManager", DataUpdateEventReceiverDBSwapListener.class, getClass().getClassLoader());
    // The trailing flags let the superclass members binding resolve even though
    // DataUpdateEventBusReceiverBase declares no injectable fields.
    supertype = (Binding<DataUpdateEventBusReceiverBase>) linker.requestBinding("members/com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase", DataUpdateEventReceiverDBSwapListener.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mDatabaseManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DataUpdateEventReceiverDBSwapListener object) {
    object.mDatabaseManager = mDatabaseManager.get();
    // This class's field is set first, then injection continues up the class hierarchy.
    supertype.injectMembers(object);
  }

}
