/*
 * Injects the networkManager field of DataUpdateNetworkHelperImpl through Dagger's binding API.
 * The constructor registers only a members key, with no provide key and no singleton scope, so it
 * fills existing instances rather than creating them. attach must run first: it asks the linker
 * for the NetworkManagerInterface binding, which getDependencies then reports and injectMembers
 * reads to set the field.
 */
package com.dralatix.core.conference.update.service;

import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing a Field injection.
 */
public final class DataUpdateNetworkHelperImpl$$InjectAdapter extends Binding<DataUpdateNetworkHelperImpl>
    implements MembersInjector<DataUpdateNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;

  public DataUpdateNetworkHelperImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl", false, DataUpdateNetworkHelperImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", DataUpdateNetworkHelperImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
  }

  @Override
  public void injectMembers(DataUpdateNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
  }

}
