/*
 * Manages one client session with the server: it opens a connection thread, keeps it alive with
 * pings, reconnects after long silence and routes received packets to event-bus hooks. Outgoing
 * packets go to the live channel, or wait in outgoingQueue, which startSession hands to the next
 * channel. pendingMessages is a separate replay list that is only touched inside runnables posted
 * to the looper's handler, and onConnected sends it. All connect calls end in connectInternal,
 * which stores the address for reconnects, builds the handshake and calls startSession.
 */
package com.drabevan.reactor.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ReactorConnection {
	
	/**
	 * Current channel. It is null before the first session and right after disconnect, and every
	 * state query then reports not connected.
	 */
	private ChannelListener connection = null;
	private int packetsReceived = 0;
	/**
	 * Refreshed on every received packet; checkPingTimeout measures silence from it.
	 */
	private long lastReceiveTime;
	private long lastSendTime;
	private long lastPingTime = -1; 
	/**
	 * Packets sent while no channel exists and deliveryMode is "all"; this same Vector becomes the
	 * next channel's queue in startSession.
	 */
	private Vector<Packet> outgoingQueue = new Vector<Packet>();
	/**
	 * Decides what happens to a packet when there is no channel: "all" queues it, while "none" and
	 * any other value drop it.
	 */
	public String deliveryMode = "all";
	private int pingCount = -1;
	private int pongCount = -1;
	private HookManager eventBus = new HookManager();
	private TaskRunnable pingTask = null;
	private ReactorConfig config = null;
	private Context context = null;
	private Timer timer;
	private Map<String, String> headers = new HashMap<String, String>();
	private SslCertificateManager sslManager;
	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	private boolean timedOut = false;
	/**
	 * Milliseconds before onTimeout fires after scheduleTimeout.
	 */
	private int timeoutMs = 60000;
	private Handler handler = null;
	private long lastConnectTime = -1;
	private Looper looper;
	/**
	 * Packets replayed by onConnected. They are read and written only in runnables posted to
	 * handler, so all access happens on the looper thread in post order.
	 */
	List<Packet> pendingMessages;
	/**
	 * Last address given to connectInternal or setServerAddress; connectToLastAddress does nothing
	 * while it is null.
	 */
	private String serverAddress;
	
	public ReactorConnection(Context context, ReactorConfig config, Looper looper) {
		this.context = context;
		this.config = config;
		this.looper = looper;
		lastReceiveTime = System.currentTimeMillis();
		lastSendTime = System.currentTimeMillis();
		sslManager = new SslCertificateManager(this);
		this.sslManager.setConfig(config);
		headers = new HashMap<String, String>();
		if (timeoutTimer == null) {
			timeoutTimer = (new Timer());
		}
		
		// Runnables posted here run on the supplied looper's thread.
		handler = new Handler(looper);
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public SslCertificateManager getSslManager() {
		return sslManager;
	}
	
	public void startSession(String url, PacketBatch handshake) {
		connection = new ConnectionThread(this, url, handshake);
		
		// Sharing outgoingQueue lets packets queued while disconnected reach the new channel.
		connection.setPacketQueue(outgoingQueue);
		connection.startConnecting();
		lastReceiveTime = System.currentTimeMillis();
		lastSendTime = System.currentTimeMillis();
		ConsoleLog.log("Scheduling PING timeout task");
		// Cancelling any earlier ping task keeps only one check running per session.
		if (this.pingTask != null) {
			pingTask.cancel();
		}
		// task id 1: ping timeout check
		pingTask = new TaskRunnable(this, 1);
		// With the default config, the first check runs 30 s after the start and then every 10 s.
		getTimer().schedule(pingTask, config.getPingDelay(), config.getPingPeriod());
	}
	
	/**
	 * Dispatches the connectionFailed hook with the exception.
	 * Always returns true.
	 */
	public boolean notifyConnectionFailed(Exception exception) {
		HashMap<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("exception", exception);
		getEventBus().dispatchHook("connectionFailed", attrs);
		return true;
	}
	
	public void onConnectionFailed(Exception exception) {
		ConsoleLog.log("Connection failed: " + exception.getCause());
		// The replay list is dropped on the handler thread, so packets waiting for replay are lost
		// when a connection attempt fails.
		this.handler.post(new Runnable() {
			public void run() {
				pendingMessages = null;
			}
		});
		notifyConnectionFailed(exception);
	}
	
	// Called when the connection is established
	public void onConnected() {
		// Marks the session start for checkPingTimeout, which measures silence from the later of
		// this time and the last receive.
		lastConnectTime = System.currentTimeMillis();
		HashMap<String, Object> eventAttrs = new HashMap<String, Object>();
		getEventBus().dispatchHook("connectSuccess", eventAttrs);
		
		// The replay runs after any earlier-posted additions to the list, and the list is then
		// cleared so nothing is sent twice.
		this.handler.post(new Runnable() {
			public void run() {
		        if (pendingMessages != null) {
		            for (Packet packet : pendingMessages) {
		            	sendPacket(packet);
		            }
		        }
		        pendingMessages = null;
			}
		});
		
	}
	
	public void sendPacket(Packet packet) {
		sendPacketOrdered(packet, false);
	}
	
	public void sendPacketOrdered(Packet packet, boolean head) {
		// Counts as send activity even when the packet is only queued or dropped.
		lastSendTime = System.currentTimeMillis();
		if (connection != null) {
			connection.enqueuePacket(packet, head);
		} else {
			// Example: with no channel and deliveryMode "all", sendPacketOrdered(p, true) puts p
			// at index 0, ahead of packets queued earlier.
			if ("none".equals(deliveryMode)) {
				return;
			}
			if ("all".equals(deliveryMode)) {
				if (head) {
					outgoingQueue.insertElementAt(packet, 0);
				} else {
					outgoingQueue.addElement(packet);				
				}
			}
		}
	}

	/**
	 * Dispatches the networkFailure hook when no connection attempt is in progress.
	 */
	public void checkNetwork() {
		// Fires networkFailure only when the connection is idle, not in the middle of connecting
		// or shutting down.
		if (isConnecting() == false && isDisconnecting() == false) {
			notifyNetworkFailure();
		}
	}
	
	private void notifyNetworkFailure() {
		HashMap<String, Object> eventArgs = new HashMap<String, Object>();
		getEventBus().dispatchHook("networkFailure", eventArgs);
	}
	
	/**
	 * Returns true when a connection attempt is in progress
	 */
	public boolean isConnecting() {
		if (this.connection == null) {
			return false;
		}
		return this.connection.isConnecting();
	}
	
	/**
	 * Returns true when the connection is being shut down
	 */
	public boolean isDisconnecting() {
		if (this.connection == null) {
			return false;
		}
		return this.connection.isDisconnecting();
	}
	
	/**
	 * Handles a received packet.
	 * This method has special knowledge for some packet types.
	 * This method dispatches the packet data to interested consumers.
	 */
	public void handlePacket(Packet packet) {
		// Every packet of any type refreshes lastReceiveTime, and that is what keeps
		// checkPingTimeout from reconnecting.
		packetsReceived++;
		lastReceiveTime = System.currentTimeMillis();
		switch (packet.getPacketId()) {
			case 66: {
				ConsoleLog.log("Welcome packet arrived!");
				break;
			}
			case 0: {
				// Keep-Alive Packet; No Action needed - arrival is all that is important
				 break;
			}
			case 46: {
				// key/value packet
				handleProcessingTimeout((KeyValuePacket)packet);
				break;
			}
			// A server ping (id 29) is answered with a keep-alive packet (id 0).
			case 29: {
				// ping from the server
				ConsoleLog.log("Answering on ping");
				sendPacket(new Packet(0));
				break;
			}
			// Listeners receive the raw packet under the "packet" key; this class does not parse
			// it.
			case 64: {
				// service message data
				HashMap<String, Object> args = new HashMap<String, Object>();
				args.put("packet", packet);
				getEventBus().dispatchHook("service_message_data", args);
				break;
			}
			default: {
				ConsoleLog.log("Unknown packet of type " + packet.getPacketId());
				break;
			}
		}
	}

	void handleProcessingTimeout(KeyValuePacket keyValPacket) {
		String key = keyValPacket.getKey();
		// Matches any key that contains the marker, not only an exact key.
		if(key.contains("packetprocessingtimeout"))
		{
			ConsoleLog.log("Processing Timeout arrived");
		}
	}
	/**
	 * The timer is created on first use; startSession schedules the ping task on it.
	 */
	public Timer getTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		return timer;
	}
	/**
	 * Dispatches by task id: 1 runs the ping check and 2 shuts down the channel passed as payload.
	 * Any other id is ignored.
	 */
	public void handleTimerEvent(TaskRunnable task) {
		int taskId = task.taskId;
		Object payload = task.payload;
		switch (taskId) {
			case 1: {
				checkPingTimeout();
				break;      
			}      
			case 2: { 
				ChannelListener channel = (ChannelListener)payload;
				if (channel!=null) {
					channel.shutdown();
				}
				break;
			}
		}
	}
	public boolean isConnected() {
		if (connection == null) {
			return false;
		}
		return connection.isConnected();
	}
	/**
	 * Unlike isConnected, this is also true while a connection attempt is still under way.
	 */
	public boolean isActive() {
		if (connection == null) {
			return false;
		}
		return (connection.isConnected() || connection.isConnecting());
	}
	public void checkPingTimeout() {
		long now = System.currentTimeMillis();
		// Using the later of the last receive and the last connect gives a new session the full
		// delay even if nothing has arrived yet.
		long reach_time = Math.max(this.lastReceiveTime, lastConnectTime); 
		long intervalSinceLastRead = now - reach_time;
		// A negative interval, as after a clock change, is made positive rather than skipped.
		if (intervalSinceLastRead < 0) {
			intervalSinceLastRead = -intervalSinceLastRead;
		}
		long intervalSinceLastPing = now - lastPingTime;
		if (intervalSinceLastPing < 0) {
			intervalSinceLastPing = -intervalSinceLastPing;
		}
		// Example with default config and no receive in progress: after 45 s of silence (past the
		// 30 s delay but under the 120 s limit) a ping (id 29) is sent. At 130 s the session is
		// dropped and reopened. While receiving, the limit is 300 s instead.
		if ((connection != null) && this.connection.isConnected()) {
			if (intervalSinceLastRead >= config.getPingDelay()) {
				if (intervalSinceLastPing >= config.getPingPeriod()) {
					int defaultTimeout = config.getPingTimeout();
					int maxMS = connection.isReceiving() ? config.getNetworkTimeout() : defaultTimeout;
					if (intervalSinceLastRead > maxMS) {
						ConsoleLog.log("Connection timed out");
						if (connection != null) {
							disconnect();
							// The 100 ms pause separates the shutdown started by disconnect from
							// the new session.
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {}
							ConsoleLog.log("Reconnecting to server");
							connectToLastAddress();
						}
					} else {
						ConsoleLog.log("Pinging server");
						sendPacket(new Packet(29));
					}
				}
			}
		}
	}
	
	public void enqueueMessage(final Packet packet) {
		// Queues a packet for the next onConnected replay; the add happens later on the handler
		// thread, not during this call.
		handler.post(new Runnable() {
			public void run() {
				if (pendingMessages == null) {
					pendingMessages = new ArrayList<Packet>();
				}
				pendingMessages.add(packet);
			}
		});
	}
	public void clearQueue() {
		// Empties the replay list on the handler thread but keeps the list object.
		handler.post(new Runnable() {
			public void run() {
				if (pendingMessages != null) {
					pendingMessages.clear();
				}
			}
		});
	}
	/**
	 * A null address makes connectWithPackets fall back to the last stored address.
	 */
	public void connectDefault(boolean force) {
		connectTo(null, force);
	}
	public void connectTo( String serverUrl, boolean force) {
		connectWithPackets(serverUrl, force, null);  
	}
	public void connectWithPackets( String serverUrl, boolean force, final Packet packets[]) {
		// The extra packets are posted before any connect starts, so they are already in the list
		// when onConnected's later replay runs.
		handler.post(new Runnable() {
			public void run() {
				if (pendingMessages == null) {
					pendingMessages = new ArrayList<Packet>();
				}
				if (packets != null) {
					pendingMessages.addAll(Arrays.asList(packets));
				}
			}
		});
		// Connects when not connected, or always when forced. A forced call on a live session
		// disconnects first and then waits 100 ms.
		if (isConnected() == false || force) {
			if (isConnected() && force) {
				// Disconnect from server
				disconnect();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
			}
			// A null or empty URL means the last stored address is reused.
			if ((serverUrl!=null)&&(serverUrl.length()>0)) {
				this.connectToAddress(serverUrl);
			} else {
				this.connectToLastAddress();
			}
		}
	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService((Context.CONNECTIVITY_SERVICE));
	    // Only checks that an active network exists; its connection state is not read.
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	public void disconnect() {
		// Only a channel that is connecting or connected is shut down, on a new thread through
		// task id 2. The field is cleared in every case, so state queries report idle at once.
		if (this.connection != null) {
			if (connection.isConnecting()||connection.isConnected()) {
				// task id 2: reset the channel on a separate thread
				new Thread(new TaskRunnable(this, 2, connection)).start();
			}
		}
		this.connection = null;
	}
	public HookManager getEventBus() {
		return eventBus;
	}
	
	public void logConnecting() {
		ConsoleLog.log("Starting connect");
	}
	public void connectToLastAddress() {
		if (this.serverAddress != null) {
			this.connectToAddress(this.serverAddress);
		}
	}
	private void connectToAddress(String serverAddress) {
		this.connectInternal(serverAddress);
	}
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}
	void connectInternal(String serverAddress) {
		try {
			// The address is stored before the handshake is built, so later reconnects use it even
			// if startSession throws. Any exception is logged and the attempt ends.
			this.serverAddress = serverAddress;
			startSession(serverAddress,buildHandshake());
		} catch (Exception e) {
			ConsoleLog.logError("Could not start connect", e);
		}
	}
	public PacketBatch buildHandshake() {
		// Screen width, height and density come from the default display.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		PackageInfo packageInfo = getPackageInfo();
		// Missing package info gives empty version strings instead of failing the handshake.
		String versionCode = packageInfo == null ? "" : Integer.toString(packageInfo.versionCode);
		String versionName = packageInfo == null ? "" : packageInfo.versionName;
		// Generate our custom handshake
		PacketBatch handshake = new PacketBatch(new Packet[] {
				new KeyValuePacket("reactor.device.id", DeviceIdProvider.getDeviceId(getContext(), getConfig())),
				new KeyValuePacket("timezoneId", TimeZone.getDefault().getID()),
				new KeyValuePacket("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis())),
				new KeyValuePacket("locale", Locale.getDefault().toString()),
				new KeyValuePacket("language", Locale.getDefault().toString()),
				new KeyValuePacket("sw", metrics.widthPixels),
				new KeyValuePacket("sh", metrics.heightPixels),
				new KeyValuePacket("screen.dpi", metrics.densityDpi),
				new KeyValuePacket("allowPingTimeout", "true"),
				new KeyValuePacket("Android.model", android.os.Build.MODEL),
				new KeyValuePacket("Android.version.code", versionCode),
				new KeyValuePacket("Android.version.name", versionName),
				new KeyValuePacket("App-Version", versionName),
				new KeyValuePacket("Device-Platform", "Android"),
				new KeyValuePacket("Device-OS-Name", "Android"),
				new KeyValuePacket("Device-OS-Version", android.os.Build.VERSION.RELEASE), 
				new KeyValuePacket("Device-Manufacturer", android.os.Build.MANUFACTURER),
				new KeyValuePacket("Device-Model", android.os.Build.MODEL)
		});
		// Get extra packets from the headers
		synchronized (headers) {
			// Headers set through setHeader are appended after the fixed fields. The lock matches
			// the one in setHeader, so the map is not changed during iteration.
			for (String headerName : headers.keySet()) {
				String headerValue = headers.get(headerName);
				handshake.addChild(new KeyValuePacket(headerName, headerValue));
			}
		}
		return handshake;
	}
	
	public PackageInfo getPackageInfo() {
		PackageInfo pInfo = null;
		try {
			// Returns null if the lookup fails, after printing the stack trace.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pInfo;
	}
	
	public Context getContext() {
		return context;
	}
	
	public ReactorConfig getConfig() {
		return config;
	}
	
	public void setHeader(String name, String value) {
		synchronized (headers) {
			headers.put(name, value);
		}
	}
	
	private void onTimeout() {
		// Only an active session is dropped; timedOut records that the timer ended it.
		if (isActive()) {
			disconnect();
			timedOut = true;
		}
	}
	
	public void scheduleTimeout() {
		// Cancelling first means each call restarts the 60 s countdown, and nothing is scheduled
		// unless a session is active.
		cancelTimeout();
		if (isActive()) {
			timeoutTask = new TimerTask() {
				public void run() {
					onTimeout();    
				}
			};
			if (timeoutTimer != null) {
				timeoutTimer.schedule(timeoutTask, timeoutMs);
			}
		}    
	}
	
	public void cancelTimeout() {
		if (this.timeoutTask != null) {
			this.timeoutTask.cancel();
			this.timeoutTask = null;
		}
	}
	
	public void recordOutgoingBytes(int count) {
		// The byte count reaches network-activity hook listeners under the "inc" key.
		HashMap<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("inc", count);
		this.getEventBus().dispatchHook("network.out.activity", attrs);
	}
	public void recordIncomingBytes(int count) {
		HashMap<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("inc", count);
		this.getEventBus().dispatchHook("network.in.activity", attrs);
	}
}
