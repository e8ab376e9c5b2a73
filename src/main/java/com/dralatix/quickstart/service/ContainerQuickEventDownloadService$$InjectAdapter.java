/*
 * Dagger binding for ContainerQuickEventDownloadService. attach resolves the QMMultiEventManager
 * binding, getDependencies reports it as a members dependency, and get or injectMembers fill the
 * service's multiEventManager field from it. attach must run before injectMembers, since the field
 * binding is null until then.
 */
package com.dralatix.quickstart.service;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ContainerQuickEventDownloadService} which
 * creates instances and injects their members.
 */
public final class ContainerQuickEventDownloadService$$InjectAdapter extends Binding<ContainerQuickEventDownloadService>
    implements Provider<ContainerQuickEventDownloadService>, MembersInjector<ContainerQuickEventDownloadService> {
  private Binding<QMMultiEventManager> multiEventManager;

  public ContainerQuickEventDownloadService$$InjectAdapter() {
    // Provide key, members key, not a singleton, and the class requiring it; with singleton false
    // each get call builds a new service.
    super("com.dralatix.quickstart.service.ContainerQuickEventDownloadService",
        "members/com.dralatix.quickstart.service.ContainerQuickEventDownloadService", false,
        ContainerQuickEventDownloadService.class);
  }

  @Override
  public void attach(Linker linker) {
    multiEventManager =
        (Binding<QMMultiEventManager>) linker
            .requestBinding(
                "com.dralatix.quickstart.configuration.QMMultiEventManager",
                ContainerQuickEventDownloadService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, since the service is created with its no-argument
    // constructor and needs no constructor dependencies.
    injectMembersBindings.add(multiEventManager);
  }

  @Override
  public ContainerQuickEventDownloadService get() {
    ContainerQuickEventDownloadService result = new ContainerQuickEventDownloadService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContainerQuickEventDownloadService object) {
    object.multiEventManager = multiEventManager.get();
  }

}
