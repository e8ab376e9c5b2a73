package com.drabevan.reactor.api;

import com.drabevan.reactor.internal.ClientInfoPacket;
import com.drabevan.reactor.internal.ErrorStatus;
import com.drabevan.reactor.internal.ServerMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager used to store requests by ID and register callbacks for them. This class enables Reactor
 * to send multiple requests at once and register callbacks and timeouts for them.
 */
class RequestManager {

  /**
   * The next request ID
   */
  private int nextRequestId = 1;

  /**
   * The Reactor handles the socket stuff
   */
  private Reactor reactor = null;

  /**
   * Active callbacks
   */
  private HashMap<Integer, ResponseCallback> callbacks = new HashMap<>();

  /**
   * Timeout handlers
   */
  private HashMap<Integer, Runnable> timeouts = new HashMap<>();

  /**
   * Create a new RequestManager, also requires a Reactor instance
   * @param reactor the Reactor instance
   */
  RequestManager(Reactor reactor) {
    this.reactor = reactor;
  }

  /**
   * Complete a request with the provided response
   * @param id the id of the request to complete
   * @param response the response object to pass to the callback
   */
  void completeRequest(int id, Object response) {
    if (id >= 0) {
      ResponseCallback callback = this.callbacks.get(id);
      this.callbacks.remove(id);
      Runnable runnable = this.timeouts.remove(id);
      if (runnable != null) {
        reactor.getHandler().removeCallbacks(runnable);
      }
      if (callback != null) {
        try {
          callback.handleResponse(response);
        } catch (Exception exception) {
          // Code should always handle a response regardless of whether the runnable you're running
          // throws an exception or not, hence we fail silently here
        }
      }
    }
  }

  /**
   * Fail all requests that are currently being held in the "callbacks" map. This resets all the
   * current network requests.
   * @param response the response to pair with all errors
   */
  void failAllRequests(Object response) {

    // Copy the values before clearing them.
    ArrayList<ResponseCallback> copiedCallbacks = new ArrayList<>();
    copiedCallbacks.addAll(this.callbacks.values());
    this.callbacks.clear();

    for (Runnable runnable : this.timeouts.values()) {
      reactor.getHandler().removeCallbacks(runnable);
    }
    this.timeouts.clear();

    for (ResponseCallback callback : copiedCallbacks) {
      try {
        callback.handleResponse(response);
      } catch (Exception exception) {
        // Code should always handle a response regardless of whether the runnable you're running
        // throws an exception or not, hence we fail silently here
      }
    }
  }

  /**
   * Timeout a request. This method is called when the requests timer runs out.
   * @param id the ID of the request that needs to be timed out
   */
  private void onRequestTimeout(int id) {
    completeRequest(id, new ErrorStatus("TimeoutException"));
  }

  /**
   * Send an action to trigger a command on a node. The optional responseCallback can be used to
   * detect when the given action has been completed. Use this to report on whether an action
   * succeeded or failed. If the server does not reply within the timeout, the action fails.
   * @param action the action to send
   * @param responseCallback the optional callback to trigger when the action completes
   * @param timeout the timeout of the the action
   */
  void sendRequest(
      ServerMessage action,
      final ResponseCallback responseCallback,
      long timeout
  ) {

    // Use nextId() to get the next request id for the async callback map
    final int requestId = nextId();
    ClientInfoPacket packet = action.toAddressedPacket(requestId);
    packet.setTimeout((int) timeout);
    this.callbacks.put(requestId, responseCallback);
    Runnable runnable = new Runnable() {

      @Override
      public void run() {
        onRequestTimeout(requestId);
      }
    };
    reactor.getHandler().postDelayed(runnable, timeout);
    this.timeouts.put(requestId, runnable);
    if (reactor.getConnection().isConnected()) {
      reactor.getConnection().sendPacket(packet);
    } else {
      reactor.getConnection().enqueueMessage(packet);
    }
  }

  /**
   * Increments the request ID by one and returns that, which is meant to make sure that there is no
   * possibility of duplication of IDs.
   * @return the next ID that can be used to reference a request
   */
  private int nextId() {
    return this.nextRequestId++;
  }
}
