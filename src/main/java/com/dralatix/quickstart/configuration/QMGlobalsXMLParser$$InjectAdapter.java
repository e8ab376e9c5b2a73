/*
 * A Dagger 1 binding that injects the QMFileManager and QMMultiEventManager fields of an existing
 * QMGlobalsXMLParser. attach asks the Linker for both dependency bindings, getDependencies reports
 * them, and injectMembers copies their values into the object. attach must run before
 * injectMembers, or both bindings are still null.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.file.QMFileManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMGlobalsXMLParser$$InjectAdapter extends Binding<QMGlobalsXMLParser>
        implements MembersInjector<QMGlobalsXMLParser> {

        private Binding<QMFileManager> qmFileManager;
        private Binding<QMMultiEventManager> meManager;

    public QMGlobalsXMLParser$$InjectAdapter() {
        // A null provide key means this binding only fills fields and never constructs the parser,
        // and false marks it as not a singleton.
        super(null, "members/com.dralatix.quickstart.configuration.QMGlobalsXMLParser",
                false,
                QMGlobalsXMLParser.class);
        }

@Override
public void attach(Linker linker) {
    qmFileManager = (Binding<QMFileManager>) linker.requestBinding("com.dralatix.core.tools.file.QMFileManager",
                    QMGlobalsXMLParser.class, getClass().getClassLoader());
    meManager = (Binding<QMMultiEventManager>) linker.
            requestBinding("com.dralatix.quickstart.configuration.QMMultiEventManager",
                    QMGlobalsXMLParser.class, getClass().getClassLoader());
    }

@Override
public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(qmFileManager);
    injectMembersBindings.add(meManager);
    }

@Override
public void injectMembers(QMGlobalsXMLParser object) {
        object.qmFileManager = qmFileManager.get();
        object.meManager = meManager.get();
    }
    }
