/*
 * Dagger binding that fills the networkManager field of ExhibitorFilesNetworkHelperImpl. attach
 * looks up the NetworkManagerInterface binding by its fully qualified key, getDependencies reports
 * it as a members-injection dependency, and injectMembers copies that binding's instance into the
 * target. attach has to run before injectMembers, because until then the stored binding is null.
 */
package com.dralatix.conference.exhibitorfiles.service;

import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ExhibitorFilesNetworkHelperImpl$$InjectAdapter
    extends Binding<ExhibitorFilesNetworkHelperImpl> implements MembersInjector<ExhibitorFilesNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  
  public ExhibitorFilesNetworkHelperImpl$$InjectAdapter() {
    // The null provide key and the false singleton flag give a binding that only injects members
    // and never constructs the class itself.
    super(null, "members/com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl", false, ExhibitorFilesNetworkHelperImpl.class);
  }
  
  @Override
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>)linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", ExhibitorFilesNetworkHelperImpl.class, getClass().getClassLoader());
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
  }
  
  @Override
  public void injectMembers(ExhibitorFilesNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
  }
}
