/*
 * Dagger binding that fills the QMCommonActions field of QMCommonAccessor. attach must run first:
 * it asks the linker for the QMCommonActions binding. getDependencies reports that binding as a
 * members-injection dependency, and injectMembers assigns that binding's instance to the field.
 */
package com.dralatix.qmactivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMCommonAccessor$$InjectAdapter extends Binding<QMCommonAccessor> implements MembersInjector<QMCommonAccessor> {

    private Binding<QMCommonActions> mQMCommon;

    public QMCommonAccessor$$InjectAdapter() {
        super(null, "members/com.dralatix.qmactivity.QMCommonAccessor", false, QMCommonAccessor.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        mQMCommon = (Binding<QMCommonActions>) linker.requestBinding(
            "com.dralatix.qmactivity.QMCommonActions", QMCommonAccessor.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mQMCommon);
    }

    @Override
    public void injectMembers(QMCommonAccessor object) {
        object.mQMCommon = mQMCommon.get();
    }
}
