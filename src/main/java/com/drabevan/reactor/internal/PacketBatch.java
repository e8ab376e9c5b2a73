package com.drabevan.reactor.internal;

import java.io.DataOutputStream;
import java.io.IOException;

// group packets together
public class PacketBatch extends Packet {

    // the structure version
    private int version = 1;

    // list of packets in the batch
    private Packet [] children;

    // construction
    public PacketBatch(Packet [] children) {
        super(3);
        this.children = children;
    }

    // writes the batch to the output
    @Override
    public void writePayload(DataOutputStream output) throws IOException {
        // write version
        output.writeShort(version);

        // write number of packets
        output.writeShort(children.length);

        // write packets
        for (int i = 0; i < children.length; i++) {
            children[i].writeTo(output);
        }
    }

    // adds a packet to the batch
    public void addChild(KeyValuePacket kvp) {
        Packet [] next = new Packet[children.length + 1];
        System.arraycopy(children, 0, next, 0, children.length);
        next[children.length] = kvp;
        children = next;
    }
}
