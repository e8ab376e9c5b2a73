/*
 * Sends composed messages to a board through the Reactor Discussion service.
 */
package com.drabevan.sdkui.messaging;

import com.drabevan.reactor.api.Reactor;

public class MessageHandler implements MessageInterface {

    @Override
    public void postMessage(Integer message_board_id, String message) {
        Reactor.sharedInstance().Discussion().postMessage(message_board_id, message);
    }
}
