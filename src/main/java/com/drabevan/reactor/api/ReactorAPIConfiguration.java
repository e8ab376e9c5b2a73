package com.drabevan.reactor.api;

import java.util.UUID;

/**
 * Contains credentials and configuration options that affect execution of the Reactor
 * API.
 */
public class ReactorAPIConfiguration {

    // how long to wait for a request to join a project to time out
    private long projectJoinTimeout = 30000L;

    // how long to wait for a new session view, join, or leave event to time out
    private long sessionRequestTimeout = 20000L;

    // how long to wait for a response to a poll answer
    private long sendPollResponseTimeout = 20000L;

    // how long to wait for a project leave operation to time out
    private long projectLeaveTimeout = 10000L;

    // how long to wait for a discussion post operation to time out
    private long discussionPostTimeout = 10000L;

    // how long to wait for a discussion fetch operation to time out
    private long discussionFetchTimeout = 20000L;

    // how long to wait for a discussion join operation to time out
    private long discussionJoinTimeout = 10000L;

    // how long to wait for a discussion leave operation to time out
    private long discussionLeaveTimeout = 10000L;

    // how long to wait for a save user profile response before it times out
    private long saveProfileResponseTimeout = 20000L;

    // how long to wait for a connection attempt to server to timeout
    private long connectTimeout = 20000L;


	// server URL and port to which to connect
	private String serverUrl = null;
	// boolean indicating whether or not to use encryption at all
	private boolean useEncryption = false;
	// auth server URL, optionally with port
	private String authServerUrl = null;

	// the application ID
	private String appId = "";
	// the developer key
	private String developerKey = null;
	// the developer secret
	private String developerSecret = null;
	// the token used for authentication to the server
	private String authToken = null;
	// the Device ID for the device
	private UUID deviceId = null;


	/**
	 * Contructs a URL (protocol, colon, double slash, server URL) to connect
	 * to, based on parameters passed in
	 * 
	 * @return The socket connection URL
	 */
	String buildUrl() {
        String protocol = "socket://";
        if(useEncryption) {
            protocol = "ssl://";
        }
		String wsURL = protocol + serverUrl;
		return wsURL;
	}

	/**
	 * Sets the server URL to which to connect and the port
	 * 
	 * @param server_url
	 *            the server url
	 * @param server_port
	 *            the server port
	 */
	public void setServerUrl(String server_url, String server_port) {
		this.serverUrl = server_url;
        this.serverUrl = this.serverUrl.replace("http://","");
        this.serverUrl = this.serverUrl.replace("https://","");
        this.serverUrl += ":" + server_port;
	}

	/**
	 * Sets the auth server URL
	 * @param server_url
	 * 				the auth server URL to set to
	 * @param port
	 * 				the port for the auth server url
	 */
	public void setAuthServerUrl(String server_url, String port) {
		this.authServerUrl = server_url;
		if (port != null && port.length() > 0)
			this.authServerUrl += ":" + port;
	}

	/**
	 * Gets the App ID
	 * @return
	 * 		the appID
	 */
	String getAppId() {
		return appId;
	}

	/**
	 * Sets the APP ID
	 * @param app_id
	 * 				The appID to set
	 */
	public void setAppId(String app_id) {
		this.appId = app_id;
	}

	/**
	 * Flag used to indicate if security is being used in the protocol agreement.
	 * Default value is false.
	 * 
	 * @param use_encryption
	 *            the use encryption
	 */
	public void setUseEncryption(boolean use_encryption) {
		this.useEncryption = use_encryption;
	}


	/**
	 * Gets the developer key.
	 * 
	 * @return the developer key
	 */
	String getDeveloperKey() {
		return developerKey;
	}

	/**
	 * Gets the developer secret.
	 * 
	 * @return the developer secret
	 */
	String getDeveloperSecret() {
		return developerSecret;
	}

	/**
	 * Sets both the developer key and secret.
	 * 
	 * @param developer_key
	 *            the developer key
	 * @param developer_secret
	 *            the developer secret
	 */
	public void setDeveloperKeys(String developer_key, String developer_secret) {
		this.developerKey = developer_key;
		this.developerSecret = developer_secret;
	}

	protected UUID getDeviceId() {
		return deviceId;
	}

	protected void setDeviceId(UUID device_id) {
		this.deviceId = device_id;
	}


    /**
     * Get the length of time in milliseconds to wait for a request to join a project to time out.
     * @return the timeout period
     */
    protected long getProjectJoinTimeout() {
        return projectJoinTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a request to join a project to time out.
     * @param timeout how long to wait
     */
    protected void setProjectJoinTimeout(long timeout) {
        this.projectJoinTimeout = timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a response to a poll answer to time out.
     * @return the timeout period
     */
    protected long getSendPollResponseTimeout() {
        return sendPollResponseTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a response to a poll answer to time out.
     * @param send_poll_timeout how long to wait
     */
    protected void setSendPollResponseTimeout(long send_poll_timeout) {
        this.sendPollResponseTimeout = send_poll_timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a request to leave a project to time out.
     * @return the timeout period
     */
    protected long getProjectLeaveTimeout() {
        return projectLeaveTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a request to leave a project to time out.
     * @param timeout how long to wait
     */
    protected void setProjectLeaveTimeout(long timeout) {
        this.projectLeaveTimeout = timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a session-related request to time out.
     * @return the timeout period
     */
    protected long getSessionRequestTimeout() {
        return sessionRequestTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a session-related request to time out.
     * @param timeout how long to wait
     */
    protected void setSessionRequestTimeout(long timeout) {
        this.sessionRequestTimeout = timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a discussion-related post request to time out.
     * @return the timeout period
     */
    protected long getDiscussionPostTimeout() {
        return discussionPostTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a discussion-related post request to time out.
     * @param timeout how long to wait
     */
    protected void setDiscussionPostTimeout(long timeout) {
        this.discussionPostTimeout = timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a discussion-related fetch request to time out.
     * @return the timeout period
     */
    protected long getDiscussionFetchTimeout() {
        return discussionFetchTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a discussion-related fetch request to time out.
     * @param timeout how long to wait
     */
    protected void setDiscussionFetchTimeout(long timeout) {
        this.discussionFetchTimeout = timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a discussion-related join request to time out.
     * @return the timeout period
     */
    protected long getDiscussionJoinTimeout() {
        return discussionJoinTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a discussion-related join request to time out.
     * @param timeout how long to wait
     */
    protected void setDiscussionJoinTimeout(long timeout) {
        this.discussionJoinTimeout = timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a discussion-related leave request to time out.
     * @return the timeout period
     */
    protected long getDiscussionLeaveTimeout() {
        return discussionLeaveTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a discussion-related leave request to time out.
     * @param timeout how long to wait
     */
    protected void setDiscussionLeaveTimeout(long timeout) {
        this.discussionLeaveTimeout = timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a save user profile response before it times out.
     * @return the timeout period
     */
    protected long getSaveProfileResponseTimeout() {
        return saveProfileResponseTimeout;
    }

    /**
     * Set the length of time in milliseconds to wait for a save user profile response before it times out.
     * @param save_profile_timeout how long to wait
     */
    protected void setSaveProfileResponseTimeout(long save_profile_timeout) {
        this.saveProfileResponseTimeout = save_profile_timeout;
    }

    /**
     * Get the length of time in milliseconds to wait for a like or unlike response. A like is
     * answered like a discussion post, so the post timeout applies.
     * @return the timeout period
     */
    protected long getLikeTimeout() {
        return discussionPostTimeout;
    }

    long getConnectTimeout() {
        return connectTimeout;
    }
}
