// Conference server stand-in: data update of an app (event or container): getStatus (version,
// data and package state computed from the app's vintages) and getDeltaDb (rows changed since
// the app's data vintage, from ServerState.deltas(appKey)).
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.conference.Catalog;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.ServerState;

import java.util.Map;

public class DataUpdate implements Component {
    @Override
    public void register(ConferenceServer s) {
        // params: [locale, dbVintage, authToken, packageVintage]
        s.rpc("getStatus", call -> {
            Catalog cat = Catalog.of(s);
            String app = call.appKey;
            String locale = call.str(0) == null || call.str(0).isEmpty() ? "en_US" : call.str(0);
            long dbVintage = call.lng(1, 0);
            long packageVintage = call.lng(3, 0);
            JsonObject event = cat.byId(app);
            if (event == null && !cat.isContainer(app)) throw new standin.conference.RpcError("Unknown app " + app);

            JsonObject version = new JsonObject();
            boolean archived = event != null ? "Archived".equals(cat.status(event)) : s.state().get("containerArchived", () -> new boolean[1])[0];
            version.addProperty("status", archived ? "archived" : "published");
            version.addProperty("updateUrl", archived ? s.baseUrl() + "/store/" + app : "");

            ServerState.Deltas deltas = s.state().deltas(app);
            long base = deltas.baseVintage();
            long latest = deltas.latest();
            JsonObject data = new JsonObject();
            // the container has no full DB of its own: everything reaches it as deltas
            String type = dbVintage < base && !cat.isContainer(app) ? "full" : dbVintage < latest ? "delta" : "none";
            data.addProperty("updateStatus", !type.equals("none"));
            data.addProperty("updateType", type);
            data.addProperty("lastModTime", String.valueOf(type.equals("full") ? base : latest));
            data.addProperty("fullDBUrl", s.baseUrl() + "/db/" + app + "/" + locale + ".gz");

            JsonObject pkg = new JsonObject();
            if (cat.isContainer(app)) {
                // the container's application.xml ships with the app: never replaced
                pkg.addProperty("updateStatus", false);
                pkg.addProperty("lastModTime", String.valueOf(packageVintage));
                pkg.addProperty("url", "");
            } else {
                long project = cat.projectVintage(app);
                pkg.addProperty("updateStatus", packageVintage < project);
                pkg.addProperty("lastModTime", String.valueOf(project));
                pkg.addProperty("url", s.baseUrl() + "/project/" + app);
            }
            JsonObject result = new JsonObject();
            result.add("version", version);
            result.add("data", data);
            result.add("package", pkg);
            return result;
        });
        // params: [locale, dbVintage, authToken]
        s.rpc("getDeltaDb", call -> {
            ServerState.Deltas deltas = s.state().deltas(call.appKey);
            long since = call.lng(1, 0);
            JsonObject delta = deltas.since(since);
            Catalog cat = Catalog.of(s);
            if (cat.isContainer(call.appKey) && since < deltas.baseVintage()) {
                // a new locale database of the container: its rows in that language come with it
                for (Map.Entry<String, JsonElement> t : cat.containerLocaleData(call.str(0)).entrySet()) {
                    if (!delta.has(t.getKey())) delta.add(t.getKey(), new JsonArray());
                    delta.getAsJsonArray(t.getKey()).addAll(t.getValue().getAsJsonArray());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("vintage", deltas.latest());
            result.add("delta", delta);
            return result;
        });
    }
}
