/*
 * Dagger members-injection adapter that fills the four injected fields of QuickEventFileManager.
 * attach asks the linker for a binding per dependency, keyed by fully qualified class name, and
 * getDependencies reports those bindings to the graph. injectMembers then copies each binding's
 * instance into the object's package-private fields. attach must run before injectMembers, because
 * the binding fields stay null until it does.
 */
package com.dralatix.snap;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link QuickEventFileManager} which can inject members.
 */
public final class QuickEventFileManager$$InjectAdapter extends Binding<QuickEventFileManager>
    implements MembersInjector<QuickEventFileManager> {
  private Binding<QMDatabaseEncryptionHelper> encryptionHelper;
  private Binding<QMMultiEventManager> multiEventManager;
  private Binding<QMDatabaseManager> qmDatabaseManager;
  private Binding<QMFileManager> qmFileManager;

  public QuickEventFileManager$$InjectAdapter() {
    // The null provide key means this binding only injects members and never constructs the
    // object. The false argument marks it as not a singleton.
    super(null, "members/com.dralatix.snap.QuickEventFileManager", false, QuickEventFileManager.class);
  }

  
  
  @Override
public void attach(Linker linker) {
	// Each request names the manager class as the one that needs the binding, and uses this
	// adapter's class loader to load it.
	encryptionHelper = (Binding<QMDatabaseEncryptionHelper>) linker.requestBinding(
        "com.dralatix.core.database.QMDatabaseEncryptionHelper", QuickEventFileManager.class, getClass().getClassLoader());
    multiEventManager = (Binding<QMMultiEventManager>) linker.requestBinding(
        "com.dralatix.quickstart.configuration.QMMultiEventManager", QuickEventFileManager.class, getClass().getClassLoader());
    qmDatabaseManager = (Binding<QMDatabaseManager>) linker.requestBinding(
        "com.dralatix.core.database.QMDatabaseManager", QuickEventFileManager.class, getClass().getClassLoader());
    qmFileManager = (Binding<QMFileManager>) linker.requestBinding(
        "com.dralatix.core.tools.file.QMFileManager", QuickEventFileManager.class, getClass().getClassLoader());

}

@Override
public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	// All four go into the members-injection set and none into getBindings, since nothing is
	// injected through a constructor.
	injectMembersBindings.add(encryptionHelper);
    injectMembersBindings.add(multiEventManager);
    injectMembersBindings.add(qmDatabaseManager);
    injectMembersBindings.add(qmFileManager);
}

  @Override
  public void injectMembers(QuickEventFileManager object) {
    // get() runs on every injection, so whether instances are shared depends on each binding's
    // scope.
    object.encryptionHelper = encryptionHelper.get();
    object.multiEventManager = multiEventManager.get();
    object.qmDatabaseManager = qmDatabaseManager.get();
    object.qmFileManager = qmFileManager.get();

  }
}
