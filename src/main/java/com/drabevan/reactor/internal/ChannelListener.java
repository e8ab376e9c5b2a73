package com.drabevan.reactor.internal;

import java.util.Vector;

public interface ChannelListener {
    void onReset();
    void onMessageSent(Packet packet, boolean force);
    void onListUpdate(Vector members);
    void onConnected();
    boolean isConnected();
    boolean isBusy();
    boolean isReady();
    boolean isClosed();
}
