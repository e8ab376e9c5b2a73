// Conference server stand-in: My Notes REST resource (GET/POST <component>/notes, PUT/DELETE
// <component>/notes/{id}) - each attendee's notes, kept per event app; deleted notes stay as
// qmActive "0" so an incremental GET hands the deletion on.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Json;
import standin.conference.Request;
import standin.conference.Response;

public class MyNotes implements Component {

    static final String BASE = "/rest/+([^/]+)/+component/+[^/]+/+[^/]+/+notes";

    static final class Notes {
        /** "appKey|attendeeId" -> noteId -> {noteId, entityReference, entityReferenceId, note, qmActive, modified(ms)} */
        private final Map<String, Map<String, JsonObject>> byAttendee = new LinkedHashMap<>();
        private long nextId = 1000;

        synchronized Map<String, JsonObject> of(String appKey, String attendeeId) {
            return byAttendee.computeIfAbsent(appKey + "|" + attendeeId, k -> new LinkedHashMap<>());
        }

        synchronized String nextId() {
            return String.valueOf(nextId++);
        }
    }

    /** the attendee of the request's auth-token header, or null */
    static String attendee(ConferenceServer s, Request req) {
        return s.state().sessions().attendeeFor(req.header("auth-token"));
    }

    /** HTTP date of a millisecond time, as the app's Last-Modified parser expects */
    static String httpDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    static String isoDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static Response unauthorized() {
        return Response.json(401, error("Invalid authentication token"));
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    /** the "timestamp" query parameter (seconds) as milliseconds, 0 when absent */
    static long sinceMs(Request req) {
        String t = req.query("timestamp");
        try {
            return t == null || t.isEmpty() ? 0 : Long.parseLong(t.trim()) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String field(JsonObject body, String name) {
        JsonElement e = body == null ? null : body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject body(Request req) {
        try {
            JsonElement e = Json.parse(req.text());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void register(ConferenceServer s) {
        // GET notes?timestamp=<s> -> [{noteId, entityReference, entityReferenceId, note, qmActive, lastMod}], Last-Modified
        s.rest("GET", BASE + "/*", req -> {
            String attendeeId = attendee(s, req);
            if (attendeeId == null) return unauthorized();
            Notes notes = s.state().get("myNotes", Notes::new);
            long since = sinceMs(req);
            long now = System.currentTimeMillis();
            JsonArray out = new JsonArray();
            synchronized (notes) {
                for (JsonObject n : notes.of(req.group(1), attendeeId).values()) {
                    long modified = n.get("modified").getAsLong();
                    // seconds granularity on both sides: hand on everything changed in or after the asked second
                    if (modified / 1000 * 1000 < since) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("noteId", n.get("noteId").getAsString());
                    o.addProperty("entityReference", n.get("entityReference").getAsString());
                    o.addProperty("entityReferenceId", n.get("entityReferenceId").getAsString());
                    o.addProperty("note", n.get("note").getAsString());
                    o.addProperty("qmActive", n.get("qmActive").getAsString());
                    o.addProperty("lastMod", isoDate(modified));
                    out.add(o);
                }
            }
            return Response.json(out).header("Last-Modified", httpDate(now));
        });
        // POST notes {note, entityReference, entityReferenceId} -> {noteId}
        s.rest("POST", BASE + "/*", req -> {
            String attendeeId = attendee(s, req);
            if (attendeeId == null) return unauthorized();
            JsonObject body = body(req);
            if (body == null || field(body, "note") == null) return Response.json(400, error("Missing note"));
            Notes notes = s.state().get("myNotes", Notes::new);
            JsonObject n = new JsonObject();
            synchronized (notes) {
                String id = notes.nextId();
                n.addProperty("noteId", id);
                n.addProperty("entityReference", field(body, "entityReference") == null ? "" : field(body, "entityReference"));
                n.addProperty("entityReferenceId", field(body, "entityReferenceId") == null ? "" : field(body, "entityReferenceId"));
                n.addProperty("note", field(body, "note"));
                n.addProperty("qmActive", "1");
                n.addProperty("modified", System.currentTimeMillis());
                notes.of(req.group(1), attendeeId).put(id, n);
            }
            JsonObject r = new JsonObject();
            r.addProperty("noteId", n.get("noteId").getAsString());
            return Response.json(r);
        });
        // PUT notes/{id} {note}; 404 when the attendee has no such note
        s.rest("PUT", BASE + "/+([^/]+)/*", req -> {
            String attendeeId = attendee(s, req);
            if (attendeeId == null) return unauthorized();
            JsonObject body = body(req);
            if (body == null || field(body, "note") == null) return Response.json(400, error("Missing note"));
            Notes notes = s.state().get("myNotes", Notes::new);
            synchronized (notes) {
                JsonObject n = notes.of(req.group(1), attendeeId).get(req.group(2));
                if (n == null || !"1".equals(n.get("qmActive").getAsString())) return Response.json(404, error("Note not found"));
                n.addProperty("note", field(body, "note"));
                n.addProperty("modified", System.currentTimeMillis());
                JsonObject r = new JsonObject();
                r.addProperty("noteId", req.group(2));
                return Response.json(r);
            }
        });
        // DELETE notes/{id}
        s.rest("DELETE", BASE + "/+([^/]+)/*", req -> {
            String attendeeId = attendee(s, req);
            if (attendeeId == null) return unauthorized();
            Notes notes = s.state().get("myNotes", Notes::new);
            synchronized (notes) {
                JsonObject n = notes.of(req.group(1), attendeeId).get(req.group(2));
                if (n == null) return Response.json(404, error("Note not found"));
                n.addProperty("qmActive", "0");
                n.addProperty("modified", System.currentTimeMillis());
                JsonObject r = new JsonObject();
                r.addProperty("noteId", req.group(2));
                return Response.json(r);
            }
        });
    }
}
