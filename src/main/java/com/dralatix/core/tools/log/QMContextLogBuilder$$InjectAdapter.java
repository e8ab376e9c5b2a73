/*
 * Dagger binding that fills QMContextLogBuilder's injected field. attach resolves the
 * QMMultiEventManager binding by its class-name key, and getDependencies reports it as a
 * members-injection dependency. injectMembers then copies the resolved instance into the builder
 * when QMContextLogBuilder.injectFields asks the injector to inject it.
 */
package com.dralatix.core.tools.log;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.dralatix.core.tools.log.QMContextLogBuilder}
 */
public final class QMContextLogBuilder$$InjectAdapter extends Binding<QMContextLogBuilder> implements MembersInjector<QMContextLogBuilder> {
  private Binding<QMMultiEventManager> mMultiEventManager;

  public QMContextLogBuilder$$InjectAdapter() {
    // No provide key is passed, so this binding only injects members of builders created
    // elsewhere.
    super(null, "members/com.dralatix.core.tools.log.QMContextLogBuilder", false, QMContextLogBuilder.class);
  }

  @Override
  public void attach(Linker linker) {
    mMultiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", QMContextLogBuilder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mMultiEventManager);
  }

  @Override
  public void injectMembers(QMContextLogBuilder object) {
    object.mMultiEventManager = mMultiEventManager.get();
  }
}
