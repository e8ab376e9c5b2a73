/*
 * Dagger binding that fills MyExhibitorsNetworkHelperImpl's injected members. attach resolves a
 * binding for NetworkManagerInterface and the members binding of ComponentNetworkRESTHelper, and
 * getDependencies reports both as member-injection dependencies. injectMembers sets networkManager
 * first and then hands the object to the superclass injector, so attach must run before any
 * injection.
 */
package com.dralatix.conference.myexhibitors.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MyExhibitorsNetworkHelperImpl$$InjectAdapter extends Binding<MyExhibitorsNetworkHelperImpl> implements MembersInjector<MyExhibitorsNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<ComponentNetworkRESTHelper> supertype;

  public MyExhibitorsNetworkHelperImpl$$InjectAdapter() {
    // Passing null as the provide key means this binding never constructs the helper; it only
    // injects members of an existing instance, keyed by "members/" plus the class name.
    super(null, "members/com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelperImpl", false, MyExhibitorsNetworkHelperImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>)linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", MyExhibitorsNetworkHelperImpl.class, getClass().getClassLoader());
    supertype = (Binding<ComponentNetworkRESTHelper>)linker.requestBinding("members/com.dralatix.core.networking.ComponentNetworkRESTHelper", MyExhibitorsNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a {@link Set} of dependencies that should be linked at attach time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any member fields annotated with this adapter's dependencies.
   */
  @Override
  public void injectMembers(MyExhibitorsNetworkHelperImpl object) {
    // The own field is set before delegating so the superclass injection runs against an object
    // whose networkManager is already filled.
    object.networkManager = networkManager.get();
    supertype.injectMembers(object);
  }

}
