// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/** One JSON-RPC call: {"id":..,"method":..,"params":[..]} posted to /rpc/<appKey>/. */
public final class Rpc {
    public final String id;
    public final String method;
    public final JsonArray params;
    /** app key of the URL (/rpc/<appKey>/...), "" when none */
    public final String appKey;
    /** the HTTP request (null for in-process calls through ConferenceServer.call) */
    public final Request request;
    public final ConferenceServer server;

    Rpc(ConferenceServer server, String id, String method, JsonArray params, String appKey, Request request) {
        this.server = server;
        this.id = id;
        this.method = method;
        this.params = params == null ? new JsonArray() : params;
        this.appKey = appKey;
        this.request = request;
    }

    public ServerState state() {
        return server.state();
    }

    public int size() {
        return params.size();
    }

    public JsonElement param(int i) {
        return i < params.size() ? params.get(i) : JsonNull.INSTANCE;
    }

    /** parameter as text (null when absent or JSON null) */
    public String str(int i) {
        JsonElement e = param(i);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public long lng(int i, long dflt) {
        String s = str(i);
        if (s == null || s.isEmpty()) return dflt;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return dflt;
            }
        }
    }

    /** parameter as JSON object; a JSON string holding an object is parsed */
    public JsonObject obj(int i) {
        JsonElement e = param(i);
        if (e.isJsonObject()) return e.getAsJsonObject();
        if (e.isJsonPrimitive()) return Json.parse(e.getAsString()).getAsJsonObject();
        throw new RpcError("parameter " + i + " is not an object");
    }

    /** parameter as JSON array; a JSON string holding an array is parsed */
    public JsonArray arr(int i) {
        JsonElement e = param(i);
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonPrimitive()) return Json.parse(e.getAsString()).getAsJsonArray();
        throw new RpcError("parameter " + i + " is not an array");
    }

    /** the attendee id logged in with the auth token in parameter i, or an RpcError */
    public String attendee(int i) {
        String id = server.state().sessions().attendeeFor(str(i));
        if (id == null) throw new RpcError("Invalid authentication token");
        return id;
    }
}
