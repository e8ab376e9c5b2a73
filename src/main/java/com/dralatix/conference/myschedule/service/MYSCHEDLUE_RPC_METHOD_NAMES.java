/*
 * Two remote method names as enum constants; name() returns each spelling.
 */
package com.dralatix.conference.myschedule.service;

public enum MYSCHEDLUE_RPC_METHOD_NAMES {
    getMySchedule, AddRemoveMySchedule
}
