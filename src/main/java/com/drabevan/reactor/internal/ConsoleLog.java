package com.drabevan.reactor.internal;

import android.util.Log;

public class ConsoleLog {

    /** the only console of this app */
    static public ConsoleLog INSTANCE = new ConsoleLog(200);

    // the console content
    private String[] entries;
    private int writeIndex;

    /**
     * writes a message to the console
     */
    static public void log(String msg) {
        Log.v("Console", msg);
        INSTANCE.append(msg);
    }

    /**
     * writes an error to the console
     */
    static public void logError(String msg, Throwable t) {
        log(msg + " " + t + ": " + t.getMessage());
        t.printStackTrace();
    }

    /**
     * writes a warning to the console
     */
    static public void warn(String msg) {
        Log.w("Console", msg);
    }

    /**
     * @param max the number of entries kept in the ring buffer
     */
    public ConsoleLog(int max) {
        entries = new String[max];
        clear();
    }

    /**
     * stores a message, overwriting the oldest one once the buffer is full
     * @param msg the message to store
     */
    public synchronized void append(String msg) {
        entries[writeIndex++] = msg;
        if (writeIndex >= entries.length) {
            writeIndex = 0;
        }
    }

    /**
     * removes all stored messages
     */
    public void clear() {
        for (int i = 0; i < entries.length; ++i) {
            entries[i] = null;
        }
        writeIndex = 0;
    }
}
