/*
 * Supplies the encryption helper and the multi-event manager to a QMDatabaseManagerImpl through
 * Dagger's binding lifecycle. attach resolves both bindings by class name from the linker,
 * getDependencies reports them as members-injection dependencies, and injectMembers copies their
 * current values into the instance's package-visible fields. attach must run before injectMembers,
 * or the binding fields are still null.
 */
package com.dralatix.core.database;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} that injects the fields of
 * QMDatabaseManagerImpl.
 */
public final class QMDatabaseManagerImpl$$InjectAdapter extends Binding<QMDatabaseManagerImpl>
        implements MembersInjector<QMDatabaseManagerImpl> {
    private Binding<QMDatabaseEncryptionHelper> encryptionHelper;
    private Binding<QMMultiEventManager> multiEventManager;

    public QMDatabaseManagerImpl$$InjectAdapter() {
        // The null provide key with a members key makes this a members-only binding, the false
        // flag makes it non-singleton, and the class is recorded as the requester.
        super(null, "members/com.dralatix.core.database.QMDatabaseManagerImpl", false,
                QMDatabaseManagerImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        encryptionHelper = (Binding<QMDatabaseEncryptionHelper>) linker.requestBinding(
                "com.dralatix.core.database.QMDatabaseEncryptionHelper", QMDatabaseManagerImpl.class,
                getClass().getClassLoader());
        multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding(
                "com.dralatix.quickstart.configuration.QMMultiEventManager", QMDatabaseManagerImpl.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(encryptionHelper);
        injectMembersBindings.add(multiEventManager);
    }

    @Override
    public void injectMembers(QMDatabaseManagerImpl object) {
        object.encryptionHelper = encryptionHelper.get();
        object.multiEventManager = multiEventManager.get();
    }
}
