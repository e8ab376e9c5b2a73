// Conference server stand-in: Opt-In REST resource <component base>/optin (header auth-token).
// GET answers the event's opt-in text (ConferenceDB tables OptIns / OptInStatements) with the
// attendee's current choices and whether they have answered yet; PUT stores the choices sent back
// (the same JSON with "opted" set per statement). Operator view: GET /admin/optin.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Request;
import standin.conference.Response;
import standin.conference.RpcError;

public class OptIn implements Component {

    static final String PATH = "/rest/+([^/]+)/+component/+[^/]+/+[^/]+/+optin/?";

    static final class Choices {
        /** "appKey|attendeeId" -> statementId -> opted */
        private final Map<String, Map<String, Boolean>> byAttendee = new LinkedHashMap<>();

        synchronized Map<String, Boolean> of(String appKey, String attendeeId) {
            return byAttendee.get(appKey + "|" + attendeeId);
        }

        synchronized void put(String appKey, String attendeeId, Map<String, Boolean> choices) {
            byAttendee.put(appKey + "|" + attendeeId, choices);
        }

        synchronized JsonObject dump() {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Map<String, Boolean>> e : byAttendee.entrySet()) {
                JsonObject c = new JsonObject();
                for (Map.Entry<String, Boolean> s : e.getValue().entrySet()) c.addProperty(s.getKey(), s.getValue());
                o.add(e.getKey(), c);
            }
            return o;
        }
    }

    static JsonObject optIn(ConferenceServer s, Map<String, Boolean> choices) {
        JsonObject r = new JsonObject();
        JsonArray statements = new JsonArray();
        try {
            JsonObject desc = s.state().db().first("SELECT optInId, title, description FROM OptIns WHERE qmActive = 1 ORDER BY _id");
            if (desc != null) {
                r.add("optInId", desc.get("optInId"));
                r.add("title", desc.get("title"));
                r.add("description", desc.get("description"));
            }
            List<JsonObject> rows = s.state().db().query(
                    "SELECT optInStatementId, statement FROM OptInStatements WHERE qmActive = 1 ORDER BY sortOrder, _id");
            for (JsonObject row : rows) {
                String id = row.get("optInStatementId").getAsString();
                JsonObject st = new JsonObject();
                st.addProperty("statementId", id);
                st.add("statement", row.get("statement"));
                st.addProperty("opted", choices != null && choices.getOrDefault(id, false));
                statements.add(st);
            }
        } catch (RpcError e) {
            System.err.println("[standin] opt-in text not loaded: " + e.getMessage());
        }
        r.addProperty("hasSubmitted", choices != null ? "true" : "false");
        r.add("statements", statements);
        return r;
    }

    static String attendee(Request req) {
        return req.state().sessions().attendeeFor(req.header("auth-token"));
    }

    static Response unauthorized() {
        JsonObject o = new JsonObject();
        o.addProperty("error", "Invalid authentication token");
        return Response.json(401, o);
    }

    @Override
    public void register(ConferenceServer s) {
        s.rest("GET", PATH, req -> {
            String attendeeId = attendee(req);
            if (attendeeId == null) return unauthorized();
            Choices choices = req.state().get("optin.choices", Choices::new);
            JsonObject r = optIn(s, choices.of(req.group(1), attendeeId));
            if (!r.has("description")) return Response.json(404, r);
            return Response.json(r);
        });

        s.rest("PUT", PATH, req -> {
            String attendeeId = attendee(req);
            if (attendeeId == null) return unauthorized();
            JsonElement body;
            try {
                body = req.json();
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("statements")) {
                JsonObject o = new JsonObject();
                o.addProperty("error", "The opt-in answer has no statements");
                return Response.json(400, o);
            }
            Map<String, Boolean> chosen = new LinkedHashMap<>();
            for (JsonElement e : body.getAsJsonObject().getAsJsonArray("statements")) {
                JsonObject st = e.getAsJsonObject();
                chosen.put(st.get("statementId").getAsString(), st.has("opted") && st.get("opted").getAsBoolean());
            }
            req.state().get("optin.choices", Choices::new).put(req.group(1), attendeeId, chosen);
            return Response.json(optIn(s, chosen));
        });

        s.rest("GET", "/admin/optin/?", req -> Response.json(req.state().get("optin.choices", Choices::new).dump()));
    }
}
