/*
 * Lets Dagger build AppUpgrade objects: attach looks up the bindings for the Context, the Injector
 * and the QMMultiEventDeepManager field. getDependencies reports the first two as constructor
 * needs and the field as a members need. get constructs the object and then sets the field, so
 * attach must run first.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger InjectAdapter for {@link AppUpgrade}
 */
public final class AppUpgrade$$InjectAdapter extends Binding<AppUpgrade> implements Provider<AppUpgrade>, MembersInjector<AppUpgrade> {
	private Binding<Context> parameter_context;
	private Binding<Injector> parameter_injector;
	private Binding<QMMultiEventDeepManager> field_mQmMultiEventManager;

	public AppUpgrade$$InjectAdapter() {
		// The third argument, false, marks the binding as not a singleton, so each get() builds a
		// new AppUpgrade.
		super("com.dralatix.core.upgrade.AppUpgrade", "members/com.dralatix.core.upgrade.AppUpgrade", false, AppUpgrade.class);
	}

	@Override
	public void attach(Linker linker) {
		parameter_context = (Binding<Context>)linker.requestBinding("android.content.Context", AppUpgrade.class, getClass().getClassLoader());
		parameter_injector = (Binding<Injector>)linker.requestBinding("com.dralatix.core.dagger.Injector", AppUpgrade.class, getClass().getClassLoader());
		field_mQmMultiEventManager = (Binding<QMMultiEventDeepManager>)linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventDeepManager", AppUpgrade.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		getBindings.add(parameter_context);
		getBindings.add(parameter_injector);
		injectMembersBindings.add(field_mQmMultiEventManager);
	}

	@Override
	public AppUpgrade get() {
		// The constructor runs first and injectMembers runs afterwards, so mQmMultiEventManager is
		// assigned after the constructor returns.
		AppUpgrade result = new AppUpgrade(parameter_context.get(), parameter_injector.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(AppUpgrade object) {
		object.mQmMultiEventManager = field_mQmMultiEventManager.get();
	}

}
