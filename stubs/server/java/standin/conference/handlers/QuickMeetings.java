// Conference server stand-in: QuickMeetings (getMyMeetings, createMeeting, editMeeting,
// sendMeetingResponse, ownerHasReadMeetingResponse) - meetings between attendees and each
// invitee's link (Pending/Accepted/Declined/CancelPending/CancelAcknowledged), kept per event app.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.RpcError;

public class QuickMeetings implements Component {

    /** columns of UserInfoDB.Meetings / AttendeeMeetingLinks the app stores (it refuses unknown ones) */
    private static final String[] MEETING_COLUMNS = {"meetingId", "ownerType", "attendeeId", "title", "meetingDate",
            "startTime", "endTime", "status", "description", "location", "sortOrder", "qmActive"};
    private static final String[] LINK_COLUMNS = {"attendeeMeetingLinkId", "meetingId", "attendeeId", "response",
            "ownerHasViewedResponse", "status", "isRead", "qmActive"};

    static final class Meeting {
        final String appKey;
        final JsonObject row = new JsonObject();
        final List<JsonObject> links = new ArrayList<>();
        long modified;

        Meeting(String appKey) {
            this.appKey = appKey;
        }

        String owner() {
            return row.get("attendeeId").getAsString();
        }

        JsonObject linkOf(String attendeeId) {
            for (JsonObject l : links) if (l.get("attendeeId").getAsString().equals(attendeeId)) return l;
            return null;
        }

        boolean concerns(String attendeeId) {
            return owner().equals(attendeeId) || linkOf(attendeeId) != null;
        }
    }

    static final class Meetings {
        final Map<String, Meeting> byId = new LinkedHashMap<>();
        long nextMeetingId = 7000;
        long nextLinkId = 9000;
    }

    private static JsonObject copy(JsonObject from, String[] columns) {
        JsonObject o = new JsonObject();
        for (String c : columns) {
            JsonElement e = from.get(c);
            if (e != null) o.add(c, e.deepCopy());
        }
        return o;
    }

