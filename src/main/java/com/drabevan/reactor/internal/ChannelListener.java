/*
 * Connection contract: start or shut down, queue packets at head or tail, and report connection
 * state.
 */
package com.drabevan.reactor.internal;

import java.util.Vector;

public interface ChannelListener {
    void shutdown();
    void enqueuePacket(Packet packet, boolean atHead);
    void setPacketQueue(Vector packets);
    void startConnecting();
    boolean isConnected();
    boolean isConnecting();
    boolean isDisconnecting();
    boolean isReceiving();
}
