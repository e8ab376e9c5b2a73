// Conference server stand-in: Like Minded (getInterests, saveInterests, getLikeMinded) - each
// attendee's picked interests, kept per event app, and the ranking of other attendees by the share
// of the caller's interests they have too. Attendees who never picked any get a fixed pick drawn
// from the sample conference's interests, so the ranking has people to rank.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.RpcError;
import standin.conference.SampleDb;

public class LikeMinded implements Component {

    static final class Interests {
        /** "appKey|attendeeId" -> interestId -> active */
        final Map<String, Map<String, Boolean>> byAttendee = new LinkedHashMap<>();
    }

    private static List<String> column(SampleDb db, String sql, Object... args) {
        List<String> out = new ArrayList<>();
        if (!db.exists()) return out;
        for (JsonObject r : db.query(sql, args)) out.add(r.entrySet().iterator().next().getValue().getAsString());
        return out;
    }

    /** the attendee's interests: what they picked, else the fixed pick for attendees who never did */
    private static Map<String, Boolean> of(ConferenceServer s, Interests st, String appKey, String attendeeId) {
        Map<String, Boolean> mine = st.byAttendee.get(appKey + "|" + attendeeId);
        if (mine != null) return mine;
        mine = new LinkedHashMap<>();
        SampleDb db = s.state().db();
        if (db.exists() && db.hasTable("Interests")) {
            for (String interestId : column(db, "SELECT interestId FROM Interests WHERE qmActive = 1 ORDER BY interestId")) {
                if (Math.floorMod((attendeeId + "/" + interestId).hashCode(), 3) == 0) mine.put(interestId, true);
            }
        }
        st.byAttendee.put(appKey + "|" + attendeeId, mine);
        return mine;
    }

    private static Set<String> active(Map<String, Boolean> interests) {
        Set<String> out = new LinkedHashSet<>();
        for (Map.Entry<String, Boolean> e : interests.entrySet()) if (e.getValue()) out.add(e.getKey());
        return out;
    }

    @Override
    public void register(ConferenceServer s) {
        // params: [token] -> {"interests":[{attendeeId, interestId, qmActive}]}
        s.rpc("getInterests", call -> {
            String attendeeId = call.attendee(0);
            Interests st = s.state().get("likeMinded", Interests::new);
            JsonArray out = new JsonArray();
            synchronized (st) {
                Map<String, Boolean> mine = st.byAttendee.get(call.appKey + "|" + attendeeId);
                if (mine != null) {
                    for (Map.Entry<String, Boolean> e : mine.entrySet()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("attendeeId", attendeeId);
                        o.addProperty("interestId", e.getKey());
                        o.addProperty("qmActive", e.getValue() ? "1" : "0");
                        out.add(o);
                    }
                }
            }
            JsonObject r = new JsonObject();
            r.add("interests", out);
            return r;
        });
        // params: [token, likeMindedId (the set), [interestIds picked in that set]]
        s.rpc("saveInterests", call -> {
            String attendeeId = call.attendee(0);
            String setId = call.str(1);
            Set<String> picked = new LinkedHashSet<>();
            for (JsonElement e : call.arr(2)) picked.add(e.getAsString());
            SampleDb db = s.state().db();
            List<String> inSet = column(db, "SELECT interestId FROM LikeMindedInterests WHERE likeMindedId = ?1", setId);
            if (inSet.isEmpty()) throw new RpcError("Invalid like-minded set " + setId);
            for (String p : picked) if (!inSet.contains(p)) throw new RpcError("Interest " + p + " is not in set " + setId);
            Interests st = s.state().get("likeMinded", Interests::new);
            synchronized (st) {
                Map<String, Boolean> mine = st.byAttendee.computeIfAbsent(call.appKey + "|" + attendeeId, k -> new LinkedHashMap<>());
                for (String interestId : inSet) {
                    if (picked.contains(interestId)) mine.put(interestId, true);
                    else if (mine.containsKey(interestId)) mine.put(interestId, false);
                }
            }
            return null;
        });
        // params: [token, criteria|null, limit] -> {"likeminded":[{likeMindedAttendeeId, likeMindedness (0-100)}]}
        s.rpc("getLikeMinded", call -> {
            String attendeeId = call.attendee(0);
            String criteria = call.str(1) == null ? "" : call.str(1).trim().toLowerCase(Locale.ROOT);
            long limit = call.lng(2, 500);
            Interests st = s.state().get("likeMinded", Interests::new);
            List<JsonObject> ranked = new ArrayList<>();
            synchronized (st) {
                Set<String> mine = active(of(s, st, call.appKey, attendeeId));
                if (!mine.isEmpty()) {
                    for (JsonObject a : s.state().attendees().all()) {
                        String other = a.get("attendeeId").getAsString();
                        if (other.equals(attendeeId)) continue;
                        if (!criteria.isEmpty() && !matches(a, criteria)) continue;
                        Set<String> theirs = active(of(s, st, call.appKey, other));
                        theirs.retainAll(mine);
                        if (theirs.isEmpty()) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("likeMindedAttendeeId", other);
                        o.addProperty("likeMindedness", Math.round(100.0 * theirs.size() / mine.size()));
                        ranked.add(o);
                    }
                }
            }
            ranked.sort((x, y) -> Long.compare(y.get("likeMindedness").getAsLong(), x.get("likeMindedness").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject o : ranked) {
                if (out.size() >= limit) break;
                out.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("likeminded", out);
            return r;
        });
    }

    private static boolean matches(JsonObject attendee, String criteria) {
        for (String f : new String[]{"firstName", "lastName", "company", "title"}) {
            JsonElement e = attendee.get(f);
            if (e != null && !e.isJsonNull() && e.getAsString().toLowerCase(Locale.ROOT).contains(criteria)) return true;
        }
        String full = text(attendee, "firstName") + " " + text(attendee, "lastName");
        return full.toLowerCase(Locale.ROOT).contains(criteria);
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
