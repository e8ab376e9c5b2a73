// Conference server stand-in: My Profile endpoints - updateAttendeeProfile (fields of the logged-in
// attendee; an e-mail address another attendee has is refused), removeAttendeeProfilePhoto, and the
// profile photo upload (multipart POST to /upload/attendeePhoto: file part "media", field
// "authenticationToken"; the photo is then served at GET /photos/<name>). Changes are kept on the
// server's attendee and go to the event's ConferenceDB as a delta of the Attendees table (for the upload,
// the event the token's session logged in to).
package standin.conference.handlers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Json;
import standin.conference.Request;
import standin.conference.Response;
import standin.conference.RpcError;

public class Profile implements Component {

    /** attendee fields the app may change (columns of the Attendees table) */
    static final Set<String> EDITABLE = Set.of("title", "firstName", "lastName", "company", "email", "phone", "website", "bio",
            "additionalField1", "additionalField2", "additionalField3", "additionalField4", "additionalField5",
            "publish", "allowEmail", "allowPhone", "allowMessage", "allowLeadGeneration");

    static final class Photos {
        private final Map<String, byte[]> byName = new LinkedHashMap<>();
        private int next = 1;

        synchronized String add(String attendeeId, byte[] data) {
            String name = "attendee_" + attendeeId + "_" + (next++) + ".jpg";
            byName.put(name, data);
            return name;
        }

        synchronized byte[] get(String name) {
            return byName.get(name);
        }
    }

    /** copy of the attendee as a ConferenceDB row (no local _id) */
    static JsonObject row(JsonObject attendee) {
        JsonObject r = attendee.deepCopy();
        r.remove("_id");
        r.remove("password");
        return r;
    }

    static void publish(ConferenceServer s, String appKey, JsonObject attendee) {
        if (appKey != null && !appKey.isEmpty()) s.state().deltas(appKey).add("Attendees", row(attendee));
    }

    @Override
    public void register(ConferenceServer s) {
        s.rpc("updateAttendeeProfile", call -> {
            String attendeeId = call.attendee(0);
            JsonObject changes = call.obj(1);
            JsonObject attendee = call.request.state().attendees().byId(attendeeId);
            if (attendee == null) throw new RpcError("Attendee " + attendeeId + " not found");
            JsonObject owner = changes.has("email") ? call.request.state().attendees().find("email", changes.get("email").getAsString()) : null;
            if (owner != null && owner != attendee) throw new RpcError("Sorry, that email is already in use");
            synchronized (attendee) {
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    if (!EDITABLE.contains(e.getKey())) throw new RpcError("Field " + e.getKey() + " cannot be changed");
                    attendee.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            publish(s, call.appKey, attendee);
            return row(attendee);
        });

        s.rpc("removeAttendeeProfilePhoto", call -> {
            String attendeeId = call.attendee(0);
            JsonObject attendee = call.request.state().attendees().byId(attendeeId);
            if (attendee == null) throw new RpcError("Attendee " + attendeeId + " not found");
            synchronized (attendee) {
                attendee.addProperty("smallImageUrl", "");
                attendee.addProperty("mediumImageUrl", "");
                attendee.addProperty("largeImageUrl", "");
            }
            publish(s, call.appKey, attendee);
            return new JsonObject();
        });

        s.rest("POST", "/upload/attendeePhoto/?", req -> {
            String token = req.param("authenticationToken");
            String attendeeId = req.state().sessions().attendeeFor(token);
            JsonObject answer = new JsonObject();
            if (attendeeId == null) {
                answer.addProperty("success", false);
                answer.addProperty("error", "Invalid authentication token");
                return Response.json(401, answer);
            }
            Request.Part media = req.part("media");
            if (media == null || media.data == null || media.data.length == 0) {
                answer.addProperty("success", false);
                answer.addProperty("error", "No photo in the upload");
                return Response.json(400, answer);
            }
            Photos photos = req.state().get("profile.photos", Photos::new);
            String url = s.baseUrl() + "/photos/" + photos.add(attendeeId, media.data);
            JsonObject attendee = req.state().attendees().byId(attendeeId);
            if (attendee != null) {
                synchronized (attendee) {
                    attendee.addProperty("smallImageUrl", url);
                    attendee.addProperty("mediumImageUrl", url);
                    attendee.addProperty("largeImageUrl", url);
                }
                publish(s, req.state().sessions().appKeyFor(token), attendee);
            }
            JsonObject result = new JsonObject();
            result.addProperty("url", url);
            answer.addProperty("success", true);
            answer.add("result", result);
            return Response.json(answer);
        });

        s.rest("GET", "/photos/([^/]+)", req -> {
            byte[] data = req.state().get("profile.photos", Photos::new).get(req.group(1));
            return data == null ? Response.notFound() : Response.bytes("image/jpeg", data);
        });
    }
}
