/*
 * Sends a list of log builders; both QMRPCLog and QMRPCBatchLog go through it.
 */
package com.dralatix.core.tools.qplog;

import java.util.ArrayList;

public interface RPCLogNetworkHelper {
    public void sendLogMessages(final ArrayList<QMRPCLogBuilder> logMessageBuilders) ;
}
