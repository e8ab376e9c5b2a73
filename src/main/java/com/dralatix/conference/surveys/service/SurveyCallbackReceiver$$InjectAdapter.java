/*
 * Supplies SurveyCallbackReceiver instances to the object graph and sets their multiEventManager
 * field. attach must run first, because it resolves the QMMultiEventManager binding through the
 * linker, and calling get or injectMembers earlier would dereference a null binding.
 * getDependencies lists that binding as a member-injection dependency. get builds the receiver
 * with its no-argument constructor and then injects it.
 */
package com.dralatix.conference.surveys.service;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

// Used by dagger to inject fields annotated with @Inject.
public final class SurveyCallbackReceiver$$InjectAdapter extends Binding<com.dralatix.conference.surveys.service.SurveyCallbackReceiver> implements MembersInjector<com.dralatix.conference.surveys.service.SurveyCallbackReceiver>, Provider<com.dralatix.conference.surveys.service.SurveyCallbackReceiver> {
  private Binding<com.dralatix.quickstart.configuration.QMMultiEventManager> multiEventManager;

  public SurveyCallbackReceiver$$InjectAdapter() {
    // Registers the class under both its provide key and its members key.
    super("com.dralatix.conference.surveys.service.SurveyCallbackReceiver", "members/com.dralatix.conference.surveys.service.SurveyCallbackReceiver", false, com.dralatix.conference.surveys.service.SurveyCallbackReceiver.class);
  }
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    multiEventManager = (Binding<com.dralatix.quickstart.configuration.QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", com.dralatix.conference.surveys.service.SurveyCallbackReceiver.class, getClass().getClassLoader());
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(multiEventManager);
  }
  @Override
  public com.dralatix.conference.surveys.service.SurveyCallbackReceiver get() {
    com.dralatix.conference.surveys.service.SurveyCallbackReceiver result = new com.dralatix.conference.surveys.service.SurveyCallbackReceiver();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(com.dralatix.conference.surveys.service.SurveyCallbackReceiver object) {
    // Each call asks the binding for a manager, so whether this is a fresh instance depends on the
    // module that provides it.
    object.multiEventManager = multiEventManager.get();
  }
}
