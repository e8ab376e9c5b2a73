/*
 * Hands NotifierBaseModule's single provider to a Dagger 1 graph: the constructor marks the module
 * as incomplete and a library, and getBindings registers one adapter that binds the Notifier
 * interface. That adapter resolves the NotifierImpl binding in attach and passes its value through
 * the module method on each get.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class NotifierBaseModule$$ModuleAdapter extends ModuleAdapter<NotifierBaseModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
      BasicContextManagerModule.class,
  };

  public NotifierBaseModule$$ModuleAdapter() {
    // complete = false lets dependencies stay unresolved until the module joins others in a graph;
    // library = true exempts its bindings from the unused-binding check.
    super(NotifierBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public NotifierBaseModule newModule() {
    return new NotifierBaseModule();
  }

  @Override
  public void getBindings(BindingsGroup map, NotifierBaseModule module) {
    map.contributeProvidesBinding("com.dralatix.core.tools.notification.Notifier", new ProvideNotifierProvidesAdapter(module));
  }

  /**
   * A {@code dagger.internal.Binding<T>} implementation which satisfies
   * requests for type {@code com.dralatix.core.tools.notification.Notifier} by
   * invoking the {@code com.dralatix.core.dagger.modules.NotifierBaseModule.provideNotifier()} method.
   */
  public static final class ProvideNotifierProvidesAdapter extends ProvidesBinding<Notifier>
      implements Provider<Notifier> {
    private final NotifierBaseModule module;
    private Binding<NotifierImpl> notifier;

    public ProvideNotifierProvidesAdapter(NotifierBaseModule module) {
      // Unscoped: each request returns whatever the NotifierImpl binding yields at that moment.
      super("com.dralatix.core.tools.notification.Notifier", false, "com.dralatix.core.dagger.modules.NotifierBaseModule", "provideNotifier");
      this.module = module;
      // Matches the module's library flag, so an unused Notifier binding is not reported.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      notifier = (Binding<NotifierImpl>) linker.requestBinding("com.dralatix.core.tools.notification.NotifierImpl", NotifierBaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so the graph links and validates the NotifierImpl binding before get runs.
      getBindings.add(notifier);
    }

    @Override
    public Notifier get() {
      return module.provideNotifier(notifier.get());
    }
  }
}
