// Conference server stand-in: Speakouts (getSpeakOuts, submitSpeakOut, deleteSpeakOut), content
// reports (flagContent for "SpeakOuts" and "Photos") and Session Q&A questions (submitPost). The social
// wall starts with two posts of sample attendees; posts, reports and questions are kept per event app
// and listed at GET /admin/social/<appKey>.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;
import standin.conference.RpcError;

public class Social implements Component {

    static final class Wall {
        final List<JsonObject> posts = new ArrayList<>();
        final List<JsonObject> reports = new ArrayList<>();
        final List<JsonObject> questions = new ArrayList<>();
        int next = 1;

        Wall() {
            long now = System.currentTimeMillis() / 1000L;
            add("a2", "Great keynote this morning - who else is going to the Kotlin talk?", now - 3 * 3600, "", "");
            add("a3", "The UX workshop has a few seats left, come by Room C!", now - 3600, "", "");
        }

        synchronized JsonObject add(String attendeeId, String content, long sentTime, String table, String identifier) {
            JsonObject o = new JsonObject();
            o.addProperty("speakOutId", "so" + (next++));
            o.addProperty("attendeeId", attendeeId);
            o.addProperty("content", content);
            o.addProperty("sentTime", String.valueOf(sentTime));
            o.addProperty("sortOrder", 0);
            o.addProperty("tableIdentifier", identifier == null ? "" : identifier);
            o.addProperty("tableReference", table == null ? "" : table);
            o.addProperty("qmActive", "1");
            posts.add(o);
            return o;
        }
    }

    static Wall wall(ConferenceServer s, String appKey) {
        return s.state().get("social|" + appKey, Wall::new);
    }

    @Override
    public void register(ConferenceServer s) {
        // params: [token, tableName, tableIdentifier, sinceTimestamp, limit] -> {"SpeakOuts":[..], "vintageTimestamp"}
        s.rpc("getSpeakOuts", call -> {
            call.attendee(0);
            String table = call.str(1) == null ? "" : call.str(1);
            String identifier = call.str(2) == null ? "" : call.str(2);
            long since = call.lng(3, 0);
            long limit = call.lng(4, 50);
            Wall w = wall(s, call.appKey);
            JsonArray rows = new JsonArray();
            synchronized (w) {
                for (int i = w.posts.size() - 1; i >= 0 && rows.size() < limit; i--) {
                    JsonObject p = w.posts.get(i);
                    if (!table.equals(p.get("tableReference").getAsString())) continue;
                    if (!identifier.isEmpty() && !identifier.equals(p.get("tableIdentifier").getAsString())) continue;
                    if (p.get("sentTime").getAsLong() < since) continue;
                    rows.add(p.deepCopy());
                }
            }
            JsonObject r = new JsonObject();
            r.add("SpeakOuts", rows);
            r.addProperty("vintageTimestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            return r;
        });
        // params: [token, content, tableName, tableIdentifier]
        s.rpc("submitSpeakOut", call -> {
            String me = call.attendee(0);
            String content = call.str(1);
            if (content == null || content.trim().isEmpty()) throw new RpcError("Missing content");
            return wall(s, call.appKey).add(me, content, System.currentTimeMillis() / 1000L, call.str(2), call.str(3));
        });
        // params: [token, speakOutId]
        s.rpc("deleteSpeakOut", call -> {
            String me = call.attendee(0);
            Wall w = wall(s, call.appKey);
            synchronized (w) {
                for (JsonObject p : w.posts) {
                    if (p.get("speakOutId").getAsString().equals(call.str(1))) {
                        if (!p.get("attendeeId").getAsString().equals(me)) throw new RpcError("Not your post");
                        p.addProperty("qmActive", "0");
                        return new JsonObject();
                    }
                }
            }
            throw new RpcError("Unknown post");
        });
        // params: [token, "SpeakOuts"|"Photos", objectId, reason]
        s.rpc("flagContent", call -> {
            String me = call.attendee(0);
            String type = call.str(1);
            if (!"SpeakOuts".equals(type) && !"Photos".equals(type)) throw new RpcError("Unknown content type " + type);
            if (call.str(2) == null || call.str(2).isEmpty()) throw new RpcError("Missing content id");
            Wall w = wall(s, call.appKey);
            synchronized (w) {
                JsonObject report = new JsonObject();
                report.addProperty("attendeeId", me);
                report.addProperty("type", type);
                report.addProperty("objectId", call.str(2));
                report.addProperty("reason", call.str(3) == null ? "" : call.str(3));
                w.reports.add(report);
            }
            return new JsonObject();
        });
        // params: [token, question, eventId]
        s.rpc("submitPost", call -> {
            String me = call.attendee(0);
            String question = call.str(1);
            String eventId = call.str(2);
            if (question == null || question.trim().isEmpty()) throw new RpcError("Missing question");
            if (call.state().db().first("SELECT eventId FROM Events WHERE eventId = ?1", eventId) == null) throw new RpcError("Unknown session");
            Wall w = wall(s, call.appKey);
            synchronized (w) {
                JsonObject q = new JsonObject();
                q.addProperty("attendeeId", me);
                q.addProperty("eventId", eventId);
                q.addProperty("question", question);
                q.addProperty("sentTime", System.currentTimeMillis() / 1000L);
                w.questions.add(q);
            }
            return new JsonObject();
        });
        s.rest("GET", "/admin/social/([^/]+)", req -> {
            Wall w = wall(s, req.group(1));
            synchronized (w) {
                JsonObject r = new JsonObject();
                JsonArray posts = new JsonArray();
                w.posts.forEach(posts::add);
                JsonArray reports = new JsonArray();
                w.reports.forEach(reports::add);
                JsonArray questions = new JsonArray();
                w.questions.forEach(questions::add);
                r.add("speakOuts", posts);
                r.add("reports", reports);
                r.add("questions", questions);
                return Response.json(r);
            }
        });
    }
}
