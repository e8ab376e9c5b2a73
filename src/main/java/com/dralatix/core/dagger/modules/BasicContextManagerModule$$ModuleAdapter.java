/*
 * Describes BasicContextManagerModule to the Dagger runtime and binds the unqualified
 * android.content.Context key to the module's getApplicationContext. newModule is not overridden,
 * because the module has no no-argument constructor, so its instance must be supplied when the
 * graph is built.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class BasicContextManagerModule$$ModuleAdapter extends ModuleAdapter<BasicContextManagerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.application.QMApplication", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BasicContextManagerModule$$ModuleAdapter() {
    // complete false lets its dependencies go unresolved here; library true keeps unused bindings
    // from being flagged.
    super(BasicContextManagerModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, false /* complete */, true /* library */);
  }

  @Override public void getBindings(BindingsGroup bindings, BasicContextManagerModule module) {
    bindings.contributeProvidesBinding("android.content.Context", new GetApplicationContextProvidesAdapter(module));
  }

  public static final class GetApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final BasicContextManagerModule module;

    public GetApplicationContextProvidesAdapter(BasicContextManagerModule module) {
      super("android.content.Context", false, "com.dralatix.core.dagger.modules.BasicContextManagerModule", "getApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    /**
     * No attach or getDependencies: the module method takes no arguments.
     */
    @Override public Context get() {
      return module.getApplicationContext();
    }
  }
}
