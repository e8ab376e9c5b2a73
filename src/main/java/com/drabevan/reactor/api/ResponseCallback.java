package com.drabevan.reactor.api;

/**
 * Represents a callback that can be registered with a network message transaction
 */
abstract class ResponseCallback {
  /**
   * Handle the server response once the associated request has been completed
   * @param response the server response, or an error status
   */
  abstract void handleResponse(Object response);
}
