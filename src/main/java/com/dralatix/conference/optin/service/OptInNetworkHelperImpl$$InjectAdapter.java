/*
 * Performs member injection for OptInNetworkHelperImpl. attach asks the linker for the
 * NetworkManagerInterface binding and for the superclass members binding, and getDependencies
 * reports both. injectMembers copies the network manager into the helper's package-private field,
 * then lets the superclass binding inject its own members. attach must run before injectMembers,
 * because both bindings are null until it does.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Binds dependencies to {@link com.dralatix.conference.optin.service.OptInNetworkHelperImpl}.
 *
 * @see javax.inject.Inject
 */
public final class OptInNetworkHelperImpl$$InjectAdapter extends Binding<OptInNetworkHelperImpl>
    implements MembersInjector<OptInNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<ComponentNetworkRESTHelper> supertype;

  public OptInNetworkHelperImpl$$InjectAdapter() {
    // With no provide key, this binding only injects fields of an instance built elsewhere by the
    // constructor.
    super(null, "members/com.dralatix.conference.optin.service.OptInNetworkHelperImpl", false, OptInNetworkHelperImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", OptInNetworkHelperImpl.class, getClass().getClassLoader());
    supertype = (Binding<ComponentNetworkRESTHelper>) linker.requestBinding("members/com.dralatix.core.networking.ComponentNetworkRESTHelper", OptInNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(OptInNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }
}
