package com.drabevan.reactor.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabevan.reactor.api.events.ReactorEvent;
import com.drabevan.reactor.internal.ReactorConfig;
import com.drabevan.reactor.internal.ReactorConnection;
import com.drabevan.reactor.internal.ServerMessage;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Master class that coordinates resources and logic for communicating with Reactor servers.
 *
 * Reactor is the entry point and is the central class for transmitting/receiving data with the
 * Reactor server. Reactor handles registration of listeners that receive server events.
 * Reactor provides tools to interact with the Reactor server to join projects, post and get content,
 * view and join sessions and more. To do this, an instance of Reactor internally creates a connection
 * to the Reactor server and registers a hook handler for the messages it receives.
 */
public class Reactor {
	
	private static Reactor instance = null;
	private HashMap<Activity,ReactorListenerInterface> listeners = new HashMap<Activity,ReactorListenerInterface>();
	private ReactorConnection connection = null;
    private RequestManager dispatcher = null;
    private ClientContextManager clientContext = null;
    private DiscussionManager discussionManager = null;
    private PollManager pollManager = null;
    private SessionManager sessionManager = null;
    private ProfileManager profileManager = null;
    private HmacSigner signer = null;
    private ProjectConnection projectManager = null;
    private ProjectState lifecycle = null;
    private boolean queueing = true;
    private List<ServerMessage> queue = new ArrayList<ServerMessage>();
    private ReactorAPIConfiguration config;

    /**
     * Instantiates a new Reactor class with the provided context and module configuration.
     *
     * @param appContext <code>Context</code> to associate with this Reactor connection
     * @param config <code>ReactorAPIConfiguration</code> parameters used to configure the connection
     */
	private Reactor(Context appContext, ReactorAPIConfiguration config) {
        ApiMappingRegistry.registerMappings();
        ReactorConfig socketConfig = new ReactorConfig();
        socketConfig.setDeviceId(config.getDeviceId());
		connection = new ReactorConnection(appContext, socketConfig,  Looper.getMainLooper());
        connection.setHeader("API-Version", "1.4");
        connection.getEventBus().addListener(new CoreHookHandler(this));
        lifecycle = new ProjectState(this, appContext);
        dispatcher = new RequestManager(this);
        clientContext = new ClientContextManager(this);
        this.sessionManager = new SessionManager(this);
        this.pollManager = new PollManager(this);
        this.discussionManager = new DiscussionManager(this);
        this.profileManager = new ProfileManager(this);
        signer = new HmacSigner(config);
	    this.config = config;
        this.projectManager = new ProjectConnection(this, config);
    }

    ReactorAPIConfiguration getConfig() {
        return this.config;
    }

    /**
     * Obtain an instance of the shared Reactor class.
     *
     * @return Instance of Reactor, if one has been initialized, null otherwise.
     */
    public static Reactor sharedInstance() {
		return instance;
	}

    /**
     * Initialize a new shared instance of Reactor with the provided context and configuration.
     *
     * @param app_context <code>Context</code> associated with the creation of this Reactor instance.
     * @param config ReactorAPIConfiguration providing configuration information for connecting with
     *               various Reactor servers
     */
	public static void initSharedInstance(Context app_context, ReactorAPIConfiguration config) {
		instance = initNewInstance(app_context, config);
	}

    /**
     * Create and obtain a new Reactor instance. This does not save this instance as the shared
     * instance.
     *
     * @param app_context <code>Context</code> associated with the creation of this Reactor instance
     * @param config ReactorAPIConfiguration providing configuration information for connecting with
     *               various Reactor servers
     * @return the newly created Reactor instance
     */
	public static Reactor initNewInstance(Context app_context, ReactorAPIConfiguration config) {
		// output the build stamp to the log
		try {
	        AssetManager am = app_context.getAssets();
	        Properties gitProps = new Properties();
	        InputStreamReader reader = new InputStreamReader(am.open("reactorapi.prop"));
	        try {
	            gitProps.load(reader);
	        } finally {
	            reader.close();
	        }
	        Log.i("Reactor API", "Build version: " + gitProps.getProperty("version"));
		} catch (Exception e) {
	        Log.i("Reactor API", "Failed to obtain build version");
		}
		return new Reactor(app_context, config);
	}

    /**
     * Send an asynchronous project join request. Once joined, project details can be accessed such
     * as session list, message boards and other content.
     *
     * @param access_code String unique code that identifies the target project
     * @param callback OnCompleteCallback used to receive the outcome of the join request
     */
	public void connectToProject(String access_code, OnCompleteCallback callback) {
        projectManager.joinProject(access_code, null, callback);
    }

