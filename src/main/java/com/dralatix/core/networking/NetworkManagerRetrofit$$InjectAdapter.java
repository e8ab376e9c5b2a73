/*
 * Dagger binding that builds NetworkManagerRetrofit by constructor injection. The linker calls
 * attach to resolve the Client, NetworkTrustedDomainManager and NetworkManagerLogLevel bindings,
 * and getDependencies reports them as constructor dependencies. get then reads each binding and
 * passes the values to the constructor in that order, so get only works after attach has filled
 * the fields.
 */
package com.dralatix.core.networking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkManagerRetrofit$$InjectAdapter extends Binding<NetworkManagerRetrofit> implements Provider<NetworkManagerRetrofit> {
  private Binding<Client> restAdapterClient;
  private Binding<NetworkTrustedDomainManager> trustedDomainManager;
  private Binding<NetworkManagerLogLevel> logLevel;

  public NetworkManagerRetrofit$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so every get call constructs a new
    // NetworkManagerRetrofit.
    super("com.dralatix.core.networking.NetworkManagerRetrofit", "members/com.dralatix.core.networking.NetworkManagerRetrofit", false, NetworkManagerRetrofit.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are the fully qualified type names and must match the keys the providers of these types
    // are bound under.
    restAdapterClient = (Binding<Client>) linker.requestBinding("retrofit.client.Client", NetworkManagerRetrofit.class, getClass().getClassLoader());
    trustedDomainManager = (Binding<NetworkTrustedDomainManager>) linker.requestBinding("com.dralatix.core.networking.NetworkTrustedDomainManager", NetworkManagerRetrofit.class, getClass().getClassLoader());
    logLevel = (Binding<NetworkManagerLogLevel>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerLogLevel", NetworkManagerRetrofit.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(restAdapterClient);
    getBindings.add(trustedDomainManager);
    getBindings.add(logLevel);
  }

  @Override
  public NetworkManagerRetrofit get() {
    NetworkManagerRetrofit result = new NetworkManagerRetrofit(restAdapterClient.get(), trustedDomainManager.get(), logLevel.get());
    return result;
  }
}
