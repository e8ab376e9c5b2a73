/*
 * Dagger members-injection binding for MyNotesNetworkHelperImpl. attach looks up the bindings for
 * NetworkManagerInterface and for the ComponentNetworkRESTHelper supertype, and getDependencies
 * reports both. injectMembers sets the networkManager field and then lets the supertype binding
 * inject its own members. attach must run before injectMembers, since both binding fields start
 * null.
 */
package com.dralatix.conference.mynotes.service;

import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A members-injection binding for {@link MyNotesNetworkHelperImpl}.
 */
public final class MyNotesNetworkHelperImpl$$InjectAdapter extends Binding<MyNotesNetworkHelperImpl> implements MembersInjector<MyNotesNetworkHelperImpl> {
    private Binding<NetworkManagerInterface> networkManager;
    private Binding<ComponentNetworkRESTHelper> supertype;

    public MyNotesNetworkHelperImpl$$InjectAdapter() {
        // The null first argument means this binding provides no keyed instance; the "members/"
        // key marks it as members-only, and false means it is not a singleton.
        super(null, "members/com.dralatix.conference.mynotes.service.MyNotesNetworkHelperImpl", false,
                MyNotesNetworkHelperImpl.class);
    }

    /**
     * Loads data structure sub-bindings.
     */
    @Override
    public void attach(Linker linker) {
        networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding(
                "com.dralatix.core.networking.NetworkManagerInterface",
                MyNotesNetworkHelperImpl.class,
                getClass().getClassLoader());
        // Requested by its members key; false allows the supertype to have no injected members,
        // and true marks the binding as a library binding.
        supertype = (Binding<ComponentNetworkRESTHelper>) linker.requestBinding(
                "members/com.dralatix.core.networking.ComponentNetworkRESTHelper",
                MyNotesNetworkHelperImpl.class,
                getClass().getClassLoader(),
                false,
                true);
    }

    /**
     * Adds the bindings of the {@code @Inject}-annotated field and of the
     * supertype to {@code injectMembersBindings}.
     *
     * @param getBindings the sink for the bindings to this adapter
     * @param injectMembersBindings the sink for injected dependent objects
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go into the members-injection set because they are used to fill an existing object,
        // not to construct one.
        injectMembersBindings.add(networkManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects the {@code @Inject}-annotated fields on {@code object} and any
     * supertypes.
     *
     * @param object the instance to inject
     */
    @Override
    public void injectMembers(MyNotesNetworkHelperImpl object) {
        // The own field is set before supertype injection; each call takes a value from the
        // NetworkManagerInterface binding, whose scope decides whether instances are shared.
        object.networkManager = networkManager.get();
        supertype.injectMembers(object);
    }
}