    /**
     * Send an asynchronous project join request. Once joined, project details can be accessed such
     * as session list, message boards and other content.
     *
     * @param access_code String unique code that identifies the target project
     * @param third_party_user_id String <code>ID</code> corresponding to a third-party identifier associated
     *                            with this user.
     * @param callback OnCompleteCallback used to receive the outcome of the join request
     */
    public void connectToProject(String access_code, String third_party_user_id, OnCompleteCallback callback) {
        projectManager.joinProject(access_code, third_party_user_id, callback);
    }

    /**
     * Leaves the currently connected project.
     */
    public void disconnectFromProject() {
        projectManager.leaveProject();
    }

    void updateConnectionState() {
        if(connection.isConnected()) {
            projectManager.hydrateStateCache();
        } else {
            projectManager.hydrate();
        }
    }

    /**
     * Obtain a ProfileManager instance to enable modifications to user profiles.
     *
     * @return <code>ProfileManager</code> dedicated to handling user profile data modification
     */
    public synchronized ProfileManager Profile() {
        return profileManager;
    }

    /**
     * Obtain a DiscussionManager instance to enable interactions with message boards.
     *
     * @return <code>DiscussionManager</code> dedicated to handling message boards
     */
    public synchronized DiscussionManager Discussion() {
        return discussionManager;
    }

    /**
     * Obtain a PollManager instance to enable interaction with polls.
     *
     * @return <code>PollManager</code> dedicated to handling polls
     */
    public synchronized PollManager Poll() {
        return pollManager;
    }

    /**
     * Obtain a SessionManager instance to enable interaction with sessions.
     * @return <code>SessionManager</code> dedicated to handling sessions
     */
    public synchronized SessionManager Session() {
        return sessionManager;
    }

    /**
     * Register a listener that will receive events associated with this activity when Reactor
     * events occur. Reactor keeps its internal connection active until there are no more
     * registered Activity listeners.
     *
     * Activities should only have one Reactor listener; a second registration for the same
     * Activity is ignored.
     *
     * @param activity Activity which will receive Reactor events sent by this listener
     * @param listener Listener that will send events to the associated Activity
     */
	public void registerReactorListener(Activity activity, ReactorListenerInterface listener) {
		if(!listeners.containsKey(activity)) {
			listeners.put(activity, listener);
            updateConnectionState();
            connection.cancelTimeout();
		} else {
			Log.d("Reactor","Failed to add another ReactorListenerInterface - this activity already has a ReactorListenerInterface registered");
		}
	}

    /**
     * Remove the listener registered with the provided Activity from the Reactor listener system.
     * If this is the last listener, Reactor stops its connection.
     *
     * @param activity Activity that has an associated listener to be removed
     */
	public void removeReactorListener(Activity activity) {
		if(listeners.containsKey(activity)) {
			listeners.remove(activity);
			if(listeners.size() == 0) {
                connection.scheduleTimeout();
			}
		} else {
			Log.d("Lumi", "Failed to remove LumiSystemListener - could not find a registered listener for given Context" );
		}
	}

    ReactorConnection getConnection() {
        return connection;
    }
    RequestManager getDispatcher() {
        return dispatcher;
    }
    ProjectConnection getProjectManager() {
        return projectManager;
    }
    ClientContextManager getClientContext() {
        return clientContext;
    }
    SessionManager getSessionManager() {
        return sessionManager;
    }
    DiscussionManager getDiscussionManager() {
        return discussionManager;
    }
    PollManager getPollManager() { return pollManager; }
    ProfileManager getProfileManager() {
        return profileManager;
    }

    void dispatchEvent(ReactorEvent event) {
        for(ReactorListenerInterface listener : listeners.values()) {
            listener.handleEvent(event);
        }
    }
    ProjectState getLifecycle() { return lifecycle; }
    HmacSigner getSigner() { return signer; }
    void post(Runnable runnable) {
        getConnection().getHandler().post(runnable);
    }
    void postDelayed(Runnable runnable, long delayMillis) {
        getConnection().getHandler().postDelayed(runnable, delayMillis);
    }
    Handler getHandler() {
        return getConnection().getHandler();
    }

    void route(Object message) {
        if(message != null) {
            // server messages are held back while queueing until flushQueue() is called
            if(queueing && message instanceof ServerMessage) {
                enqueue((ServerMessage)message);
            } else {
                if(clientContext != null) {
                    clientContext.handleInternalMessage(message);
                }
                if( sessionManager != null ) {
                    sessionManager.onMessage(message);
                }
                if(discussionManager != null) {
                    discussionManager.dispatchResponse(message);
                }
                if(pollManager != null) {
                	pollManager.onMessage(message);
                }
            }
        }
    }

    void enableQueueing() {
        queue.clear();
        queueing = true;
    }

    void flushQueue() {
        queueing = false;
        for(ServerMessage message : queue) {
            route(message);
        }
        queue.clear();
    }

    void enqueue(ServerMessage message) {
        queue.add(message);
    }
}
