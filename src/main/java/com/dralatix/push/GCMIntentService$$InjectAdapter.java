package com.dralatix.push;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link GCMIntentService} and injects its fields.
 */
public final class GCMIntentService$$InjectAdapter extends Binding<GCMIntentService> implements Provider<GCMIntentService>, MembersInjector<GCMIntentService> {
  private Binding<QMMultiEventManager> multiEventManager;
  private Binding<Notifier> mNotifier;

  /**
   * Creates the binding with its provide key, members key, a flag telling that it
   * is not a singleton, and the bound class.
   */
  public GCMIntentService$$InjectAdapter() {
    super("com.dralatix.push.GCMIntentService", "members/com.dralatix.push.GCMIntentService", false, GCMIntentService.class);
  }

  @Override
  public void attach(Linker linker) {
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", GCMIntentService.class, getClass().getClassLoader());
    mNotifier = (Binding<Notifier>) linker.requestBinding("com.dralatix.core.tools.notification.Notifier", GCMIntentService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	  
	  injectMembersBindings.add(multiEventManager);
	  injectMembersBindings.add(mNotifier);
  }

  /**
   * Implementation of javax.inject.Provider<T>.
   * 
   * @return a new GCMIntentService with its fields injected.
   */
  @Override
  public GCMIntentService get() {
	  GCMIntentService result = new GCMIntentService();
    injectMembers(result);
    return result;
  }

  /**
   * Implementation of dagger.MembersInjector<T>.
   * 
   * @param object the GCMIntentService whose fields get injected.
   */
  @Override
  public void injectMembers(GCMIntentService object) {
	  object.multiEventManager = multiEventManager.get();
	  object.mNotifier = mNotifier.get();
  }

}