    /** a meeting time as the app sends it ("yyyy-MM-d H:mm", the device's zone, which is this machine's) */
    private static Date parseTime(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-d H:mm");
            f.setLenient(false);
            return f.parse(text);
        } catch (ParseException | NullPointerException e) {
            throw new RpcError("Invalid date " + text);
        }
    }

    private static Meeting meeting(Meetings m, String appKey, String meetingId) {
        Meeting meeting = meetingId == null ? null : m.byId.get(meetingId);
        if (meeting == null || !meeting.appKey.equals(appKey)) throw new RpcError("Invalid meeting id");
        return meeting;
    }

    @Override
    public void register(ConferenceServer s) {
        // params: [token, lastTimestamp] -> {"Meetings":[..], "AttendeeMeetingLinks":[..], "vintageTimestamp":".."}
        s.rpc("getMyMeetings", call -> {
            String attendeeId = call.attendee(0);
            long since = call.lng(1, 0);
            Meetings m = s.state().get("quickMeetings", Meetings::new);
            JsonArray meetings = new JsonArray();
            JsonArray links = new JsonArray();
            long vintage;
            synchronized (m) {
                vintage = s.state().vintage();
                for (Meeting meeting : m.byId.values()) {
                    if (!meeting.appKey.equals(call.appKey) || !meeting.concerns(attendeeId) || meeting.modified <= since) continue;
                    meetings.add(copy(meeting.row, MEETING_COLUMNS));
                    for (JsonObject l : meeting.links) links.add(copy(l, LINK_COLUMNS));
                }
            }
            JsonObject r = new JsonObject();
            r.add("Meetings", meetings);
            r.add("AttendeeMeetingLinks", links);
            r.addProperty("vintageTimestamp", String.valueOf(vintage));
            return r;
        });
        // params: [token, title, start, end, description, location, status, [inviteeIds], ownerType] -> {"Meetings":{meeting}}
        s.rpc("createMeeting", call -> {
            String owner = call.attendee(0);
            String title = call.str(1);
            if (title == null || title.trim().isEmpty()) throw new RpcError("Missing meeting title");
            Date start = parseTime(call.str(2));
            Date end = parseTime(call.str(3));
            if (!start.before(end)) throw new RpcError("The meeting must end after it starts");
            List<String> invitees = new ArrayList<>();
            for (JsonElement e : call.arr(7)) {
                String id = e.getAsString();
                if (id.equals(owner) || invitees.contains(id)) continue;
                if (s.state().attendees().byId(id) == null) throw new RpcError("Unknown attendee " + id);
                invitees.add(id);
            }
            if (invitees.isEmpty()) throw new RpcError("Missing invitees");
            String status = call.str(6) == null || call.str(6).isEmpty() ? "Activated" : call.str(6);
            Meetings m = s.state().get("quickMeetings", Meetings::new);
            Meeting meeting = new Meeting(call.appKey);
            synchronized (m) {
                String meetingId = String.valueOf(m.nextMeetingId++);
                JsonObject row = meeting.row;
                row.addProperty("meetingId", meetingId);
                row.addProperty("ownerType", call.str(8) == null ? "Attendee" : call.str(8));
                row.addProperty("attendeeId", owner);
                row.addProperty("title", title.trim());
                row.addProperty("meetingDate", new SimpleDateFormat("yyyy-MM-dd").format(start));
                row.addProperty("startTime", String.valueOf(start.getTime() / 1000));
                row.addProperty("endTime", String.valueOf(end.getTime() / 1000));
                row.addProperty("status", status);
                row.addProperty("description", call.str(4) == null ? "" : call.str(4));
                row.addProperty("location", call.str(5) == null ? "" : call.str(5));
                row.addProperty("sortOrder", "0");
                row.addProperty("qmActive", "1");
                for (String invitee : invitees) {
                    JsonObject l = new JsonObject();
                    l.addProperty("attendeeMeetingLinkId", String.valueOf(m.nextLinkId++));
                    l.addProperty("meetingId", meetingId);
                    l.addProperty("attendeeId", invitee);
                    l.addProperty("response", "");
                    l.addProperty("ownerHasViewedResponse", "0");
                    l.addProperty("status", "Pending");
                    l.addProperty("isRead", "0");
                    l.addProperty("qmActive", "1");
                    meeting.links.add(l);
                }
                meeting.modified = s.state().vintage();
                m.byId.put(meetingId, meeting);
            }
            JsonObject r = new JsonObject();
            r.add("Meetings", copy(meeting.row, MEETING_COLUMNS));
            return r;
        });
        // params: [token, meetingId, status] (owner only; "Cancelled" asks each invitee to acknowledge)
        s.rpc("editMeeting", call -> {
            String attendeeId = call.attendee(0);
            String status = call.str(2);
            if (!"Activated".equals(status) && !"Cancelled".equals(status)) throw new RpcError("Invalid status " + status);
            Meetings m = s.state().get("quickMeetings", Meetings::new);
            synchronized (m) {
                Meeting meeting = meeting(m, call.appKey, call.str(1));
                if (!meeting.owner().equals(attendeeId)) throw new RpcError("Only the owner can change the meeting");
                meeting.row.addProperty("status", status);
                if ("Cancelled".equals(status)) {
                    for (JsonObject l : meeting.links) {
                        if (!"CancelAcknowledged".equals(l.get("status").getAsString())) l.addProperty("status", "CancelPending");
                    }
                }
                meeting.modified = s.state().vintage();
            }
            return null;
        });
        // params: [token, meetingId, response (Accepted|Declined|CancelAcknowledged), message]
        s.rpc("sendMeetingResponse", call -> {
            String attendeeId = call.attendee(0);
            String response = call.str(2);
            if (!"Accepted".equals(response) && !"Declined".equals(response) && !"CancelAcknowledged".equals(response)) {
                throw new RpcError("Invalid response " + response);
            }
            Meetings m = s.state().get("quickMeetings", Meetings::new);
            synchronized (m) {
                Meeting meeting = meeting(m, call.appKey, call.str(1));
                JsonObject link = meeting.linkOf(attendeeId);
                if (link == null) throw new RpcError("You are not invited to this meeting");
                if ("Cancelled".equals(meeting.row.get("status").getAsString()) && !"CancelAcknowledged".equals(response)) {
                    throw new RpcError("The meeting has been cancelled");
                }
                link.addProperty("status", response);
                link.addProperty("response", call.str(3) == null ? "" : call.str(3));
                link.addProperty("ownerHasViewedResponse", "0");
                meeting.modified = s.state().vintage();
            }
            return null;
        });
        // params: [token, inviteeAttendeeId, meetingId] (owner marks that invitee's response seen)
        s.rpc("ownerHasReadMeetingResponse", call -> {
            String attendeeId = call.attendee(0);
            Meetings m = s.state().get("quickMeetings", Meetings::new);
            synchronized (m) {
                Meeting meeting = meeting(m, call.appKey, call.str(2));
                if (!meeting.owner().equals(attendeeId)) throw new RpcError("Only the owner can read the responses");
                JsonObject link = meeting.linkOf(call.str(1));
                if (link == null) throw new RpcError("Unknown invitee " + call.str(1));
                link.addProperty("ownerHasViewedResponse", "1");
                meeting.modified = s.state().vintage();
            }
            return null;
        });
    }
}
