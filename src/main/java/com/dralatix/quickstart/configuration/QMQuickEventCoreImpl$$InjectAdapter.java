/*
 * Injects members into QMQuickEventCoreImpl. The linker calls attach to resolve the bindings, and
 * injectMembers then fills the qualified factory field before delegating to the QMQuickEventBase
 * members binding.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.configuration.QMComponentFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members-only binding that injects the component factory into {@link QMQuickEventCoreImpl}
 * and delegates to the superclass members binding.
 */
public final class QMQuickEventCoreImpl$$InjectAdapter extends Binding<QMQuickEventCoreImpl>implements MembersInjector<QMQuickEventCoreImpl> {
    private Binding<QMComponentFactory> QPComponentFactory;
    private Binding<QMQuickEventBase> supertype;

    public QMQuickEventCoreImpl$$InjectAdapter() {
        // A null provide key and a false singleton flag mean this binding only injects members and
        // never constructs instances.
        super(null, "members/com.dralatix.quickstart.configuration.QMQuickEventCoreImpl", false, QMQuickEventCoreImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        QPComponentFactory = (Binding<QMComponentFactory>) linker.requestBinding("@com.dralatix.core.dagger.qualifiers.ForQuickEvent()/com.dralatix.core.configuration.QMComponentFactory", QMQuickEventCoreImpl.class, getClass().getClassLoader());
        // Setting mustHaveInjections to false and library to true lets this resolve even though
        // QMQuickEventBase declares no injected fields.
        supertype = (Binding<QMQuickEventBase>) linker.requestBinding("members/com.dralatix.quickstart.configuration.QMQuickEventBase", QMQuickEventCoreImpl.class, getClass().getClassLoader(), /* mustHaveInjections */false, /* library */true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are reported as members-injection dependencies, so the linker also
        // attaches them.
        injectMembersBindings.add(QPComponentFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(QMQuickEventCoreImpl object) {
        // The subclass field is set first, and the superclass members binding runs afterwards.
        object.QPComponentFactory = QPComponentFactory.get();
        supertype.injectMembers(object);
    }

}
