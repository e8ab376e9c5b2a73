/*
 * Dagger binding that builds NetworkTrustedDomainManagerImpl from a List<String> binding; attach
 * resolves that list and get passes it to the constructor, so get needs attach to have run first.
 */
package com.dralatix.core.networking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

public final class NetworkTrustedDomainManagerImpl$$InjectAdapter extends Binding<NetworkTrustedDomainManagerImpl> implements Provider<NetworkTrustedDomainManagerImpl> {
  private Binding<List<String>> trustedDomains;

  public NetworkTrustedDomainManagerImpl$$InjectAdapter() {
    super("com.dralatix.core.networking.NetworkTrustedDomainManagerImpl", "members/com.dralatix.core.networking.NetworkTrustedDomainManagerImpl", false, NetworkTrustedDomainManagerImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    // This key must match the key under which the list of trusted domains is provided.
    trustedDomains = (Binding<List<String>>) linker.requestBinding("java.util.List<java.lang.String>", NetworkTrustedDomainManagerImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(trustedDomains);
  }

  @Override
  public NetworkTrustedDomainManagerImpl get() {
    NetworkTrustedDomainManagerImpl result = new NetworkTrustedDomainManagerImpl(trustedDomains.get());
    return result;
  }
}
