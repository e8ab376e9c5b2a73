/*
 * Plain holder for four string values describing a status check request.
 */
package com.dralatix.core.conference.update.service;

public class QMDataUpdateCheckRequest {
    public String locale;
    public String dbVintage;
    public String authenticationToken;
    public String packageVintage;

}
