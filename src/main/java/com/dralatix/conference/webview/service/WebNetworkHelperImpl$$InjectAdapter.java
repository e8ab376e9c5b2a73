package com.dralatix.conference.webview.service;

import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.MembersInjector} implementation for {@link WebNetworkHelperImpl}.
 */
public final class WebNetworkHelperImpl$$InjectAdapter extends Binding<WebNetworkHelperImpl> implements MembersInjector<WebNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;

  public WebNetworkHelperImpl$$InjectAdapter() {
    super(null, "members/com.dralatix.conference.webview.service.WebNetworkHelperImpl", false, WebNetworkHelperImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", WebNetworkHelperImpl.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for member injection.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
  }

  /**
   * Injects any {@link javax.inject.Inject @Inject} annotated fields in the given instance,
   * satisfying its' dependencies.
   */
  @Override
  public void injectMembers(WebNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
  }
}
