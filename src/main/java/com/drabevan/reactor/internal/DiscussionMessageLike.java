/*
 * Pairs a message id with a liked flag under its own server message class name.
 */
package com.drabevan.reactor.internal;

public class DiscussionMessageLike extends DiscussionService {

  public Integer messageId;
  public Boolean liked;

  @Override
  public String getServerMessageClassName() {
    return "com.drabevan.deviceservice.api.DeviceDiscussionMessageLike";
  }

}
