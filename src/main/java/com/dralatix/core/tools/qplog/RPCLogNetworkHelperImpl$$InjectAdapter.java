/*
 * Members-injection binding for RPCLogNetworkHelperImpl with Dagger. It fills the two @Inject
 * fields but creates nothing, so the helper is built by its own constructor and then passed to
 * injectMembers. attach looks up the bindings by type key, getDependencies reports them as members
 * dependencies, and injectMembers copies their current values into the fields.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.MembersInjector} implementation for {@link
 * com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl}.
 *
 * @see com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl
 */
public final class RPCLogNetworkHelperImpl$$InjectAdapter extends Binding<RPCLogNetworkHelperImpl> implements MembersInjector<RPCLogNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;

	
  private Binding<Context> mContext;

  /**
   * Creates a new {@code RPCLogNetworkHelperImpl$$InjectAdapter}.
   */
  public RPCLogNetworkHelperImpl$$InjectAdapter() {
    // The null provide key means this binding cannot create instances, only inject into them;
    // false marks it as not a singleton.
    super(null, "members/com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl", false, RPCLogNetworkHelperImpl.class);
  }

	
  @Override 
  public void attach(Linker linker) {
    // The keys are fully qualified type names, so a module must provide bindings under exactly
    // these names.
    networkManager = (Binding<NetworkManagerInterface>)linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", RPCLogNetworkHelperImpl.class, getClass().getClassLoader());
    mContext = (Binding<Context>)linker.requestBinding("android.content.Context", RPCLogNetworkHelperImpl.class, getClass().getClassLoader()); 
  }

  

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(mContext);  
  }

  @Override 
  public void injectMembers(RPCLogNetworkHelperImpl object) {
    // attach must run first; before it both binding fields are null and this throws
    // NullPointerException.
    object.networkManager = networkManager.get();
    object.mContext = mContext.get();  
  }

}
