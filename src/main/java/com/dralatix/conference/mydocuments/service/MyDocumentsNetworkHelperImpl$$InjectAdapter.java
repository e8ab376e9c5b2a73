/*
 * Lets Dagger fill the network helper's injected networkManager field and then run the injection
 * inherited from ComponentNetworkRESTHelper.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members injector for {@link com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl}.
 */
public final class MyDocumentsNetworkHelperImpl$$InjectAdapter extends Binding<MyDocumentsNetworkHelperImpl> implements MembersInjector<MyDocumentsNetworkHelperImpl> {
  /**
   * Resolved in attach; injectMembers calls get() on it, so linking must come first.
   */
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<ComponentNetworkRESTHelper> supertype;

  public MyDocumentsNetworkHelperImpl$$InjectAdapter() {
    // A null provide key means this binding only injects members into an existing instance and
    // never constructs one; false marks it as not a singleton.
    super(null, "members/com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl", false, MyDocumentsNetworkHelperImpl.class);
  }

  /**
   * Used internally by dagger to inject fields into injectable types.
   */
  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", MyDocumentsNetworkHelperImpl.class, getClass().getClassLoader());
    // Requested as a members binding so that the superclass's own injected fields are also set.
    supertype = (Binding<ComponentNetworkRESTHelper>) linker.requestBinding("members/com.dralatix.core.networking.ComponentNetworkRESTHelper", MyDocumentsNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by dagger to gather dependencies for injectable types.
   */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to inject fields into injected types.
   */
  @Override 
  public void injectMembers(MyDocumentsNetworkHelperImpl object) {
    // The field is set before the superclass injection runs.
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }

}
