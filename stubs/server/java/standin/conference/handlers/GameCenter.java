// Conference server stand-in: Game Center (gameSubmit, getGameLeaderboard, searchGameLeaderboard) and
// survey answers (submitSurvey). Points come from the sample conference's GameActivity rows (points,
// dayCap, totalCap, success/cap texts, "{0}" = the points). A gameSubmit without an activity type is a
// QR-zone code: one of QR_CODES (or any code when the checkCode activity allows non-preset codes),
// each accepted once per attendee. Three sample attendees start with points so the leaderboard has
// ranks. Kept per event app; GET /admin/game/<appKey> lists scores and survey answers.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;
import standin.conference.RpcError;

public class GameCenter implements Component {

    static final Set<String> QR_CODES = Set.of("DEVCON-QR1", "DEVCON-QR2", "BOOTH-A12");

    static final class Scores {
        /** attendeeId -> total points */
        final Map<String, Integer> total = new LinkedHashMap<>();
        /** attendeeId|type|day -> points that day; attendeeId|type -> points overall */
        final Map<String, Integer> perKey = new LinkedHashMap<>();
        /** attendeeId|code of codes/quizzes already counted */
        final Set<String> used = new HashSet<>();
        /** attendeeId|surveySessionId -> answers */
        final Map<String, JsonArray> surveys = new LinkedHashMap<>();

        Scores() {
            total.put("a2", 120);
            total.put("a3", 80);
            total.put("a5", 60);
        }
    }

    static Scores scores(ConferenceServer s, String appKey) {
        return s.state().get("game|" + appKey, Scores::new);
    }

    private static String text(JsonObject activity, String key, Object points) {
        String t = activity.has(key) && !activity.get(key).isJsonNull() ? activity.get(key).getAsString() : "";
        return t.replace("{0}", String.valueOf(points));
    }

    private static JsonObject answer(String header, String text) {
        JsonObject r = new JsonObject();
        r.addProperty("text", text);
        r.addProperty("headerNote", header);
        r.addProperty("display", !(text.isEmpty() && header.isEmpty()));
        return r;
    }

    private static JsonObject leaderboard(ConferenceServer s, String appKey, String me, String term) {
        Scores sc = scores(s, appKey);
        List<Map.Entry<String, Integer>> ranked;
        synchronized (sc) {
            ranked = new ArrayList<>(sc.total.entrySet());
        }
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray rows = new JsonArray();
        String myRank = "";
        String myScore = "0";
        int rank = 0;
        int lastScore = Integer.MIN_VALUE;
        for (int i = 0; i < ranked.size(); i++) {
            Map.Entry<String, Integer> e = ranked.get(i);
            if (e.getValue() != lastScore) rank = i + 1;
            lastScore = e.getValue();
            if (e.getKey().equals(me)) {
                myRank = String.valueOf(rank);
                myScore = String.valueOf(e.getValue());
            }
            JsonObject a = s.state().attendees().byId(e.getKey());
            String first = a != null && a.has("firstName") && !a.get("firstName").isJsonNull() ? a.get("firstName").getAsString() : "";
            String last = a != null && a.has("lastName") && !a.get("lastName").isJsonNull() ? a.get("lastName").getAsString() : "";
            if (term != null && !term.trim().isEmpty()) {
                String t = term.trim().toLowerCase(Locale.ROOT);
                if (!(first + " " + last).toLowerCase(Locale.ROOT).contains(t)) continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("attendeeId", e.getKey());
            row.addProperty("firstName", first);
            row.addProperty("lastName", last);
            row.addProperty("totalGameScore", String.valueOf(e.getValue()));
            row.addProperty("rank", String.valueOf(rank));
            rows.add(row);
        }
        JsonObject r = new JsonObject();
        r.addProperty("myRank", myRank);
        r.addProperty("myScore", myScore);
        r.add("leaderboard", rows);
        return r;
    }

    @Override
    public void register(ConferenceServer s) {
        // params: [token, activityType (null for a QR-zone code), gameCode, locale] -> {"text","headerNote","display"}
        s.rpc("gameSubmit", call -> {
            String me = call.attendee(0);
            String type = call.str(1);
            String code = call.str(2);
            boolean qrZone = type == null || type.isEmpty();
            if (qrZone) type = "checkCode";
            JsonObject activity = call.state().db().first("SELECT * FROM GameActivity WHERE type = ?1 AND status = 1 AND qmActive = 1", type);
            if (activity == null) return answer("", "");
            String once = null;
            if (qrZone) {
                String c = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
                boolean anyCode = "1".equals(activity.get("allowNonPresetCode").getAsString());
                if (c.isEmpty() || (!QR_CODES.contains(c) && !anyCode)) return answer("", "");
                if (!"1".equals(activity.get("allowCodeMultiSubmit").getAsString())) once = me + "|code|" + c;
            } else if ("quiz".equals(type) || "allSurvey".equals(type)) {
                if (code != null && !code.isEmpty()) once = me + "|" + type + "|" + code;
            }
            int points = activity.get("points").getAsInt();
            int dayCap = activity.get("dayCap").getAsInt();
            int totalCap = activity.get("totalCap").getAsInt();
            Scores sc = scores(s, call.appKey);
            synchronized (sc) {
                if (once != null && sc.used.contains(once)) return answer("", "");
                String dayKey = me + "|" + type + "|" + LocalDate.now();
                String allKey = me + "|" + type;
                int today = sc.perKey.getOrDefault(dayKey, 0);
                int overall = sc.perKey.getOrDefault(allKey, 0);
                if (totalCap > 0 && overall + points > totalCap) {
                    return answer(text(activity, "reachingTotalCapHead", points), text(activity, "reachingTotalCapBody", points));
                }
                if (dayCap > 0 && today + points > dayCap) {
                    return answer(text(activity, "reachingDayCapHead", points), text(activity, "reachingDayCapBody", points));
                }
                if (once != null) sc.used.add(once);
                sc.perKey.put(dayKey, today + points);
                sc.perKey.put(allKey, overall + points);
                sc.total.merge(me, points, Integer::sum);
            }
            return answer(text(activity, "successHead", points), text(activity, "successBody", points));
        });
        // params: [token, limit, locale]
        s.rpc("getGameLeaderboard", call -> leaderboard(s, call.appKey, call.attendee(0), null));
        // params: [token, term, limit, locale]
        s.rpc("searchGameLeaderboard", call -> leaderboard(s, call.appKey, call.attendee(0), call.str(1)));
        // params: [token, surveySessionId, [[surveyQuestionId, answerId | text], ...]]
        s.rpc("submitSurvey", call -> {
            String me = call.attendee(0);
            String session = call.str(1);
            if (call.state().db().first("SELECT surveySessionId FROM SurveySessions WHERE surveySessionId = ?1", session) == null) {
                throw new RpcError("Unknown survey");
            }
            JsonArray answers = call.arr(2);
            Scores sc = scores(s, call.appKey);
            synchronized (sc) {
                sc.surveys.put(me + "|" + session, answers);
            }
            return new JsonObject();
        });
        s.rest("GET", "/admin/game/([^/]+)", req -> {
            Scores sc = scores(s, req.group(1));
            synchronized (sc) {
                JsonObject r = new JsonObject();
                JsonObject totals = new JsonObject();
                sc.total.forEach(totals::addProperty);
                JsonObject surveys = new JsonObject();
                sc.surveys.forEach(surveys::add);
                r.add("scores", totals);
                r.add("surveys", surveys);
                return Response.json(r);
            }
        });
    }
}
