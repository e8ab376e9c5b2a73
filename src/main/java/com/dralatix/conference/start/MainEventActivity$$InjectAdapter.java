/*
 * Supplies MainEventActivity to Dagger and injects its fields. attach resolves the
 * QMMultiEventManager binding and the members injector for ParentActivity through the linker.
 * getDependencies lists both so the graph can check and link them. get constructs the activity and
 * passes it to injectMembers, which sets mMultiEventManager and then lets the ParentActivity
 * injector fill inherited fields. Neither get nor injectMembers works before attach has set the
 * two binding fields.
 */
package com.dralatix.conference.start;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated adapter used by Dagger to inject dependencies into this class.
 */
public final class MainEventActivity$$InjectAdapter extends Binding<MainEventActivity> implements
		Provider<MainEventActivity>, MembersInjector<MainEventActivity> {
	private Binding<QMMultiEventManager> mMultiEventManager;
	private Binding<ParentActivity> supertype;

	public MainEventActivity$$InjectAdapter() {
		super("com.dralatix.conference.start.MainEventActivity", "members/com.dralatix.conference.start.MainEventActivity",
				false, MainEventActivity.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		mMultiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager",
				MainEventActivity.class, getClass().getClassLoader());
		// Requests ParentActivity's field injector ("members/" key) rather than a provider that
		// would construct a ParentActivity.
		supertype = (Binding<ParentActivity>) linker.requestBinding("members/com.dralatix.conference.start.ParentActivity",
				MainEventActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(mMultiEventManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public MainEventActivity get() {
		MainEventActivity result = new MainEventActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(MainEventActivity object) {
		object.mMultiEventManager = mMultiEventManager.get();
		// The superclass injector runs after the subclass field is set; both write into the same
		// object.
		supertype.injectMembers(object);
	}

}
