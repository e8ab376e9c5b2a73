// Conference server stand-in: Messaging endpoints - sendInAppMessage / sendEmailMessage
// [token, [recipientIds], subject, body] deliver a message from the logged-in attendee to each
// recipient (e-mail messages also go to an outbox the operator can read at GET /admin/messages);
// getMessages [token, "<since ms>"] answers the attendee's inbox and outbox newer than "since" and
// the vintageTimestamp to ask with next time. Message keys are the app's Messages columns.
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
import standin.conference.ServerState;

public class Messaging implements Component {

    static final class Mailbox {
        /** every message sent: {messageId, senderId, recipientId, subject, body, sentTime, senderName, recipientName,
         *  isRead, isMassMessage, qmActive, appKey, channel, vintage} */
        private final List<JsonObject> messages = new ArrayList<>();
        private long nextId = 1;

        synchronized JsonObject add(JsonObject m) {
            m.addProperty("messageId", "m" + (nextId++));
            messages.add(m);
            return m;
        }

        synchronized List<JsonObject> all() {
            return new ArrayList<>(messages);
        }
    }

    static String name(JsonObject attendee) {
        if (attendee == null) return "";
        String first = attendee.has("firstName") && !attendee.get("firstName").isJsonNull() ? attendee.get("firstName").getAsString() : "";
        String last = attendee.has("lastName") && !attendee.get("lastName").isJsonNull() ? attendee.get("lastName").getAsString() : "";
        return (first + " " + last).trim();
    }

    /** the message as the app stores it (no server bookkeeping keys) */
    static JsonObject forApp(JsonObject m) {
        JsonObject r = m.deepCopy();
        r.remove("appKey");
        r.remove("channel");
        r.remove("vintage");
        return r;
    }

    static JsonObject send(ConferenceServer s, ServerState state, standin.conference.Rpc call, String channel) {
        String senderId = call.attendee(0);
        JsonArray recipients = call.arr(1);
        String subject = call.str(2) == null ? "" : call.str(2);
        String body = call.str(3) == null ? "" : call.str(3);
        if (subject.trim().isEmpty()) throw new RpcError("ALERT_EMPTY_MESSAGE");
        if (recipients.size() == 0) throw new RpcError("ALERT_MSG_MISSING_ATTENDEE_MESSAGE");
        JsonObject sender = state.attendees().byId(senderId);
        Mailbox box = state.get("messaging.mailbox", Mailbox::new);
        JsonArray sent = new JsonArray();
        for (JsonElement r : recipients) {
            String recipientId = r.getAsString();
            JsonObject recipient = state.attendees().byId(recipientId);
            if (recipient == null) throw new RpcError("Attendee " + recipientId + " not found");
            if (recipient.has("allowMessage") && "0".equals(recipient.get("allowMessage").getAsString())) {
                throw new RpcError(name(recipient) + " does not accept messages");
            }
            JsonObject m = new JsonObject();
            m.addProperty("senderId", senderId);
            m.addProperty("recipientId", recipientId);
            m.addProperty("subject", subject);
            m.addProperty("body", body);
            m.addProperty("sentTime", String.valueOf(System.currentTimeMillis() / 1000));
            m.addProperty("senderName", name(sender));
            m.addProperty("recipientName", name(recipient));
            m.addProperty("isRead", "0");
            m.addProperty("isMassMessage", "0");
            m.addProperty("qmActive", "1");
            m.addProperty("appKey", call.appKey);
            m.addProperty("channel", channel);
            m.addProperty("vintage", state.vintage());
            sent.add(forApp(box.add(m)));
        }
        JsonObject r = new JsonObject();
        r.add("messages", sent);
        return r;
    }

    @Override
    public void register(ConferenceServer s) {
        s.rpc("sendInAppMessage", call -> send(s, call.request.state(), call, "inApp"));
        s.rpc("sendEmailMessage", call -> send(s, call.request.state(), call, "email"));

        s.rpc("getMessages", call -> {
            String attendeeId = call.attendee(0);
            long since = call.lng(1, 0);
            ServerState state = call.request.state();
            long now = state.vintage();
            JsonArray inbox = new JsonArray();
            JsonArray outbox = new JsonArray();
            for (JsonObject m : state.get("messaging.mailbox", Mailbox::new).all()) {
                if (!call.appKey.isEmpty() && !call.appKey.equals(m.get("appKey").getAsString())) continue;
                if (m.get("vintage").getAsLong() <= since) continue;
                if (attendeeId.equals(m.get("recipientId").getAsString())) inbox.add(forApp(m));
                if (attendeeId.equals(m.get("senderId").getAsString())) outbox.add(forApp(m));
            }
            JsonObject r = new JsonObject();
            r.add("inbox", inbox);
            r.add("outbox", outbox);
            r.addProperty("vintageTimestamp", String.valueOf(now));
            return r;
        });

        // operator view of every message sent (with channel inApp / email)
        s.rest("GET", "/admin/messages/?", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : req.state().get("messaging.mailbox", Mailbox::new).all()) a.add(m.deepCopy());
            return Response.json(a);
        });
    }
}
