// Conference server stand-in: analytics - markBulk [appID, UDID, "SILENT", {id, method:"startSession"|
// "markEvent", params:[..]}...] (posted to the analyticsURL) keeps every entry it receives;
// GET /admin/analytics lists them.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;
import standin.conference.RpcError;

public class Analytics implements Component {

    static final class Entries {
        private final List<JsonObject> entries = new ArrayList<>();

        synchronized void add(JsonObject e) {
            entries.add(e);
        }

        synchronized JsonArray dump() {
            JsonArray a = new JsonArray();
            for (JsonObject e : entries) a.add(e.deepCopy());
            return a;
        }
    }

    @Override
    public void register(ConferenceServer s) {
        s.rpc("markBulk", call -> {
            String appId = call.str(0);
            String udid = call.str(1);
            if (appId == null || udid == null) throw new RpcError("markBulk needs the app id and the device id");
            Entries entries = call.request.state().get("analytics.entries", Entries::new);
            int n = 0;
            for (int i = 3; i < call.size(); i++) {
                JsonElement p = call.param(i);
                if (!p.isJsonObject()) throw new RpcError("markBulk entry " + i + " is not an object");
                JsonObject e = p.getAsJsonObject().deepCopy();
                e.addProperty("appId", appId);
                e.addProperty("udid", udid);
                e.addProperty("received", System.currentTimeMillis());
                entries.add(e);
                n++;
            }
            JsonObject r = new JsonObject();
            r.addProperty("received", n);
            return r;
        });

        s.rest("GET", "/admin/analytics/?", req -> Response.json(req.state().get("analytics.entries", Entries::new).dump()));
    }
}
