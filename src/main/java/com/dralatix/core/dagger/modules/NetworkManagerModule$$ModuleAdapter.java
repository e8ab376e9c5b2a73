/*
 * Feeds NetworkManagerModule into a Dagger 1 object graph. The constructor registers which classes
 * the module may member-inject and which modules it includes, newModule creates a module instance
 * when none is passed in, and getBindings registers one binding per provider method under its
 * type-name key. Each binding adapter follows the same order: the linker calls attach to look up
 * the bindings it depends on, getDependencies reports those for graph validation, and get then
 * asks those bindings for values and hands them to the matching module method.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkManagerModule$$ModuleAdapter extends ModuleAdapter<NetworkManagerModule> {
  /**
   * Members-injection keys, each the "members/" prefix plus a fully qualified class name, which
   * let the graph inject fields of these classes; the list mirrors the injects array of the module
   * annotation in the same order, so the two must be changed together.
   */
  private static final String[] INJECTS = {
      "members/com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl",
      "members/com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl",
      "members/com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl",
      "members/com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl",
      "members/com.dralatix.core.tools.download.FileDownloadNetworkHelperImpl",
      "members/com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl",
      "members/com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl",
      "members/com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl",
      "members/com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl",
      "members/com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl",
      "members/com.dralatix.conference.logon.service.LogonNetworkHelperImpl",
      "members/com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl",
      "members/com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl",
      "members/com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelperImpl",
      "members/com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl",
      "members/com.dralatix.conference.mynotes.service.MyNotesNetworkHelperImpl",
      "members/com.dralatix.conference.optin.service.OptInNetworkHelperImpl",
      "members/com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl",
      "members/com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl",
      "members/com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl",
      "members/com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl",
      "members/com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl",
      "members/com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl",
      "members/com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl",
      "members/com.dralatix.conference.settings.service.SettingsNetworkHelperImpl",
      "members/com.dralatix.conference.webview.service.WebNetworkHelperImpl",
      "members/com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl",
      "members/com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl",
  };
  /**
   * Empty: no static fields are injected for this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * The same two modules as the annotation's includes; their adapters are loaded with this one, so
   * their bindings join the graph.
   */
  private static final Class<?>[] INCLUDES = {
      TrustedDomainBaseModule.class,
      WebserviceCacheManagerBaseDaggerModule.class,
  };

  public NetworkManagerModule$$ModuleAdapter() {
    // Arguments in order: module class, injects, static injections, overrides = false (bindings
    // here cannot replace others), includes, complete = true (every dependency must resolve when
    // the graph is validated), library = false.
    super(NetworkManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public NetworkManagerModule newModule() {
    // Built through the no-argument constructor, so the logger-level provider field stays unset on
    // instances created here.
    return new NetworkManagerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, NetworkManagerModule module) {
    // Keys are fully qualified type names and must match exactly the string any requestBinding
    // uses for that type, so renaming or moving a provided type means changing its key here.
    map.contributeProvidesBinding("retrofit.client.Client", new ProvideClientInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("com.dralatix.core.networking.NetworkManagerInterface", new ProvideNetworkManagerCachingRetrofitProvidesAdapter(module));
    map.contributeProvidesBinding("com.dralatix.core.networking.NetworkManagerLogLevel", new ProvideLogLevelProvidesAdapter(module));
  }

  /**
   * A {@code dagger.internal.Binding<T>} implementation which satisfies
   * requests for type {@code com.dralatix.core.networking.NetworkManagerLogLevel} by
   * invoking the {@code com.dralatix.core.dagger.modules.NetworkManagerModule.provideLogLevel()} method.
   */
  public static final class ProvideLogLevelProvidesAdapter extends ProvidesBinding<NetworkManagerLogLevel>
      implements Provider<NetworkManagerLogLevel> {
    /**
     * The module instance passed to getBindings; all three adapters share it and call its methods
     * from get.
     */
    private final NetworkManagerModule module;

    public ProvideLogLevelProvidesAdapter(NetworkManagerModule module) {
      // The second argument false marks the binding as unscoped, so each get calls provideLogLevel
      // again and returns a fresh object.
      super("com.dralatix.core.networking.NetworkManagerLogLevel", false, "com.dralatix.core.dagger.modules.NetworkManagerModule", "provideLogLevel");
      this.module = module;
      // Not a library binding, so it takes part in the graph's check for unused bindings.
      setLibrary(false);
    }

    @Override
    public NetworkManagerLogLevel get() {
      // The provider method takes no parameters, so no attach or getDependencies override is
      // needed.
      return module.provideLogLevel();
    }
  }

  /**
   * A {@code dagger.internal.Binding<T>} implementation which satisfies
   * requests for type {@code com.dralatix.core.networking.NetworkManagerInterface} by
   * invoking the {@code com.dralatix.core.dagger.modules.NetworkManagerModule.provideNetworkManagerCachingRetrofit()} method.
   */
  public static final class ProvideNetworkManagerCachingRetrofitProvidesAdapter extends ProvidesBinding<NetworkManagerInterface>
      implements Provider<NetworkManagerInterface> {
    private final NetworkManagerModule module;
    /**
     * Null until attach runs; get relies on the linker having attached this binding first.
     */
    private Binding<NetworkManagerCachingRetrofit> networkManagerCachingRetrofit;

    public ProvideNetworkManagerCachingRetrofitProvidesAdapter(NetworkManagerModule module) {
      // True marks a singleton, matching @Singleton on the module method: the graph keeps the
      // first result and returns it on later requests.
      super("com.dralatix.core.networking.NetworkManagerInterface", true, "com.dralatix.core.dagger.modules.NetworkManagerModule", "provideNetworkManagerCachingRetrofit");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Asks the linker for the binding keyed by the concrete class name; the module class is
      // passed as the requester and the class loader is used to load the type. The cast is
      // unchecked.
      networkManagerCachingRetrofit = (Binding<NetworkManagerCachingRetrofit>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerCachingRetrofit", NetworkManagerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Added to the get dependencies rather than the members-injection set, because the value is
      // passed to the provider method as a parameter.
      getBindings.add(networkManagerCachingRetrofit);
    }

    @Override
    public NetworkManagerInterface get() {
      // Resolves the concrete object first and passes it to the module, which returns it typed as
      // the interface; with the singleton flag this happens once per graph.
      return module.provideNetworkManagerCachingRetrofit(networkManagerCachingRetrofit.get());
    }
  }

  /**
   * A {@code dagger.internal.Binding<T>} implementation which satisfies
   * requests for type {@code retrofit.client.Client} by
   * invoking the {@code com.dralatix.core.dagger.modules.NetworkManagerModule.provideClientInterface()} method.
   */
  public static final class ProvideClientInterfaceProvidesAdapter extends ProvidesBinding<Client>
      implements Provider<Client> {
    private final NetworkManagerModule module;
    /**
     * Set by attach; this module has no Context provider, so the binding must come from another
     * module of the graph.
     */
    private Binding<Context> context;

    public ProvideClientInterfaceProvidesAdapter(NetworkManagerModule module) {
      // Unscoped, so each request runs provideClientInterface again and builds a new client.
      super("retrofit.client.Client", false, "com.dralatix.core.dagger.modules.NetworkManagerModule", "provideClientInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", NetworkManagerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public Client get() {
      // Fetches the Context from its binding on each call and hands it to the module to build a
      // new client.
      return module.provideClientInterface(context.get());
    }
  }
}
