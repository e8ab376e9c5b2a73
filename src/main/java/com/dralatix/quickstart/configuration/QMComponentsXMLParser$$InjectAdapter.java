/*
 * Dagger binding that creates QMComponentsXMLParser instances and fills their injected field.
 * attach must run first, to resolve the qualified factory binding and the base class's members
 * binding. injectMembers then sets mComponentRegistry and hands the same object to the base
 * binding, and get combines construction with that injection.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.configuration.QMComponentFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<QMComponentsXMLParser>} implementation which satisfies Dagger's @Inject
 * dependencies.
 */
public final class QMComponentsXMLParser$$InjectAdapter extends Binding<QMComponentsXMLParser>
        implements Provider<QMComponentsXMLParser>, MembersInjector<QMComponentsXMLParser> {
    /**
     * Resolves the QMComponentFactory marked with ForQuickEvent, matching the qualifier on the
     * injected field.
     */
    private Binding<QMComponentFactory> mComponentRegistry;
    /**
     * Members binding for QMComponentsXMLBaseParser, so any injections it declares run on the same
     * object.
     */
    private Binding<QMComponentsXMLBaseParser> supertype;

    public QMComponentsXMLParser$$InjectAdapter() {
        // get builds a new parser on every call rather than returning a shared instance.
        super("com.dralatix.quickstart.configuration.QMComponentsXMLParser", "members/com.dralatix.quickstart.configuration.QMComponentsXMLParser", false, QMComponentsXMLParser.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        mComponentRegistry = (Binding<QMComponentFactory>) linker.requestBinding("@com.dralatix.core.dagger.qualifiers.ForQuickEvent()/com.dralatix.core.configuration.QMComponentFactory", QMComponentsXMLParser.class, getClass().getClassLoader());
        supertype = (Binding<QMComponentsXMLBaseParser>) linker.requestBinding("members/com.dralatix.quickstart.configuration.QMComponentsXMLBaseParser", QMComponentsXMLParser.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Visits all bindings used internally by this adapter to satisfy dependencies of {@code type}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mComponentRegistry);
        injectMembersBindings.add(supertype);
    }

    /**
     * Instantiates the type that javac used to request this binding and
     * injects its members.
     */
    @Override
    public QMComponentsXMLParser get() {
        QMComponentsXMLParser result = new QMComponentsXMLParser();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods on {@code object}. This
     * may inject dependencies into superclass fields and methods as well.
     */
    @Override
    public void injectMembers(QMComponentsXMLParser object) {
        // The subclass field is set before the base class members are injected.
        object.mComponentRegistry = mComponentRegistry.get();
        supertype.injectMembers(object);
    }

}
