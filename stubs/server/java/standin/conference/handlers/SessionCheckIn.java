// Conference server stand-in: Session Check-In (getCheckedInEvents, sessionCheckIn, editCheckInNotes).
// A check-in code is an Events.checkInCode of the sample conference. Check-in opens 30 minutes before
// the session starts and closes when it ends (server clock, the session's date and times). Checking in
// to a session that overlaps one the attendee is checked in to answers "Sessions conflict" unless the
// call forces it, which then checks the attendee out of the other session. Kept per event app.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.RpcError;

public class SessionCheckIn implements Component {

    static final class CheckIn {
        String id;
        String attendeeId;
        String eventId;
        String note = "";
        boolean checkedIn = true;
    }

    static final class CheckIns {
        /** id (eventId + attendeeId) -> check-in */
        final Map<String, CheckIn> byId = new LinkedHashMap<>();
    }

    private static LocalDateTime at(JsonObject event, String timeKey) {
        LocalDate d = LocalDate.parse(event.get("eventDate").getAsString().trim());
        String t = event.has(timeKey) && !event.get(timeKey).isJsonNull() ? event.get(timeKey).getAsString().trim() : "00:00";
        if (t.length() == 4) t = "0" + t;
        return LocalDateTime.of(d, LocalTime.parse(t));
    }

    private static boolean overlaps(JsonObject a, JsonObject b) {
        return at(a, "startTime").isBefore(at(b, "endTime")) && at(b, "startTime").isBefore(at(a, "endTime"));
    }

    private static JsonObject eventParam(String eventId) {
        JsonObject p = new JsonObject();
        p.addProperty("eventId", eventId);
        return p;
    }

    @Override
    public void register(ConferenceServer s) {
        // params: [token] -> {"checkins":[{sessionCheckInId, eventId, attendeeId, note, checkedIn, qmActive}], "vintageTimestamp"}
        // (QMMySessionCheckIn.setWithJSONObject reads sessionCheckInId, eventId, qmActive, checkedIn as a number)
        s.rpc("getCheckedInEvents", call -> {
            String me = call.attendee(0);
            CheckIns st = call.state().get("checkins|" + call.appKey, CheckIns::new);
            JsonArray rows = new JsonArray();
            synchronized (st) {
                for (CheckIn c : st.byId.values()) {
                    if (!c.attendeeId.equals(me)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("sessionCheckInId", c.id);
                    o.addProperty("eventId", c.eventId);
                    o.addProperty("attendeeId", c.attendeeId);
                    o.addProperty("note", c.note);
                    o.addProperty("checkedIn", c.checkedIn ? 1 : 0);
                    o.addProperty("qmActive", "1");
                    rows.add(o);
                }
            }
            JsonObject r = new JsonObject();
            r.add("checkins", rows);
            r.addProperty("vintageTimestamp", String.valueOf(call.state().vintage()));
            return r;
        });
        // params: [token, code, force] -> {"eventId"}
        s.rpc("sessionCheckIn", call -> {
            String me = call.attendee(0);
            String code = call.str(1);
            boolean force = "true".equalsIgnoreCase(call.str(2));
            if (code == null || code.trim().isEmpty()) throw new RpcError("Missing check-in code");
            JsonObject event = call.state().db().first(
                    "SELECT * FROM Events WHERE qmActive = 1 AND checkInCode IS NOT NULL AND checkInCode <> '' AND UPPER(checkInCode) = UPPER(?1)", code.trim());
            if (event == null) throw new RpcError("Invalid check-In code");
            String eventId = event.get("eventId").getAsString();
            LocalDateTime now = LocalDateTime.now();
            if (now.isBefore(at(event, "startTime").minusMinutes(30))) {
                throw ContactExchange.error("Check-In not open yet", eventParam(eventId));
            }
            if (now.isAfter(at(event, "endTime"))) {
                throw ContactExchange.error("Check-In closed", eventParam(eventId));
            }
            CheckIns st = call.state().get("checkins|" + call.appKey, CheckIns::new);
            synchronized (st) {
                CheckIn existing = st.byId.get(eventId + me);
                if (existing != null && existing.checkedIn) throw ContactExchange.error("You have already checked in", eventParam(eventId));
                CheckIn conflict = null;
                for (CheckIn c : st.byId.values()) {
                    if (!c.attendeeId.equals(me) || !c.checkedIn || c.eventId.equals(eventId)) continue;
                    JsonObject other = call.state().db().first("SELECT * FROM Events WHERE eventId = ?1", c.eventId);
                    if (other != null && overlaps(event, other)) conflict = c;
                }
                if (conflict != null) {
                    if (!force) throw ContactExchange.error("Sessions conflict", eventParam(eventId));
                    conflict.checkedIn = false;
                }
                CheckIn c = existing != null ? existing : new CheckIn();
                c.id = eventId + me;
                c.attendeeId = me;
                c.eventId = eventId;
                c.checkedIn = true;
                st.byId.put(c.id, c);
            }
            JsonObject r = new JsonObject();
            r.addProperty("eventId", eventId);
            return r;
        });
        // params: [token, mySessionCheckInId, note]
        s.rpc("editCheckInNotes", call -> {
            String me = call.attendee(0);
            CheckIns st = call.state().get("checkins|" + call.appKey, CheckIns::new);
            synchronized (st) {
                CheckIn c = st.byId.get(call.str(1));
                if (c == null || !c.attendeeId.equals(me)) throw new RpcError("Unknown check-in");
                c.note = call.str(2) == null ? "" : call.str(2);
            }
            return new JsonObject();
        });
    }
}
