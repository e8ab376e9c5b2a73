/*
 * Supplies Dagger members injection for QMAnalyticsHelperImpl. attach asks the linker for the
 * CacheNetworkHelper binding, getDependencies reports that binding as a member-injection
 * dependency, and injectMembers writes its value into the target's field. attach must run before
 * injectMembers, because the binding field stays null until then.
 */
package com.dralatix.conference.analytics;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger Code Generated Adapter
 *
 */
public final class QMAnalyticsHelperImpl$$InjectAdapter extends Binding<QMAnalyticsHelperImpl> implements MembersInjector<QMAnalyticsHelperImpl> {

    private Binding<CacheNetworkHelper> mCacheNetworkHelper;

    public QMAnalyticsHelperImpl$$InjectAdapter() {
        // A null provide key means this binding only fills in an existing instance and never
        // constructs one; false marks it as not a singleton.
        super(null, "members/com.dralatix.conference.analytics.QMAnalyticsHelperImpl", false, QMAnalyticsHelperImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        mCacheNetworkHelper = (Binding<CacheNetworkHelper>) linker.requestBinding("com.dralatix.quickstart.configuration.CacheNetworkHelper", QMAnalyticsHelperImpl.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mCacheNetworkHelper);
    }

    @Override
    public void injectMembers(QMAnalyticsHelperImpl object) {
        object.mCacheNetworkHelper = mCacheNetworkHelper.get();
    }

}
