/*
 * Holds one log entry, filled by chained setters and sent on its own by log(). The constructor
 * records the calling class, method and line from the stack. getLogDetails puts that tag in front
 * of the details. log() wraps this entry in a one-item list and sends it through
 * RPCLogNetworkHelper, the same path a batch uses.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

import java.util.ArrayList;

public class QMRPCLog implements QMRPCLogBuilder {

    private Context context;
    private String systemCode;
    private String messageNumber;
    private String logMessage;
    /**
     * The empty defaults keep the concatenation in getLogDetails from producing the text "null"
     * when no details were set.
     */
    private String logDetails = "";
    private String classLineNumber = "";
    private RPCLogNetworkHelper mRPCLogNetworkHelper;

    QMRPCLog(RPCLogNetworkHelper rpcLogNetworkHelper) {
        initLineNumberLog();
        this.mRPCLogNetworkHelper = rpcLogNetworkHelper;
    }

    @Override
    public QMRPCLogBuilder begin() {
        return this;
    }

    @Override
    public QMRPCLogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public QMRPCLogBuilder systemCode(final String systemCode) {
        this.systemCode = systemCode;
        return this;
    }

    @Override
    public QMRPCLogBuilder errorNumber(String messageNumber) {
        this.messageNumber = messageNumber;
        return this;
    }

    @Override
    public QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS systemCode) {
        // The constant's name is stored, so DatabaseUpdate becomes "DatabaseUpdate". A null
        // argument throws NullPointerException.
        this.systemCode = systemCode.name();
        return this;
    }

    @Override
    public QMRPCLogBuilder logMessage(final String logMessage) {
        this.logMessage = logMessage;
        return this;
    }

    @Override
    public QMRPCLogBuilder logDetails(final String logDetails) {
        this.logDetails = logDetails;
        return this;
    }


    @Override
    public void log() {
        ArrayList<QMRPCLogBuilder> listOfLogs = new ArrayList<QMRPCLogBuilder>();
        listOfLogs.add(this);
        this.mRPCLogNetworkHelper.sendLogMessages(listOfLogs);
    }

    @Override
    public String getSystemCode() {
        return systemCode;
    }

    @Override
    public String getMessageNumber() {
        return messageNumber;
    }

    @Override
    public String getLogDetails() {
        // No separator is added: a tag of "[Foo load 42]" with details "timeout" gives "[Foo load
        // 42]timeout".
        return classLineNumber + logDetails;
    }

    @Override
    public String getLogMessage() {
        return logMessage;
    }

    protected void initLineNumberLog() {
        // Records the caller that created this log entry
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        // Index 6 is a fixed depth into the current thread's stack. The caller it records depends
        // on how many frames lie between the code that created the entry and this method, so
        // adding or removing a wrapper layer shifts it. A stack shorter than seven frames throws
        // ArrayIndexOutOfBoundsException.
        final String className = stackTraceElements[6].getClassName();
        final String methodName = stackTraceElements[6].getMethodName();
        final int lineNumber = stackTraceElements[6].getLineNumber();

        classLineNumber = String.format("[%s %s %s]", className, methodName, lineNumber);
    }
}
