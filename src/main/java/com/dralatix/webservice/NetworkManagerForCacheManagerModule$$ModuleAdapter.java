/*
 * Registers the three providers of NetworkManagerForCacheManagerModule with Dagger 1's runtime so
 * that a graph holding that module can supply an HTTP client, a network manager and a log level.
 * getBindings files one binding under each provided type's key. Each binding's attach asks the
 * Linker for the keys it depends on, getDependencies reports those keys back, and get calls the
 * module method with the resolved values. attach has to run before get, because get reads the
 * Binding fields that attach fills.
 */
package com.dralatix.webservice;

import android.content.Context;

import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.networking.NetworkManagerRetrofit;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkManagerForCacheManagerModule$$ModuleAdapter extends ModuleAdapter<com.dralatix.webservice.NetworkManagerForCacheManagerModule> {
    /**
     * Key for member injection of CacheNetworkHelperImpl, matching the module's injects list, so a
     * graph built with this module may inject that class's fields.
     */
    private static final String[] INJECTS = { "members/com.dralatix.quickstart.configuration.CacheNetworkHelperImpl", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { NetworkManagerModule.class, };

    public NetworkManagerForCacheManagerModule$$ModuleAdapter() {
        // The arguments are the module class, injects, static injections, then true for overrides,
        // the includes, true for complete and false for library. Overrides lets these bindings
        // replace same-key bindings from included modules such as NetworkManagerModule.
        super(com.dralatix.webservice.NetworkManagerForCacheManagerModule.class, INJECTS, STATIC_INJECTIONS, true ,
                INCLUDES, true, false);
    }

    /**
     * The module's only constructor takes a QMLoggerLevelProvider, so the instance passed here
     * comes from the caller, as in WebServiceCacheManagerImpl.initialize.
     */
    @Override
    public void getBindings(BindingsGroup map, NetworkManagerForCacheManagerModule module) {
        // Keys are fully qualified type names, so any request for Client in the graph resolves to
        // provideClientInterface.
        map.contributeProvidesBinding("retrofit.client.Client", new ProvideClientInterfaceProvidesAdapter(module));
        map.contributeProvidesBinding("com.dralatix.core.networking.NetworkManagerInterface", new ProvideNetworkManagerCachingRetrofitProvidesAdapter(module));
        map.contributeProvidesBinding("com.dralatix.core.networking.NetworkManagerLogLevel", new ProvideLogLevelProvidesAdapter(module));
    }

    /**
     * Binding for {@link NetworkManagerForCacheManagerModule#provideClientInterface(Context)}.
     */
    public static final class ProvideClientInterfaceProvidesAdapter extends ProvidesBinding<Client>
            implements Provider<Client> {
        private final NetworkManagerForCacheManagerModule module;
        private Binding<Context> context;

        public ProvideClientInterfaceProvidesAdapter(NetworkManagerForCacheManagerModule module) {
            // false marks the binding as unscoped, so each get calls provideClientInterface again
            // and returns a new OkClient around a new OkHttpClient.
            super("retrofit.client.Client", false, "com.dralatix.webservice.NetworkManagerForCacheManagerModule", "provideClientInterface");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public void attach(Linker linker) {
            // Context must be bound by another module in the same graph, such as
            // BasicContextManagerModule in WebServiceCacheManagerImpl. The module class is passed
            // as the requester of this dependency.
            context = (Binding<Context>) linker.requestBinding("android.content.Context", NetworkManagerForCacheManagerModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reporting context lets the Linker resolve and check it before this binding is used.
            getBindings.add(context);
        }

        @Override
        public Client get() {
            return module.provideClientInterface(context.get());
        }
    }

    /**
     * Binding for {@link NetworkManagerForCacheManagerModule#provideNetworkManagerCachingRetrofit(NetworkManagerRetrofit)}.
     */
    public static final class ProvideNetworkManagerCachingRetrofitProvidesAdapter extends ProvidesBinding<NetworkManagerInterface>
            implements Provider<NetworkManagerInterface> {
        private final NetworkManagerForCacheManagerModule module;
        private Binding<NetworkManagerRetrofit> networkManagerCachingRetrofit;

        public ProvideNetworkManagerCachingRetrofitProvidesAdapter(NetworkManagerForCacheManagerModule module) {
            // true marks the binding as a singleton, matching @Singleton on the module method, so
            // the graph reuses the first value for every NetworkManagerInterface request.
            super("com.dralatix.core.networking.NetworkManagerInterface", true, "com.dralatix.webservice.NetworkManagerForCacheManagerModule", "provideNetworkManagerCachingRetrofit");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public void attach(Linker linker) {
            // This module has no provider for NetworkManagerRetrofit, so an included module or an
            // @Inject constructor in the graph has to supply it.
            networkManagerCachingRetrofit = (Binding<NetworkManagerRetrofit>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerRetrofit", NetworkManagerForCacheManagerModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(networkManagerCachingRetrofit);
        }

        @Override
        public NetworkManagerInterface get() {
            return module.provideNetworkManagerCachingRetrofit(networkManagerCachingRetrofit.get());
        }
    }

    /**
     * Binding for {@link NetworkManagerForCacheManagerModule#provideLogLevel()}.
     */
    public static final class ProvideLogLevelProvidesAdapter extends ProvidesBinding<NetworkManagerLogLevel>
            implements Provider<NetworkManagerLogLevel> {
        private final NetworkManagerForCacheManagerModule module;

        public ProvideLogLevelProvidesAdapter(NetworkManagerForCacheManagerModule module) {
            // This binding has no dependencies, so it needs no attach or getDependencies. Each get
            // builds a new NetworkManagerLogLevel from the provider's current level.
            super("com.dralatix.core.networking.NetworkManagerLogLevel", false, "com.dralatix.webservice.NetworkManagerForCacheManagerModule", "provideLogLevel");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public NetworkManagerLogLevel get() {
            return module.provideLogLevel();
        }
    }
}
