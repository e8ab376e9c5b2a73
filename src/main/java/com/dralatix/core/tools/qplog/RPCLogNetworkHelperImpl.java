/*
 * Turns log builders into logError RPC requests. sendLogMessages gets the URL from QMQuickEvent
 * and converts each builder into a QMRPCLogNetworkData. It then posts the whole list as one param
 * through the injected NetworkManagerInterface. The Context and network manager are field-injected
 * after construction, so sendLogMessages must not run before injection. Device and app details are
 * read once per call and copied into every entry.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.inject.Inject;

public class RPCLogNetworkHelperImpl implements RPCLogNetworkHelper {

    @Inject
    Context mContext;
    private QMQuickEvent mQPQuickEvent;
    private QMContextProvider mContextProvider;
    @Inject
    NetworkManagerInterface networkManager;


    public RPCLogNetworkHelperImpl(QMQuickEvent quickEvent, QMContextProvider contextProvider) {
        mQPQuickEvent = quickEvent;
        this.mContextProvider = contextProvider;
    }

    @Override
    public void sendLogMessages(final ArrayList<QMRPCLogBuilder> logMessageBuilders) {

        NetworkCompletionCallback networkCompletionCallback = getLogErrorNetworkCallback();

        String url = this.mQPQuickEvent.getRPCUrl(RPC_LOG_RPC_METHOD_NAMES.logError.name());

        ArrayList<QMRPCLogNetworkData> listOfLogData = this.convertLogBuilderToLogData(logMessageBuilders);
        // An empty builder list sends no request.
        if (listOfLogData == null || listOfLogData.isEmpty()) {
            return;
        }

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQPQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = RPC_LOG_RPC_METHOD_NAMES.logError.name();
        requestBody.params = new ArrayList<>();
        // The whole list is one element of params, so the request carries a single param that is
        // an array of entries.
        requestBody.params.add(listOfLogData);

        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);

    }

    /**
     * The callback only passes the result and exception on to the base class; nothing here
     * inspects or retries a failure.
     */
    protected NetworkCompletionCallback getLogErrorNetworkCallback() {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException exception) {
                super.done(result, exception);
            }
        };
    }

    protected ArrayList<QMRPCLogNetworkData> convertLogBuilderToLogData(ArrayList<QMRPCLogBuilder> logMessageBuilders){

        ArrayList<QMRPCLogNetworkData> listOfLogData = new ArrayList<>();

        PackageManager p = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        String sdkVersion = Build.VERSION.SDK_INT + "";

        // The time is read once, so every entry in one call shares the same timestamp.
        String errorTime = getErrorTime();
        String appversion = "";
        try {
            PackageInfo info = p.getPackageInfo(packageName, 0);
            // If the package lookup fails, appVersion stays the empty string.
            appversion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String deviceName = URLEncoder.encode(Build.DEVICE);
        // The slash and spaces are encoded too: MANUFACTURER "abc", MODEL "d e" and DEVICE "xyz"
        // give a deviceInfo of "abc%2Fd+e_xyz".
        String deviceModel = URLEncoder.encode(Build.MANUFACTURER+"/"+Build.MODEL);
        String deviceVersion = Build.VERSION.RELEASE;
        String deviceInfo = deviceModel+"_"+deviceName;
        // For example, RELEASE "10" with SDK_INT 29 gives "10 API_29".
        String osVersion = deviceVersion+ " API_" + sdkVersion;

        for (QMRPCLogBuilder logBuilder : logMessageBuilders) {
            QMRPCLogNetworkData logData = new QMRPCLogNetworkData();
           logData.errorTime = errorTime;
           logData.errorComponent = logBuilder.getSystemCode();
           logData.errorNumber = logBuilder.getMessageNumber();
           logData.errorMessage = logBuilder.getLogMessage();
           logData.errorDetails = logBuilder.getLogDetails();
           logData.osVersion = osVersion;
           logData.deviceType = deviceInfo;
           logData.appVersion = appversion;
           listOfLogData.add(logData);
        }

        return listOfLogData;
    }

    protected String getErrorTime() {
        // Integer division drops the milliseconds, so 1500 ms is sent as "1".
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;
        return String.valueOf(currentTimeInSeconds);
    }

    /**
     * The constant's name serves both to select the RPC URL and as the request's method field.
     */
    protected enum RPC_LOG_RPC_METHOD_NAMES {
        logError;
    }
}
