/*
 * Dagger binding that creates SplashSnapEventLoadingActivity instances and fills in their injected
 * members. attach must run first: it asks the linker for the QMMultiEventManager binding and for
 * the members binding of QMToolbarFragmentActivity. Without it, get and injectMembers would
 * dereference null bindings. getDependencies reports both bindings as members-injection
 * dependencies so the graph can link and check them. injectMembers sets the activity's own field
 * and then delegates to the superclass binding.
 */
package com.dralatix.conference;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SplashSnapEventLoadingActivity>} which also acts as a {@link Provider}
 * and a {@link MembersInjector}.
 */
public final class SplashSnapEventLoadingActivity$$InjectAdapter extends Binding<SplashSnapEventLoadingActivity>
implements Provider<SplashSnapEventLoadingActivity>, MembersInjector<SplashSnapEventLoadingActivity> {
	/**
	 * Supplies the value for the activity's package-visible multiEventManager field.
	 */
	private Binding<QMMultiEventManager> multiEventManager; 
	/**
	 * Injects the members declared on QMToolbarFragmentActivity.
	 */
	private Binding<QMToolbarFragmentActivity> supertype; 


	/**
	 * Creates a new instance of this injections adapter.
	 */
	public SplashSnapEventLoadingActivity$$InjectAdapter() {
		// The provide key is the class name and the members key carries the members/ prefix; false
		// marks the binding as not a singleton.
		super("com.dralatix.conference.SplashSnapEventLoadingActivity", "members/com.dralatix.conference.SplashSnapEventLoadingActivity", false, com.dralatix.conference.SplashSnapEventLoadingActivity.class);
	}


	/**
	 * Links all of the injectable dependencies of this injections adapter.
	 * @param linker The linker to use to retrieve the dependencies.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager", com.dralatix.conference.SplashSnapEventLoadingActivity.class, getClass().getClassLoader());
		// The trailing flags are mustHaveInjections false and library true, so a superclass with
		// nothing to inject is still accepted.
		supertype = (Binding<QMToolbarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity", com.dralatix.conference.SplashSnapEventLoadingActivity.class, getClass().getClassLoader(), false, true);
	}


	/**
	 * Adds the bindings needed for members injection.
	 * @param getBindings A set of bindings for provided instances.
	 * @param injectMembersBindings A set of bindings for injected members.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(multiEventManager);
		injectMembersBindings.add(supertype);
	}


	/**
	 * Returns a newly-created {@link SplashSnapEventLoadingActivity}
	 * instance with all of its injectable dependencies set.
	 * @return a newly-created {@link SplashSnapEventLoadingActivity} 
	 * instance with all of its injectable dependencies set
	 */
	@Override
	public SplashSnapEventLoadingActivity get() {
		SplashSnapEventLoadingActivity result = new SplashSnapEventLoadingActivity();
		injectMembers(result);
		return result;
	}


	/**
	 * Injects the members of the given {@link SplashSnapEventLoadingActivity} object those injectable
	 * dependencies which this injections adapter depends on.
	 * @param object The {@link SplashSnapEventLoadingActivity} to inject
	 */
	@Override
	public void injectMembers(SplashSnapEventLoadingActivity object) {
		// The subclass's own field is set first, and then the superclass members are injected
		// through supertype.
		object.multiEventManager = multiEventManager.get();
		supertype.injectMembers(object);
	}

}
