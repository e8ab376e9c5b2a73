package com.drabevan.reactor.internal;

import java.io.DataInputStream;
import java.io.IOException;

public class MessageReader {

    /** the stream of data */
    public DataInputStream input;

    /**
     * constructor
     * @param stream the stream containing the data
     */
    public MessageReader(DataInputStream stream) {
        this.input = stream;
    }

    /**
     * Reads a string
     * @return the string
     */
    public String readString() {
        String result;
        try {
            result = input.readUTF().intern();
        } catch (IOException e) {
            throw new RuntimeException(e + " " + e.getMessage());
        }
        return result;
    }

    /**
     * Reads an integer
     * @return the integer
     */
    public int readInt() {
        int result;
        try {
            result = input.readInt();
        } catch (IOException e) {
            throw new RuntimeException(e + " " + e.getMessage());
        }
        return result;
    }

    /**
     * Reads an uninterpreted byte sequence
     * @param length the byte sequence's length
     * @return the byte sequence
     */
    public byte[] readBytes(int length) {
        byte[] result = new byte[length];
        readFully(result, 0, result.length);
        return result;
    }

    /**
     * Reads a sequence of bytes
     * @param result the result container
     * @param offset the offset in the result container
     * @param length the number of bytes to read
     */
    public void readFully(byte [] result, int offset, int length) {
        try {
            input.readFully(result, offset, length);
        } catch (IOException e) {
            throw new RuntimeException(e + " " + e.getMessage());
        }
    }
}
