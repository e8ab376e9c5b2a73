/*
 * Collects several log entries and sends them together in one network call. Each begin() creates a
 * new QMRPCLog, passes it the batch's current context and appends it to the list. The setters and
 * getters all forward to that newest entry, so begin() must run before any of them or currentLog
 * is null. log() hands the whole list to the shared RPCLogNetworkHelper, then starts a new list
 * and at once opens a new empty entry that is kept outside the list.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

import java.util.ArrayList;

public class QMRPCBatchLog implements QMRPCLogBuilder {

    protected Context context;
    protected ArrayList<QMRPCLogBuilder> listOfLogs;
    protected QMRPCLogBuilder currentLog;
    protected RPCLogNetworkHelper mRPCLogNetworkHelper;

    public QMRPCBatchLog(Context context, RPCLogNetworkHelper rpcLogNetworkHelper) {
        this.listOfLogs = new ArrayList<>();
        this.context = context;
        this.mRPCLogNetworkHelper = rpcLogNetworkHelper;
    }

    @Override
    public QMRPCBatchLog begin() {
        currentLog = new QMRPCLog(this.mRPCLogNetworkHelper);
        currentLog.context(context);
        listOfLogs.add(currentLog);
        return this;
    }

    /**
     * Only entries created by later begin() calls receive this context; the entry already open
     * keeps the one it was given.
     */
    @Override
    public QMRPCLogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public QMRPCLogBuilder systemCode(final String systemCode) {
        currentLog.systemCode(systemCode);
        return this;
    }

    @Override
    public QMRPCLogBuilder errorNumber(final String messageNumber) {
        currentLog.errorNumber(messageNumber);
        return this;
    }

    @Override
    public QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS systemCode) {
        currentLog.systemCode(systemCode);
        return this;
    }

    @Override
    public QMRPCLogBuilder logMessage(final String logMessage) {
        currentLog.logMessage(logMessage);
        return this;
    }

    @Override
    public QMRPCLogBuilder logDetails(final String logDetails) {
        currentLog.logDetails(logDetails);
        return this;
    }


    @Override
    public void log() {
        if (listOfLogs == null || listOfLogs.isEmpty()) {
            return;
        }

        this.mRPCLogNetworkHelper.sendLogMessages(listOfLogs);

        // The list is replaced rather than cleared, so the list object already passed to the
        // helper is not changed afterwards.
        listOfLogs = new ArrayList<>();
        // A fresh entry is opened for the getters but not added to the list, so a later log() call
        // sends only entries started with begin().
        currentLog = new QMRPCLog(this.mRPCLogNetworkHelper);
        currentLog.context(context);
    }

    @Override
    public String getSystemCode() {
        return currentLog.getSystemCode();
    }

    @Override
    public String getMessageNumber() {
        return currentLog.getMessageNumber();
    }

    @Override
    public String getLogDetails() {
        return currentLog.getLogDetails();
    }

    @Override
    public String getLogMessage() {
        return currentLog.getLogMessage();
    }
}
