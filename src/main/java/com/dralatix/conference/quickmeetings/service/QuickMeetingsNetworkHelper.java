/*
 * Declares the callback-based network operations for meetings: fetching the user's meetings,
 * creating and editing a meeting, sending an attendee's response, and marking a response as seen
 * by the owner. Every method reports its outcome only as a Boolean through QMCallback.
 */
package com.dralatix.conference.quickmeetings.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

public interface QuickMeetingsNetworkHelper {

    public void getMyMeetings(QMCallback<Boolean> callback, String eventLMD);

    /**
     * Attendee ids arrive as a list, while the attendee and exhibitor short names each arrive as a
     * single string.
     */
    public void createMeeting(QMCallback<Boolean> callback, final String title,
                              final String startTime, final String date, final String endTime,
                              final String description, final String location, final ArrayList<String> attendeeIds,
        final String attendeeShortNames, final String exhibitorShortNames);

    public void ownerHasReadMeetingResponse(QMCallback<Boolean> callback, final String meetingId, final String status, final String attendeeMeetingLinkId);

    /**
     * refreshOnce is passed as a string rather than a boolean, alongside the link id and status.
     */
    public void sendMeetingResponse(QMCallback<Boolean> callback, final String attendeeMeetingLinkId, final String status, final String refreshOnce,
        final String meetingLMD);

    public void editMeeting(final QMCallback<Boolean> callback, final String meetingId, String startDate, String endDate);

}
