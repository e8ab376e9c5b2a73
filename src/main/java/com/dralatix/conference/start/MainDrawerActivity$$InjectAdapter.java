/*
 * Wires MainDrawerActivity into Dagger's object graph. attach asks the linker for the
 * QMMultiEventManager binding and for the members injector of QMToolbarFragmentActivity.
 * getDependencies reports both as member-injection dependencies. get builds the activity and
 * injects it. injectMembers sets the multiEventManager field, then hands the same object to the
 * superclass injector so inherited fields are filled too. attach must run before get or
 * injectMembers, because both binding fields stay null until then.
 */
package com.dralatix.conference.start;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated adapter used by Dagger to inject dependencies into this class.
 */
public final class MainDrawerActivity$$InjectAdapter extends Binding<MainDrawerActivity> implements
		Provider<MainDrawerActivity>, MembersInjector<MainDrawerActivity> {
	private Binding<QMMultiEventManager> multiEventManager;
	private Binding<QMToolbarFragmentActivity> supertype;

	public MainDrawerActivity$$InjectAdapter() {
		// The first key is the one this binding provides under; the "members/" key is the one its
		// field injector is requested by. false marks it as not a singleton.
		super("com.dralatix.conference.start.MainDrawerActivity", "members/com.dralatix.conference.start.MainDrawerActivity",
				false, MainDrawerActivity.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager",
				MainDrawerActivity.class, getClass().getClassLoader());
		// The "members/" prefix requests the superclass's field injector rather than a provider
		// that would construct a new QMToolbarFragmentActivity.
		supertype = (Binding<QMToolbarFragmentActivity>) linker.requestBinding("members/com.dralatix.qmactivity.QMToolbarFragmentActivity",
				MainDrawerActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(multiEventManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public MainDrawerActivity get() {
		MainDrawerActivity result = new MainDrawerActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(MainDrawerActivity object) {
		object.multiEventManager = multiEventManager.get();
		// The subclass field is set before delegation. Both injectors write to the same instance,
		// so each level fills only its own fields.
		supertype.injectMembers(object);
	}

}
