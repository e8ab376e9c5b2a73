/*
 * A type 46 packet that holds one string key and one string value. It can be built from strings,
 * from an int value or from a MessageReader, and is written as two UTF strings.
 */
package com.drabevan.reactor.internal;

import java.io.DataOutputStream;
import java.io.IOException;

public class KeyValuePacket extends Packet {

    public String key;
    public String value;

    public KeyValuePacket(String key, int value) {
        this(key, String.valueOf(value));
    }

    public KeyValuePacket(String key, String value) {
        super(46);
        // Interning lets equal keys share one instance; a null key or value throws
        // NullPointerException here.
        this.key = key.intern();
        this.value = value.intern();
    }

    public KeyValuePacket(MessageReader reader) {
        super(46);
        // Reads the key and then the value, the same order writePayload writes them.
        this.key = reader.readString();
        this.value = reader.readString();
    }

    @Override
    public void writePayload(DataOutputStream output) throws IOException {
        output.writeUTF(this.key);
        output.writeUTF(this.value);
    }

    public String getKey() {
        return key;
    }
}
