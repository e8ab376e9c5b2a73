// Conference server stand-in: Push Messaging endpoints - pushRegister [token, registrationId,
// package, device, model, osVersion] and pushUnregister [registrationId, package] keep the devices
// of the attendees. The operator sends a push with POST /admin/push {"message":..,"appId":..,
// "attendeeId":(optional)}: it is queued per registration (GET /admin/push lists registrations and
// queued pushes; the start's device, PlayServicesDevice, delivers each to the app as GCM would).
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;
import standin.conference.RpcError;

public class PushMessaging implements Component {

    static final class Devices {
        /** registrationId -> {registrationId, attendeeId, appKey, package, device, model, osVersion} */
        private final Map<String, JsonObject> byRegistration = new LinkedHashMap<>();
        private final List<JsonObject> sent = new ArrayList<>();

        synchronized void register(JsonObject device) {
            byRegistration.put(device.get("registrationId").getAsString(), device);
        }

        synchronized boolean unregister(String registrationId) {
            return byRegistration.remove(registrationId) != null;
        }

        synchronized int push(String appId, String attendeeId, String message) {
            int n = 0;
            for (JsonObject d : byRegistration.values()) {
                if (attendeeId != null && !attendeeId.equals(d.get("attendeeId").getAsString())) continue;
                JsonObject p = new JsonObject();
                p.addProperty("registrationId", d.get("registrationId").getAsString());
                p.addProperty("appId", appId);
                p.addProperty("message", message);
                p.addProperty("message_type", "gcm");
                sent.add(p);
                n++;
            }
            return n;
        }

        synchronized JsonObject dump() {
            JsonObject o = new JsonObject();
            JsonArray regs = new JsonArray();
            for (JsonObject d : byRegistration.values()) regs.add(d.deepCopy());
            JsonArray pushes = new JsonArray();
            for (JsonObject p : sent) pushes.add(p.deepCopy());
            o.add("registrations", regs);
            o.add("pushes", pushes);
            return o;
        }
    }

    static Devices devices(ConferenceServer s) {
        return s.state().get("push.devices", Devices::new);
    }

    @Override
    public void register(ConferenceServer s) {
        s.rpc("pushRegister", call -> {
            String attendeeId = call.attendee(0);
            String registrationId = call.str(1);
            if (registrationId == null || registrationId.isEmpty()) throw new RpcError("No registration id");
            JsonObject d = new JsonObject();
            d.addProperty("registrationId", registrationId);
            d.addProperty("attendeeId", attendeeId);
            d.addProperty("appKey", call.appKey);
            d.addProperty("package", call.str(2));
            d.addProperty("device", call.str(3));
            d.addProperty("model", call.str(4));
            d.addProperty("osVersion", call.str(5));
            devices(s).register(d);
            return new JsonObject();
        });

        s.rpc("pushUnregister", call -> {
            if (!devices(s).unregister(call.str(0))) throw new RpcError("Device not registered");
            return new JsonObject();
        });

        s.rest("GET", "/admin/push/?", req -> Response.json(devices(s).dump()));

        s.rest("POST", "/admin/push/?", req -> {
            JsonElement body = req.json();
            JsonObject b = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            String message = b.has("message") ? b.get("message").getAsString() : req.param("message");
            String appId = b.has("appId") ? b.get("appId").getAsString() : req.param("appId");
            String attendeeId = b.has("attendeeId") ? b.get("attendeeId").getAsString() : req.param("attendeeId");
            if (message == null || appId == null) return Response.text(400, "message and appId are required");
            JsonObject r = new JsonObject();
            r.addProperty("queued", devices(s).push(appId, attendeeId, message));
            return Response.json(r);
        });
    }
}
