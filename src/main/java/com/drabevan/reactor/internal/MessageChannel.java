package com.drabevan.reactor.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageChannel {

    /** sequence of bytes written before each batch */
    public static final byte [] HEADER = new byte [] {
            (byte) 0xfe, (byte) 0xa3,
            (byte) 0x5e, (byte) 0x1b,
            (byte) 0xbc, (byte) 0x4e,
            (byte) 0xa3, (byte) 0x55,
            (byte) 0x1b, (byte) 0xb2
    };

    /** the stream of data */
    protected InputStream input = null;

    /** outgoing data */
    protected OutputStream output = null;

    /**
     * sends a packet
     * @param packet the packet to send
     * @throws java.io.IOException if a I/O error occurs
     */
    public void send(Packet packet) throws IOException {
        if (this.output != null) {
            packet.writeTo(output);
        }
    }

    /** forces pending bytes in the buffer to be written */
    public void flush() throws IOException {
        this.output.flush();
    }

    /**
     * sends a batch of packets
     * @param batch the batch to send
     * @return false if there is no output stream
     * @throws java.io.IOException if a I/O error occurs
     */
    public boolean sendBatch(PacketBatch batch) throws IOException {
        boolean result;
        if (this.output == null) {
            result = false;
        } else {
            output.write(HEADER);
            batch.writeTo(output);
            output.flush();
            result = true;
        }
        return result;
    }
}
