/*
 * Adapter through which the Dagger 1 runtime reads ConferenceComponentFactoryModule. getBindings
 * registers one singleton provider under the ForQuickEvent-qualified QMComponentFactory key.
 * During linking, attach requests the QMComponentRegistryFactory binding, getDependencies reports
 * it for graph validation, and get() passes that binding's value into the module method. attach
 * therefore has to run before get().
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.QMComponentRegistryFactory;
import com.dralatix.core.configuration.QMComponentFactory;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Module}s in our dependency graph.
 */
public final class ConferenceComponentFactoryModule$$ModuleAdapter extends ModuleAdapter<ConferenceComponentFactoryModule> {
  /**
   * The members/ prefix marks keys for field injection into these classes, matching the module's
   * injects list.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.dralatix.quickstart.configuration.QMQuickEventCoreImpl",
      "members/com.dralatix.quickstart.configuration.QMComponentsXMLParser",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public ConferenceComponentFactoryModule$$ModuleAdapter() {
    // Flags are no override, complete (every dependency must resolve in the graph) and not a
    // library.
    super(ConferenceComponentFactoryModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public ConferenceComponentFactoryModule newModule() {
    return new ConferenceComponentFactoryModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ConferenceComponentFactoryModule module) {
    // The qualifier sits before the slash in the key, so only injection points annotated
    // ForQuickEvent reach this binding. This keeps it apart from the ForContainer binding of the
    // same type.
    map.contributeProvidesBinding("@com.dralatix.core.dagger.qualifiers.ForQuickEvent()/com.dralatix.core.configuration.QMComponentFactory", new ProvideComponentFactoryProvidesAdapter(module));
  }

  /**
   * A {@code Binding<T>} implementation which links, configures, and delegates to
   * {@code ConferenceComponentFactoryModule.provideComponentFactory(com.dralatix.conference.QMComponentRegistryFactory)}.
   */
  public static final class ProvideComponentFactoryProvidesAdapter extends ProvidesBinding<QMComponentFactory> implements Provider<QMComponentFactory> {
    private final ConferenceComponentFactoryModule module;
    private Binding<QMComponentRegistryFactory> qmComponentFactory;

    public ProvideComponentFactoryProvidesAdapter(ConferenceComponentFactoryModule module) {
      // true marks the binding singleton, so the graph reuses the first result instead of calling
      // the module each time.
      super("@com.dralatix.core.dagger.qualifiers.ForQuickEvent()/com.dralatix.core.configuration.QMComponentFactory", true, "com.dralatix.core.dagger.modules.ConferenceComponentFactoryModule", "provideComponentFactory");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // Stays null until linking runs this method, and get() dereferences it.
      qmComponentFactory = (Binding<QMComponentRegistryFactory>) linker.requestBinding("com.dralatix.conference.QMComponentRegistryFactory", ConferenceComponentFactoryModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(qmComponentFactory);
    }

    @Override public QMComponentFactory get() {
      return module.provideComponentFactory(qmComponentFactory.get());
    }
  }
}
