/*
 * Request message for the discussion service that posts text to a topic for a device. It can be
 * posted anonymously, and its public fields are sent as JSON.
 */
package com.drabevan.reactor.internal;

public class DiscussionMessagePostAction extends DiscussionService  {
	public Integer topicId;
	public String message;
	public String deviceId;
	public Boolean anonymous;
	public DiscussionMessagePostAction() {}
	/**
	 * The primitive boolean parameter means anonymous is never null when this constructor is used.
	 */
	public DiscussionMessagePostAction(Integer topicId, String message, String deviceId, boolean anonymous) {
		this.topicId = topicId;
		this.message = message;
		this.deviceId = deviceId;
		this.anonymous = anonymous;
	}
	@Override
	public String getServerMessageClassName() {
		return "com.drabevan.deviceservice.api.DeviceDiscussionMessagePostAction";
	}
}
