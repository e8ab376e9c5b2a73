/*
 * Adapter through which the Dagger 1 runtime reads ContainerComponentFactoryModule. getBindings
 * registers one singleton provider under the ForContainer-qualified QMComponentFactory key. attach
 * fetches the QMContainerComponentRegistryFactory binding while the graph links. getDependencies
 * exposes it for validation, and get() feeds its value to the module method. Calling get() before
 * attach would dereference a null binding.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.QMContainerComponentRegistryFactory;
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
public final class ContainerComponentFactoryModule$$ModuleAdapter extends ModuleAdapter<ContainerComponentFactoryModule> {
  /**
   * Four member-injection keys, one per class in the module's injects list; each names a class
   * whose fields the graph may fill.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.dralatix.quickstart.configuration.QMContainerQuickEventImpl",
      "members/com.dralatix.core.configuration.QMContainerComponentInitializerCore",
      "members/com.dralatix.conference.QMContainerConferenceComponentInitializer",
      "members/com.dralatix.quickstart.configuration.QMComponentsContainerXMLParser",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public ContainerComponentFactoryModule$$ModuleAdapter() {
    // Complete and not a library: a dependency of the listed classes that nothing in the graph
    // binds is reported.
    super(ContainerComponentFactoryModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public ContainerComponentFactoryModule newModule() {
    return new ContainerComponentFactoryModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ContainerComponentFactoryModule module) {
    // The ForContainer qualifier prefix keeps this key distinct from the ForQuickEvent key,
    // although both bind QMComponentFactory.
    map.contributeProvidesBinding("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", new ProvideComponentFactoryProvidesAdapter(module));
  }

  /**
   * A {@code Binding<T>} implementation which links, configures, and delegates to
   * {@code ContainerComponentFactoryModule.provideComponentFactory(com.dralatix.conference.QMContainerComponentRegistryFactory)}.
   */
  public static final class ProvideComponentFactoryProvidesAdapter extends ProvidesBinding<QMComponentFactory> implements Provider<QMComponentFactory> {
    private final ContainerComponentFactoryModule module;
    private Binding<QMContainerComponentRegistryFactory> qmComponentFactory;

    public ProvideComponentFactoryProvidesAdapter(ContainerComponentFactoryModule module) {
      // Singleton flag is true, matching Singleton on the module method, so one instance is shared
      // per graph.
      super("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", true, "com.dralatix.core.dagger.modules.ContainerComponentFactoryModule", "provideComponentFactory");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // Requested with the module class as the requester, so a missing binding can be traced to
      // this module.
      qmComponentFactory = (Binding<QMContainerComponentRegistryFactory>) linker.requestBinding("com.dralatix.conference.QMContainerComponentRegistryFactory", ContainerComponentFactoryModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so validation checks that the registry factory binding exists.
      getBindings.add(qmComponentFactory);
    }

    @Override public QMComponentFactory get() {
      // Pulls the registry factory from its own binding and hands it to the module method, which
      // returns it as the factory.
      return module.provideComponentFactory(qmComponentFactory.get());
    }
  }
}
