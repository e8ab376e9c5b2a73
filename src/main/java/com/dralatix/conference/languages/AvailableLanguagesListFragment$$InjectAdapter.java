/*
 * Builds and injects AvailableLanguagesListFragment for Dagger. attach resolves two bindings by
 * key, the database manager and the superclass member injector, and getDependencies reports both
 * as member-injection dependencies. injectMembers sets mDatabaseManager first, then lets the
 * superclass binding fill inherited fields; get creates a fragment with no arguments and injects
 * it.
 */
package com.dralatix.conference.languages;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.QMClassicListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to construct an instance of
 * {@link AvailableLanguagesListFragment AvailableLanguagesListFragment}.
 */
public final class AvailableLanguagesListFragment$$InjectAdapter extends Binding<AvailableLanguagesListFragment> implements Provider<AvailableLanguagesListFragment>, MembersInjector<AvailableLanguagesListFragment> {
    /**
     * Resolved in attach, so attach must run before get or injectMembers.
     */
    private Binding<QMDatabaseManager> mDatabaseManager;
    private Binding<QMClassicListFragment> supertype;

    public AvailableLanguagesListFragment$$InjectAdapter() {
        super("com.dralatix.conference.languages.AvailableLanguagesListFragment", "members/com.dralatix.conference.languages.AvailableLanguagesListFragment", false, AvailableLanguagesListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        mDatabaseManager = (Binding<QMDatabaseManager>) linker.requestBinding("com.dralatix.core.database.QMDatabaseManager", AvailableLanguagesListFragment.class, getClass().getClassLoader());
        // Key prefixed "members/" so it resolves to the member injector of QMClassicListFragment
        // rather than a provider of instances.
        supertype = (Binding<QMClassicListFragment>) linker.requestBinding("members/com.dralatix.qmactivity.QMClassicListFragment", AvailableLanguagesListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mDatabaseManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AvailableLanguagesListFragment get() {
        // Created without arguments, so onAttach later treats it as not in container mode.
        AvailableLanguagesListFragment result = new AvailableLanguagesListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AvailableLanguagesListFragment object) {
        // Own field first, then the inherited ones through the superclass binding.
        object.mDatabaseManager = mDatabaseManager.get();
        supertype.injectMembers(object);
    }

}
