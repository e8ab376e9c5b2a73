// Conference server stand-in: My Schedule (getMySchedule, AddRemoveMySchedule) - each attendee's
// schedule links, kept per event app, with removed links kept as qmActive 0 so a sync removes them.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Json;
import standin.conference.RpcError;
import standin.conference.SampleDb;

public class MySchedule implements Component {

    /** schedule links by "appKey|attendeeId" -> eventId -> link */
    static final class Links {
        private final Map<String, Map<String, JsonObject>> byAttendee = new LinkedHashMap<>();
        /** organiser's assignments (data/myschedule_assignments.json): attendeeId -> eventIds */
        private final Map<String, java.util.List<String>> assigned = new LinkedHashMap<>();
        private long nextId = 1;

        Links(ConferenceServer s) {
            try {
                JsonObject data = Json.parse(s.dataText("myschedule_assignments.json")).getAsJsonObject();
                for (JsonElement e : data.getAsJsonArray("assignments")) {
                    JsonObject a = e.getAsJsonObject();
                    assigned.computeIfAbsent(a.get("attendeeId").getAsString(), k -> new java.util.ArrayList<>()).add(a.get("eventId").getAsString());
                }
            } catch (RuntimeException e) {
                System.err.println("[standin] no My Schedule assignments: " + e.getMessage());
            }
        }

        /** the attendee's links, starting (first use) with the organiser's assignments */
        private Map<String, JsonObject> of(String appKey, String attendeeId) {
            Map<String, JsonObject> links = byAttendee.get(appKey + "|" + attendeeId);
            if (links == null) {
                links = new LinkedHashMap<>();
                byAttendee.put(appKey + "|" + attendeeId, links);
                for (String eventId : assigned.getOrDefault(attendeeId, java.util.Collections.emptyList())) {
                    links.put(eventId, link(eventId, attendeeId, "admin", true));
                }
            }
            return links;
        }

        private JsonObject link(String eventId, String attendeeId, String createdBy, boolean active) {
            JsonObject link = new JsonObject();
            link.addProperty("attendeeEventLinkId", String.valueOf(nextId++));
            link.addProperty("eventId", eventId);
            link.addProperty("attendeeId", attendeeId);
            link.addProperty("createdBy", createdBy);
            link.addProperty("qmActive", active ? 1 : 0);
            return link;
        }

        synchronized JsonArray list(String appKey, String attendeeId) {
            JsonArray out = new JsonArray();
            for (JsonObject l : of(appKey, attendeeId).values()) out.add(l.deepCopy());
            return out;
        }

        synchronized void set(String appKey, String attendeeId, String eventId, boolean active) {
            Map<String, JsonObject> links = of(appKey, attendeeId);
            JsonObject link = links.get(eventId);
            if (link == null) {
                if (!active) return;
                link = link(eventId, attendeeId, "user", true);
                links.put(eventId, link);
            }
            link.addProperty("qmActive", active ? 1 : 0);
        }
    }

    @Override
    public void register(ConferenceServer s) {
        // params: [token] -> {"AttendeeEventLinks":[{eventId, attendeeId, attendeeEventLinkId, qmActive, createdBy}]}
        s.rpc("getMySchedule", call -> {
            String attendeeId = call.attendee(0);
            Links links = s.state().get("mySchedule", () -> new Links(s));
            JsonObject r = new JsonObject();
            r.add("AttendeeEventLinks", links.list(call.appKey, attendeeId));
            return r;
        });
        // params: [token, eventId, "Add"|"Remove"]
        s.rpc("AddRemoveMySchedule", call -> {
            String attendeeId = call.attendee(0);
            String eventId = call.str(1);
            String action = call.str(2);
            if (eventId == null || eventId.isEmpty()) throw new RpcError("Missing event id");
            if (!"Add".equalsIgnoreCase(action) && !"Remove".equalsIgnoreCase(action)) throw new RpcError("Invalid action " + action);
            SampleDb db = s.state().db();
            if (db.hasTable("Events") && db.first("SELECT eventId FROM Events WHERE eventId = ?1", eventId) == null) {
                throw new RpcError("Invalid event id");
            }
            Links links = s.state().get("mySchedule", () -> new Links(s));
            links.set(call.appKey, attendeeId, eventId, "Add".equalsIgnoreCase(action));
            JsonObject r = new JsonObject();
            r.addProperty("eventId", eventId);
            r.addProperty("action", action);
            return r;
        });
    }
}
