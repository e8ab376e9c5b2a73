/*
 * Dagger 1 members injector for PushRegisterNetworkHelperImpl. attach resolves the
 * NetworkManagerInterface binding, getDependencies lists it as a member-injection dependency, and
 * injectMembers assigns the package-private networkManager field. It has no supertype binding and
 * never constructs the helper, which is created with new and then passed to Injector.inject.
 */
package com.dralatix.conference.pushmessaging.service;

import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PushRegisterNetworkHelperImpl$$InjectAdapter extends Binding<PushRegisterNetworkHelperImpl> implements MembersInjector<PushRegisterNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;

  public PushRegisterNetworkHelperImpl$$InjectAdapter() {
    // A null provide key means this binding only injects members.
    super(null, "members/com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl", false, com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
  }

  @Override
  public void injectMembers(com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
  }

}
