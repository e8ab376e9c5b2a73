package com.dralatix.conference.analytics;

public interface QMAnalyticsHelper {

    public String getSessionId();

    public String getUDID();

    public void sendAnalyticsSession();

    public void startSession(boolean getLocations, String xauth);

    public void startSession(boolean getLocations, String xauth, boolean isWebLogin);

    public void stopCurrentSession();

    public void reportAnalyticsByKey(String eventKey, String eventDescription, String... csv_Pid_Sid);

    public void reportAnalyticsByDescription(String eventDescription, String... csv_Pid_Sid);
}
