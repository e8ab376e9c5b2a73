/*
 * Configures networking dependencies for a Dagger 1 graph that extends a parent graph: it builds
 * an OkHttp-backed Retrofit client with a disk cache, exposes the caching network manager under
 * its interface as one shared instance, and turns the app's logger level into a Retrofit log
 * level. It also lists the network helper classes this graph may member-inject. The logger-level
 * provider given to the one-argument constructor is the only state, and it is read only when the
 * log-level binding is requested.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;
import android.util.Log;

import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl;
import com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl;
import com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl;
import com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelperImpl;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelperImpl;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.conference.optin.service.OptInNetworkHelperImpl;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl;
import com.dralatix.conference.settings.service.SettingsNetworkHelperImpl;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl;
import com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl;
import com.dralatix.conference.webview.service.WebNetworkHelperImpl;
import com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.tools.download.FileDownloadNetworkHelperImpl;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl;
import com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

/**
 * addsTo names the parent module whose graph this module is added to, so the parent's bindings can
 * satisfy dependencies here; includes pulls in two more modules' bindings.
 */
@Module(
    addsTo = BasicContextManagerModule.class,
    includes = {
        TrustedDomainBaseModule.class,
        WebserviceCacheManagerBaseDaggerModule.class
    },
    injects = {
        ContactExchangeNetworkHelperImpl.class,
        ContainerNetworkHelperImpl.class,
        DataUpdateNetworkHelperImpl.class,
        ExhibitorFilesNetworkHelperImpl.class,
        FileDownloadNetworkHelperImpl.class,
        GalleryNetworkHelperImpl.class,
        GamificationNetworkHelperImpl.class,
        LeadGenerationNetworkHelperImpl.class,
        LikeMindedNetworkHelperImpl.class,
        LocaleNetworkHelperImpl.class,
        LogonNetworkHelperImpl.class,
        MessagingNetworkHelperImpl.class,
        MyDocumentsNetworkHelperImpl.class,
        MyExhibitorsNetworkHelperImpl.class,
        MyScheduleNetworkHelperImpl.class,
        MyNotesNetworkHelperImpl.class,
        OptInNetworkHelperImpl.class,
        PushRegisterNetworkHelperImpl.class,
        QuickMeetingsNetworkHelperImpl.class,
        RPCLogNetworkHelperImpl.class,
        SessionCheckInNetworkHelperImpl.class,
        SessionQANetworkHelperImpl.class,
        SurveysNetworkHelperImpl.class,
        SpeakOutsNetworkHelperImpl.class,
        SettingsNetworkHelperImpl.class,
        WebNetworkHelperImpl.class,
        PasswordRequestNetworkHelperImpl.class,
        PasswordChangeNetworkHelperImpl.class,
    }
)
public class NetworkManagerModule {

    // Set only by the one-argument constructor and read by provideLogLevel; null on instances
    // built with the no-argument constructor.
    private QMLoggerLevelProvider mLoggerLevelProvider;

    public NetworkManagerModule(QMLoggerLevelProvider logLevel){
        mLoggerLevelProvider = logLevel;
    }

    // This is the constructor the module adapter's newModule calls.
    public NetworkManagerModule(){
        //Empty Implementation used to satisfy dagger at injection time
    }


    // Not scoped, so each request builds a new OkHttpClient with its own Cache pointing at the
    // same directory.
    @Provides Client provideClientInterface(Context context){

        OkHttpClient okHttpClient = new OkHttpClient();
        Cache cache;
        try {
            // The application context supplies the cache root, so the path is the same whichever
            // context was injected.
            File httpCacheDirectory = new File(context.getApplicationContext().getCacheDir(), "retrofit-cache");
            // Creates the directory and any missing parents; the result of mkdirs is not checked.
            if(!httpCacheDirectory.exists()) {
                httpCacheDirectory.mkdirs();
            }
            // 256 * 1024 * 1024 = 268,435,456 bytes, the upper bound in bytes for cached
            // responses.
            cache = new Cache(httpCacheDirectory, 256 * 1024 * 1024);
            okHttpClient.setCache(cache);
            // Inside the try: if an earlier step throws, this 30-second connect timeout is skipped
            // and OkHttp's default applies.
            okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        }catch (Exception ex){
            // Logs and carries on, so the client below is returned without a cache.
            Log.e(NetworkManagerModule.class.getName(), "Failed to create the HTTP response cache.");
        }
        // Wraps OkHttp in Retrofit's Client interface.
        return new OkClient(okHttpClient);
    }

    // Singleton: the graph returns the same NetworkManagerCachingRetrofit instance to everything
    // that asks for the interface.
    @Singleton
    @Provides
    NetworkManagerInterface provideNetworkManagerCachingRetrofit(NetworkManagerCachingRetrofit networkManagerCachingRetrofit){
        // Returned unchanged; this method only binds the interface to the concrete type.
        return networkManagerCachingRetrofit;
    }

    @Provides
    NetworkManagerLogLevel provideLogLevel(){
        // A new object per request, since this binding is unscoped.
        NetworkManagerLogLevel networkManagerLogLevel = new NetworkManagerLogLevel();
        // Any logger level above QL.LOG_LEVEL_OFF switches Retrofit to full logging; a level equal
        // to or below it gives NONE.
        networkManagerLogLevel.setLogLevel(mLoggerLevelProvider.getLogLevel() > QL.LOG_LEVEL_OFF ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        return networkManagerLogLevel;
    }
}
