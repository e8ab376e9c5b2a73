/*
 * Dagger binding for QMComponentsContainerXMLParser that both creates instances and fills their
 * injected fields. attach asks the linker for the ForContainer-qualified QMComponentFactory and
 * for the members binding of QMComponentsXMLBaseParser. getDependencies reports both so the graph
 * can check them. get builds an instance with the no-argument constructor and then injects it.
 * attach must run before get or injectMembers, because both bindings are null until then.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.configuration.QMComponentFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<QMComponentsContainerXMLParser>} implementation which satisfies
 * dependencies of instances of this class, as well as providing them to be
 * injected.
 *
 * For library usage only. Do not reference from your code.
 *
 * @see QMComponentsContainerXMLParser
 */
public final class QMComponentsContainerXMLParser$$InjectAdapter extends Binding<QMComponentsContainerXMLParser>
      implements Provider<QMComponentsContainerXMLParser>, MembersInjector<QMComponentsContainerXMLParser> {
  private Binding<QMComponentFactory> qmComponentFactory;
  private Binding<QMComponentsXMLBaseParser> supertype;

  public QMComponentsContainerXMLParser$$InjectAdapter() {
    // Passes the provide key, the members key, false for a non-singleton binding, and the class
    // that requires it.
    super("com.dralatix.quickstart.configuration.QMComponentsContainerXMLParser", "members/com.dralatix.quickstart.configuration.QMComponentsContainerXMLParser", false, QMComponentsContainerXMLParser.class);
  }

  /**
   * Used internally by the Dagger framework to resolve this type's dependencies.
   *
   * @param linker the linker.
   */
  @Override @SuppressWarnings("unchecked") // Calls Binding#get(), which is erased.
  public void attach(Linker linker) {
    // The key combines the ForContainer qualifier with the factory type, so a module must provide
    // a binding under exactly this qualified key.
    qmComponentFactory = (Binding<QMComponentFactory>) linker.requestBinding("@com.dralatix.core.dagger.qualifiers.ForContainer()/com.dralatix.core.configuration.QMComponentFactory", QMComponentsContainerXMLParser.class, getClass().getClassLoader());
    // The false flag allows the superclass to have no injectable members of its own.
    supertype = (Binding<QMComponentsXMLBaseParser>) linker.requestBinding("members/com.dralatix.quickstart.configuration.QMComponentsXMLBaseParser", QMComponentsContainerXMLParser.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by the Dagger framework to resolve this type's dependencies.
   *
   * @param getBindings a set of the dependencies requested by Object Graphs or args/next.
   * @param injectMembersBindings a set of the dependencies requested by injectMembers().
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set, and nothing goes into getBindings, because the constructor
    // takes no arguments.
    injectMembersBindings.add(qmComponentFactory);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance of {@code QMComponentsContainerXMLParser}.
   *
   * @return an injected {@code QMComponentsContainerXMLParser}.
   */
  @Override
  public QMComponentsContainerXMLParser get() {
    QMComponentsContainerXMLParser result = new QMComponentsContainerXMLParser();
    // A new instance is injected on every call; nothing is cached.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   *
   * @param object the instance in which to inject members.
   */
  @Override
  public void injectMembers(QMComponentsContainerXMLParser object) {
    // The subclass field is set first, then the supertype binding fills any inherited injected
    // fields.
    object.qmComponentFactory = qmComponentFactory.get();
    supertype.injectMembers(object);
  }
}
