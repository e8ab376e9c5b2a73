/*
 * Plain holder of four string values for a delta request.
 */
package com.dralatix.core.conference.update.service;

public class QMDataUpdateGetDeltaRequest {

    public String packageVintage;
    public String authenticationToken;
    public String dbVintage;
    public String locale;
}
