package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger adapter for the
 * {@link com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl} type.
 * Injects declared fields.
 *
 * @see com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl
 */
public final class SessionCheckInNetworkHelperImpl$$InjectAdapter extends Binding<SessionCheckInNetworkHelperImpl>
implements MembersInjector<SessionCheckInNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;

  public SessionCheckInNetworkHelperImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl", false, SessionCheckInNetworkHelperImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", SessionCheckInNetworkHelperImpl.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
  }

  @Override
  public void injectMembers(SessionCheckInNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
  }

}
