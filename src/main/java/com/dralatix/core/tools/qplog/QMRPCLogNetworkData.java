/*
 * Plain fields filled by RPCLogNetworkHelperImpl. Four come from a log builder; the time, OS,
 * device and app version are shared by every entry in one call.
 */
package com.dralatix.core.tools.qplog;

/*
 * One entry of the "logError" RPC request; a list of these is sent as the first param.
 */
public class QMRPCLogNetworkData {
    public String errorTime;
    public String errorComponent;
    public String errorNumber;
    public String errorMessage;
    public String errorDetails;
    public String osVersion;
    public String deviceType;
    public String appVersion;
}
