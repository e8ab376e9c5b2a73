package com.drabevan.reactor.internal;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * information to the client
 */
public class ClientInfoPacket extends Packet {

    /** packet counter */
    private static volatile int idCounter = 0;

    /** identifier */
    private String name;

    /** protocol major version */
    private byte majorVersion;

    /** protocol minor version */
    private byte minorVersion;

    /** some label about the client */
    private String label;

    /** sequence number of this packet */
    private int id;

    /** request timeout, in milliseconds */
    private int timeout;

    /** data location in the data array */
    private int offset;

    /** data length, in bytes */
    private int dataLength;

    /** an array of bytes */
    private byte [] data;

    /**
     * constructor
     * @param name an identifier
     * @param majorVersion the protocol major version
     * @param minorVersion the protocol minor version
     * @param label some label about the client
     * @param data the bytes to send
     */
    public ClientInfoPacket(String name
            , byte majorVersion
            , byte minorVersion
            , String label
            , byte[] data) {
        super(63);
        this.name = name;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.label = label;
        this.id = idCounter++;
        this.timeout = -1;
        this.dataLength = data.length;
        this.offset = 0;
        this.data = data;
    }

    /**
     * Writes the packet structure to a stream
     * @param output the destination for the data
     * @throws IOException if a I/O error occurs
     */
    @Override
    public void writePayload(DataOutputStream output) throws IOException {
        super.writePayload(output);
        output.writeUTF(this.name);
        output.writeByte(this.majorVersion);
        output.writeByte(this.minorVersion);
        output.writeUTF(this.label);
        output.writeInt(this.id);
        output.writeInt(this.timeout);
        output.writeInt(this.dataLength);
        output.write(this.data, this.offset, this.dataLength);
    }

    /**
     * setter
     * @param timeoutMs the value to set
     */
    public void setTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
    }
}
