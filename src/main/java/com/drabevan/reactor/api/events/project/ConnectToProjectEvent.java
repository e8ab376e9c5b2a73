package com.drabevan.reactor.api.events.project;

import com.drabevan.reactor.api.events.ProjectEvent;
import com.drabevan.reactor.api.objects.Profile;
import com.drabevan.reactor.api.objects.Project;

/**
 * This event provides the reporting status to the client during a connect sequence.
 *
 */
public class ConnectToProjectEvent extends ProjectEvent {

    public interface FailureData {}

    public enum CONNECT_STATUS          {
        CONNECTING,
        CONNECTED,
        FAILED_TO_CONNECT}

    public enum FAIL_REASON             {NONE,
        UNDEFINED,
        NO_NETWORK_CONNECTION,
        UNABLE_TO_CONNECT_TO_SERVER,
        UKNOWN_PROJECT,
        INACTIVE_PROJECT,
        INVALID_PROJECT,
        TIMEOUT,
        ABORTED_BY_USER,
        API_VERSION_TOO_OLD,        // see failure_data for download URL
        APP_VERSION_TOO_OLD,        // see failure_data for download URL
        MEETING_FULL,
        MISSING_THIRD_PARTY_USER_ID}

    /** The current connect status */
    public CONNECT_STATUS connectStatus;

    /** The access code associated with the project */
    public String accessCode;

    /** Valid when CONNECTED */
    public Project project;

    /** Valid when CONNECTED */
    public Profile profile;

    /** Valid when FAILED_TO_CONNECT */
    public FAIL_REASON failReason;

    /** Extended data for some fail_reason's */
    public FailureData failureData;

    // CONNECTING or FAILED
    public ConnectToProjectEvent(CONNECT_STATUS connect_status, String access_code) {
        super();

        connectStatus   = connect_status;
        accessCode      = access_code;

        project         = null;

        failReason      = FAIL_REASON.NONE;
        failureData     = null;
    }

    // CONNECTED
    public ConnectToProjectEvent(CONNECT_STATUS connect_status,
                                 Project connected_project,
                                 Profile connect_profile) {
        super();

        connectStatus   = connect_status;
        accessCode      = connected_project.getAccessCode();

        project         = connected_project;
        profile         = connect_profile;

        failReason      = FAIL_REASON.NONE;
        failureData     = null;
    }

    // FAILED_TO_CONNECT
    public ConnectToProjectEvent(CONNECT_STATUS connect_status, String access_code, FAIL_REASON fail_reason) {
        this(connect_status, access_code, fail_reason, null);
    }

    public ConnectToProjectEvent(CONNECT_STATUS connect_status, String access_code, FAIL_REASON fail_reason, FailureData failure_data) {
        super();

        connectStatus   = connect_status;
        accessCode      = access_code;

        project         = null;

        failReason      = fail_reason;
        failureData     = failure_data;
    }
}
