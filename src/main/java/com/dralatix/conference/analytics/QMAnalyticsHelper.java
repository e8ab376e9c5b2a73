/*
 * Declares the analytics session contract: reading the session and device ids, starting, stopping
 * and sending a session, and reporting events either by key or by description.
 */
package com.dralatix.conference.analytics;

public interface QMAnalyticsHelper {

    public String getSessionId();

    public String getUDID();

    public void sendAnalyticsSession();

    public void startSession(boolean useNewSession, String attendeeID);

    public void startSession(boolean useNewSession, String attendeeID, boolean isLoginSession);

    public void stopCurrentSession();

    public void reportAnalyticsByKey(String compName, String key, String... csv_Pid_Sid);

    public void reportAnalyticsByDescription(String eventDescription, String... csv_Pid_Sid);
}
