/*
 * Provides a Dagger binding for AppStartupFlowActivity whose only injected dependency is
 * QMMultiEventManager. attach resolves that binding by key through the linker, getDependencies
 * reports it for member injection, and injectMembers writes its value straight into the activity's
 * package-private field.
 */
package com.dralatix.conference.start;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppStartupFlowActivity$$InjectAdapter extends Binding<AppStartupFlowActivity> implements Provider<AppStartupFlowActivity>, MembersInjector<AppStartupFlowActivity> {
  private Binding<QMMultiEventManager> mMultiEventManager;

  public AppStartupFlowActivity$$InjectAdapter() {
    super("com.dralatix.conference.start.AppStartupFlowActivity", "members/com.dralatix.conference.start.AppStartupFlowActivity", false, AppStartupFlowActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mMultiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", AppStartupFlowActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mMultiEventManager);
  }

  @Override
  public AppStartupFlowActivity get() {
    // Building an instance also fills its field, so callers of get receive a ready-to-use
    // activity.
    AppStartupFlowActivity result = new AppStartupFlowActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppStartupFlowActivity object) {
    object.mMultiEventManager = mMultiEventManager.get();
  }

}
