package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface SessionCheckInNetworkHelper {

    /**
     * Fetches the user's checked in events from the server and stores them locally.
     */
    public void getCheckedInEvents(QMCallback<Boolean> callback);


    /**
     * Checks into the event with the matching check in code; the callback receives the event id.
     */
    public void checkIn(QMCallback<String> callback, String checkInBarcodeValue, boolean force);

    /**
     * Updates the note of a session check in on the server.
     */
    public void editSessionCheckInNote(QMCallback<Boolean> callback, String checkInObjectId, String note);
}
