/*
 * Fluent contract shared by single and batch log entries. Setters return a builder so calls can be
 * chained, log() sends the entry, and the getters supply the values that RPCLogNetworkHelperImpl
 * copies into the request.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

public interface QMRPCLogBuilder {
    public QMRPCLogBuilder begin();
    public QMRPCLogBuilder context(Context context);
    public QMRPCLogBuilder systemCode(String systemCode);
    public QMRPCLogBuilder errorNumber(String messageNumber);
    public QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS systemCode);
    public QMRPCLogBuilder logMessage(String logMessage);
    public QMRPCLogBuilder logDetails(String logDetails);
    public void log();
    public String getSystemCode();
    public String getMessageNumber();
    public String getLogDetails();
    public String getLogMessage();
    /**
     * QMRPCLog sends these constants by name, so renaming a constant changes the component value
     * sent.
     */
    public enum RPC_LOG_SYSTEM_KEYS {
        Unknown,
        DatabaseUpdate,
        JSONUpdate
    }
}
