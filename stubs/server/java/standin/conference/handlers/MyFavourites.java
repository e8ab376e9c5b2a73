// Conference server stand-in: My Documents and My Exhibitors REST resources
// (GET <component>/my-documents|my-exhibitors?timestamp=&locale=, PUT/DELETE .../{id}) - each
// attendee's favourites, kept per event app; a removed favourite stays as "false" so an
// incremental GET hands the removal on.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Request;
import standin.conference.Response;
import standin.conference.SampleDb;

public class MyFavourites implements Component {

    /** one kind of favourite: its REST path, the id key of the answer and the table the ids come from */
    private static final String[][] KINDS = {
            {"my-documents", "documentId", "Documents"},
            {"my-exhibitors", "exhibitorId", "Exhibitors"},
    };

    static final class Favourites {
        /** "path|appKey|attendeeId" -> objectId -> {fav(bool), modified(ms)} */
        private final Map<String, Map<String, long[]>> byAttendee = new LinkedHashMap<>();

        synchronized JsonArray since(String key, String idKey, long sinceMs) {
            JsonArray out = new JsonArray();
            Map<String, long[]> favs = byAttendee.get(key);
            if (favs == null) return out;
            for (Map.Entry<String, long[]> e : favs.entrySet()) {
                if (e.getValue()[1] / 1000 * 1000 < sinceMs) continue;
                JsonObject o = new JsonObject();
                o.addProperty(idKey, e.getKey());
                o.addProperty("isMyFavourite", e.getValue()[0] == 1 ? "true" : "false");
                out.add(o);
            }
            return out;
        }

        synchronized boolean set(String key, String objectId, boolean fav) {
            Map<String, long[]> favs = byAttendee.computeIfAbsent(key, k -> new LinkedHashMap<>());
            long[] f = favs.get(objectId);
            if (f == null && !fav) return false;
            favs.put(objectId, new long[]{fav ? 1 : 0, System.currentTimeMillis()});
            return true;
        }
    }

    @Override
    public void register(ConferenceServer s) {
        for (String[] kind : KINDS) {
            final String path = kind[0], idKey = kind[1], table = kind[2];
            final String base = "/rest/+([^/]+)/+component/+[^/]+/+[^/]+/+" + path;
            // GET -> [{<idKey>, isMyFavourite:"true"|"false"}] changed since ?timestamp (s), Last-Modified
            s.rest("GET", base + "/*", req -> {
                String attendeeId = MyNotes.attendee(s, req);
                if (attendeeId == null) return MyNotes.unauthorized();
                Favourites favs = s.state().get("myFavourites", Favourites::new);
                long now = System.currentTimeMillis();
                JsonArray out = favs.since(path + "|" + req.group(1) + "|" + attendeeId, idKey, MyNotes.sinceMs(req));
                return Response.json(out).header("Last-Modified", MyNotes.httpDate(now));
            });
            // PUT .../{id}: add to the favourites (the app's body is ignored)
            s.rest("PUT", base + "/+([^/]+)/*", req -> {
                String attendeeId = MyNotes.attendee(s, req);
                if (attendeeId == null) return MyNotes.unauthorized();
                String objectId = req.group(2);
                if (!exists(s, table, idKey, objectId)) return Response.json(404, MyNotes.error("Unknown " + idKey + " " + objectId));
                s.state().get("myFavourites", Favourites::new).set(path + "|" + req.group(1) + "|" + attendeeId, objectId, true);
                return Response.json(answer(idKey, objectId, true));
            });
            // DELETE .../{id}: remove from the favourites
            s.rest("DELETE", base + "/+([^/]+)/*", req -> {
                String attendeeId = MyNotes.attendee(s, req);
                if (attendeeId == null) return MyNotes.unauthorized();
                String objectId = req.group(2);
                boolean known = s.state().get("myFavourites", Favourites::new).set(path + "|" + req.group(1) + "|" + attendeeId, objectId, false);
                if (!known) return Response.json(404, MyNotes.error("Not a favourite: " + objectId));
                return Response.json(answer(idKey, objectId, false));
            });
        }
    }

    private static JsonObject answer(String idKey, String objectId, boolean fav) {
        JsonObject r = new JsonObject();
        r.addProperty(idKey, objectId);
        r.addProperty("isMyFavourite", fav ? "true" : "false");
        return r;
    }

    /** whether the sample conference has that object (true when the table is not there to ask) */
    private static boolean exists(ConferenceServer s, String table, String idKey, String objectId) {
        SampleDb db = s.state().db();
        if (!db.exists() || !db.hasTable(table)) return true;
        return db.first("SELECT " + idKey + " FROM " + table + " WHERE " + idKey + " = ?1", objectId) != null;
    }
}
