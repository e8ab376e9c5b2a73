// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * In-memory state of the server, shared by all handlers. Everything is kept for the life of the
 * process. Handlers keep their own data under a key with {@link #get(String, Supplier)}; the
 * shared pieces (attendees, login sessions, the change log for delta updates) have accessors.
 */
public final class ServerState {
    private final ConferenceServer server;
    private final Map<String, Object> bag = new ConcurrentHashMap<>();
    private final Sessions sessions = new Sessions();
    private final Attendees attendees = new Attendees();
    private final Map<String, Deltas> deltas = new ConcurrentHashMap<>();
    private long lastVintage;

    ServerState(ConferenceServer server) {
        this.server = server;
    }

    /** a handler's own state object, created on first use */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Supplier<T> init) {
        return (T) bag.computeIfAbsent(key, k -> init.get());
    }

    public Sessions sessions() {
        return sessions;
    }

    public Attendees attendees() {
        return attendees;
    }

    /** change log of the ConferenceDB of one app (event appKey, or the container's) */
    public Deltas deltas(String appKey) {
        return deltas.computeIfAbsent(appKey == null ? "" : appKey, k -> new Deltas());
    }

    /** the sample conference DB (target/generated-assets/ConferenceDB_sample.db) */
    public SampleDb db() {
        return server.sampleDb();
    }

    /** a strictly increasing timestamp (ms) to use as a vintage / lastModTime */
    public synchronized long vintage() {
        long now = System.currentTimeMillis();
        lastVintage = Math.max(now, lastVintage + 1);
        return lastVintage;
    }

    /** login sessions: auth token <-> attendee id, and the event app the attendee logged in to */
    public final class Sessions {
        private final Map<String, String> byToken = new ConcurrentHashMap<>();
        private final Map<String, String> appKeyByToken = new ConcurrentHashMap<>();

        /** opens a session for the attendee in the event app and returns its new token */
        public String login(String attendeeId, String appKey) {
            String token = UUID.randomUUID().toString().replace("-", "");
            byToken.put(token, attendeeId);
            if (appKey != null) appKeyByToken.put(token, appKey);
            return token;
        }

        /** app key of the event a token's session logged in to, or null */
        public String appKeyFor(String token) {
            return token == null ? null : appKeyByToken.get(token);
        }

        /** attendee id of a token, or null when the token is unknown / logged out */
        public String attendeeFor(String token) {
            return token == null ? null : byToken.get(token);
        }

        public void logout(String token) {
            if (token != null) {
                byToken.remove(token);
                appKeyByToken.remove(token);
            }
        }
    }

    /**
     * Attendees known to the server: loaded on first use from the sample DB's Attendees table
     * (keyed by attendeeId); handlers may add fields (e.g. "password") or attendees.
     */
    public final class Attendees {
        private Map<String, JsonObject> byId;

        private synchronized Map<String, JsonObject> map() {
            if (byId == null) {
                byId = new LinkedHashMap<>();
                try {
                    for (JsonObject a : db().all("Attendees")) if (a.has("attendeeId")) byId.put(a.get("attendeeId").getAsString(), a);
                } catch (RpcError e) {
                    System.err.println("[standin] attendees not loaded: " + e.getMessage());
                }
            }
            return byId;
        }

        public synchronized JsonObject byId(String attendeeId) {
            return attendeeId == null ? null : map().get(attendeeId);
        }

        /** first attendee whose field equals value (case-insensitive), or null */
        public synchronized JsonObject find(String field, String value) {
            if (value == null) return null;
            for (JsonObject a : map().values()) {
                JsonElement e = a.get(field);
                if (e != null && !e.isJsonNull() && e.getAsString().equalsIgnoreCase(value)) return a;
            }
            return null;
        }

        public synchronized List<JsonObject> all() {
            return new ArrayList<>(map().values());
        }

        public synchronized void put(JsonObject attendee) {
            map().put(attendee.get("attendeeId").getAsString(), attendee);
        }
    }

    /**
     * Change log of one app's conference data, answered by getDeltaDb: every change is a row of a
     * ConferenceDB table stamped with a vintage. getStatus reports the newest vintage as the data's
     * lastModTime; the base vintage is the one of the DB shipped in the event package (an app whose
     * dbVintage is older than the base gets a full DB).
     */
    public final class Deltas {
        private final List<Object[]> log = new ArrayList<>(); // {vintage, table, row}
        private long baseVintage;

        public synchronized long baseVintage() {
            if (baseVintage == 0) baseVintage = vintage();
            return baseVintage;
        }

        /** records a changed/new row of a table; returns its vintage */
        public synchronized long add(String table, JsonObject row) {
            baseVintage();
            long v = vintage();
            log.add(new Object[]{v, table, row});
            return v;
        }

        /** vintage of the newest change (the base vintage when there is none) */
        public synchronized long latest() {
            return log.isEmpty() ? baseVintage() : (Long) log.get(log.size() - 1)[0];
        }

        /** {"<Table>":[rows...]} of the changes newer than vintage (the last version of each row kept in order) */
        public synchronized JsonObject since(long vintage) {
            JsonObject out = new JsonObject();
            for (Object[] c : log) {
                if ((Long) c[0] <= vintage) continue;
                String table = (String) c[1];
                if (!out.has(table)) out.add(table, new JsonArray());
                out.getAsJsonArray(table).add(((JsonObject) c[2]).deepCopy());
            }
            return out;
        }
    }
}
