package com.drabevan.sdkui.messaging;

public interface MessageInterface {
    /**
     * Sends a message
     * @param message_board_id Message board id to send the message to
     * @param message Message to send
     */
    void postMessage(Integer message_board_id, String message);
}
