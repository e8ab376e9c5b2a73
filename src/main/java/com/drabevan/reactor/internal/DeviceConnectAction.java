package com.drabevan.reactor.internal;

/**
 * Request to connect the device to the server.
 */
public class DeviceConnectAction extends com.drabevan.reactor.internal.MeetingService {

    public String accessCode;
    public String appId;
    public String apiVersion;
    public String developerKey;
    public String signature;
    public String thirdPartyUserId;

    /**
     * @param accessCode  Access code of the session
     * @param appId       The app id
     * @param apiVersion  The API Version of server we're calling
     * @param developerKey  The developer key
     * @param signature The signature of the request
     * @param thirdPartyUserId  User identifier
     */
    public DeviceConnectAction(String accessCode, String appId, String apiVersion, String developerKey,
                               String signature, String thirdPartyUserId) {
        this.accessCode = accessCode;
        this.appId = appId;
        this.apiVersion = apiVersion;
        this.developerKey = developerKey;
        this.signature = signature;
        this.thirdPartyUserId = thirdPartyUserId;
    }

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceConnectAction";
    }

}
