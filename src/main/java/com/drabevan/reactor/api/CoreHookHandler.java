/*
 * Receives named hook callbacks from the networking layer and re-posts each one to the Reactor
 * through post for handling. A data packet with a positive request id completes the matching
 * pending request in the dispatcher; any other packet is routed as an unsolicited message.
 * Connection and network failures are turned into failure names by resolveFailureReason, and every
 * pending request fails with that name. A network failure also notifies the project manager. Hook
 * names that match no branch are ignored.
 */
package com.drabevan.reactor.api;

import com.drabevan.reactor.api.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.internal.HookListener;
import com.drabevan.reactor.internal.JsonPacket;
import com.drabevan.reactor.internal.ProtocolException;
import com.drabevan.reactor.internal.ServerMessage;
import com.drabevan.reactor.internal.FailureStatus;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Map;

public class CoreHookHandler implements HookListener {
	private Reactor reactor = null;

	public CoreHookHandler(Reactor reactor_instance) { reactor = reactor_instance; }

	@Override
	public void handleHook(final String hook_name, final Map<String, Object> data) {
		// The data map is read only when the posted Runnable runs, not at hook time.
		reactor.post(new Runnable() {
			@Override
			public void run() {
				if ("service_message_data".equals(hook_name)) {
					JsonPacket packet = (JsonPacket)data.get("packet"); 				
					int requestId = packet.getRequestId();
					Object messageObject = ServerMessage.getMessageObject(packet);
					// A request id of zero or less marks a message that answers no pending
					// request.
					if (packet.getRequestId() > 0)
						reactor.getDispatcher().completeRequest(requestId, messageObject);
					else
						reactor.route(messageObject);
				} else if ("connectionFailed".equals(hook_name)) {
					String msg = resolveFailureReason((Exception)data.get("exception"), "FailedToConnectException");
					FailureStatus fail = new FailureStatus(msg);
					reactor.getDispatcher().failAllRequests(fail);
				} else if ("networkFailure".equals(hook_name)) {
					// dispatch a global event so the app knows the service connection is lost
					if (!reactor.getProjectManager().inProject)
						reactor.dispatchEvent(new ServiceConnectionEvent(ServiceConnectionEvent.STATUS.CONNECTION_LOST));
					String msg = resolveFailureReason((Exception)data.get("exception"), "ConnectionLostException");
					FailureStatus fail = new FailureStatus(msg);
					reactor.getDispatcher().failAllRequests(fail);
					reactor.getProjectManager().onNetworkFailure();
				} else if ("connectSuccess".equals(hook_name)) {
					reactor.dispatchEvent(new ServiceConnectionEvent(ServiceConnectionEvent.STATUS.CONNECTED));
				}
			}
		});
	}
	
	/**
	 * Produces names in the suffix form that reportConnectFailure matches. A ConnectException
	 * whose cause message contains "ECONNREFUSED" becomes "ConnectionRefusedException", and one
	 * without a cause becomes "NetworkingNotAvailableException". A null exception or an unlisted
	 * type returns defaultString.
	 */
	private String resolveFailureReason(Exception e, String defaultString) {
		String msg = defaultString;
		if (e != null) {
			if (e instanceof ProtocolException) {
				msg = "NetworkingNotAvailableException";
			} else if (e instanceof ConnectException) {
				if (e.getCause() != null && e.getCause().getMessage().contains("ECONNREFUSED"))
					msg = "ConnectionRefusedException";
				else
					msg = "NetworkingNotAvailableException";
			} else if (e instanceof NoRouteToHostException) {
				msg = "NoRouteToHostException";
			} else if (e instanceof UnknownHostException) {
				msg = "UnknownHostException";
			}				
		}
		return msg;
	}
}
