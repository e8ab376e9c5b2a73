// Conference server stand-in: the container's event catalogue (getSnapEvents, getSnapEventSynopsis
// also for QR event-info URLs, verifySnapEventPwd) and event thumbnails.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.conference.Catalog;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;
import standin.conference.RpcError;

public class ContainerEvents implements Component {
    @Override
    public void register(ConferenceServer s) {
        // params: [appId, ...] (those events, any access) or [] (every event offered on Android)
        s.rpc("getSnapEvents", call -> {
            Catalog cat = Catalog.of(s);
            JsonArray out = new JsonArray();
            if (call.size() > 0) {
                for (int i = 0; i < call.size(); i++) {
                    JsonObject e = cat.byId(call.str(i));
                    if (e != null) out.add(cat.record(e));
                }
            } else {
                for (JsonObject e : cat.all()) {
                    JsonObject r = cat.record(e);
                    if (r.get("platforms").getAsString().toLowerCase().contains("android")
                            && !"Inactive".equals(r.get("status").getAsString())) out.add(r);
                }
            }
            JsonObject result = new JsonObject();
            result.add("snapEvents", out);
            return result;
        });
        // params: [PIN or app id]; with no params the event is the last segment of the URL posted
        // to (a scanned QR code: http://127.0.0.1:18089/eventinfo/<appId>)
        s.rpc("getSnapEventSynopsis", call -> {
            Catalog cat = Catalog.of(s);
            String key = call.size() > 0 ? call.str(0) : null;
            if (key == null && call.request != null) {
                String[] seg = call.request.path.split("/");
                key = seg.length > 0 ? seg[seg.length - 1] : null;
            }
            JsonObject e = cat.byKey(key);
            if (e == null || "Inactive".equals(cat.status(e))) throw new RpcError("No event matches '" + key + "'");
            JsonObject result = new JsonObject();
            result.add("snapEvent", cat.record(e));
            return result;
        });
        // params: [appId, password]; remembers the unlocked event for the package download
        s.rpc("verifySnapEventPwd", call -> {
            Catalog cat = Catalog.of(s);
            JsonObject e = cat.byId(call.str(0));
            if (e == null) throw new RpcError("Event " + call.str(0) + " not found");
            if (!cat.passwordMatches(e, call.str(1))) throw new RpcError("The password is not correct");
            JsonObject result = new JsonObject();
            result.addProperty("appID", call.str(0));
            result.addProperty("verified", true);
            return result;
        });
        s.rest("GET", "/package/([^/]+)/thumbnail\\.png", req -> {
            if (Catalog.of(s).byId(req.group(1)) == null) return Response.notFound();
            int h = Math.abs(req.group(1).hashCode());
            return Response.bytes("image/png", Catalog.png(120, 120, 0x1E3A5F ^ (h & 0x3F3F3F), 0xF2A541));
        });
    }
}
