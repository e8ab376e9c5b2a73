/*
 * Lets Dagger create and fill a QMWebFragment. attach asks the Linker for a binding of
 * NetworkTrustedDomainManager and for the members binding of QMFragment, and getDependencies
 * reports both as members dependencies. attach must run before get or injectMembers, because both
 * fields stay null until then. get builds the fragment with its no-argument constructor and then
 * injects it, which sets trustedDomainManager and then hands the same object to the superclass
 * binding so the QMFragment fields are filled as well.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<QMWebFragment>} implementation which satisfies Dagger's
 * infrastructure requirements including:
 * <ul>
 * <li>Constructing {@code QMWebFragment}.
 * <li>Injecting annotated members: {@code QMWebFragment.trustedDomainManager}.
 * <li>Linking dependencies.
 * <li>Notifying dependencies.
 * </ul>
 */
public final class QMWebFragment$$InjectAdapter extends Binding<QMWebFragment> implements Provider<QMWebFragment>, MembersInjector<QMWebFragment> {
	
  /**
   * The {@code trustedDomainManager} implementation of
   * {@code NetworkTrustedDomainManager}.
   */
  private Binding<NetworkTrustedDomainManager> trustedDomainManager;
  /**
   * The members binding of the superclass {@code QMFragment}.
   */
  private Binding<QMFragment> supertype;
  
  
  public QMWebFragment$$InjectAdapter() {
	// The first key is the provider key and the second the members key; false marks the binding as
	// not a singleton, and the class is passed as the object that requires it.
	super("com.dralatix.qmactivity.QMWebFragment", "members/com.dralatix.qmactivity.QMWebFragment", false, QMWebFragment.class);
  }

  /**
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
	trustedDomainManager = (Binding<NetworkTrustedDomainManager>) linker.requestBinding("com.dralatix.core.networking.NetworkTrustedDomainManager", QMWebFragment.class, getClass().getClassLoader());
    // false lets QMFragment have no injected members of its own, and true marks this as a library
    // request.
    supertype = (Binding<QMFragment>) linker.requestBinding("members/com.dralatix.qmactivity.QMFragment", QMWebFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	// getBindings stays empty because the constructor takes no arguments, so only members
	// injection needs other bindings.
	injectMembersBindings.add(trustedDomainManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * @see javax.inject.Provider#get()
   */
  @Override public QMWebFragment get() {
    QMWebFragment result = new QMWebFragment();
	injectMembers(result);
	return result;
  }

  /**
   * @see dagger.MembersInjector#injectMembers(Object)
   */
  @Override public void injectMembers(QMWebFragment object) {
    object.trustedDomainManager = trustedDomainManager.get();
    supertype.injectMembers(object);
  }

}
