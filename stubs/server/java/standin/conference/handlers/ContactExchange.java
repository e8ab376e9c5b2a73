// Conference server stand-in: Contact Exchange and Lead Generation (getContacts, contactGenerate,
// editContactNote; getLeads, leadGenerate, editLeadNote). An exchange is made with the other
// attendee's PIN (Attendees.pinId) or the same value read from their QR code. A contact exchange is
// mutual (both attendees get each other); a lead is kept by the capturing attendee only, who needs
// Attendees.allowLeadGeneration = 1. Kept per event app.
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
import standin.conference.Rpc;
import standin.conference.RpcError;

public class ContactExchange implements Component {

    /** one exchange log: owner collected requestee */
    static final class Exchange {
        String logId;
        String owner;
        String requestee;
        String note = "";
        boolean active = true;
        long vintage;
    }

    static final class Log {
        final Map<String, Exchange> byId = new LinkedHashMap<>();
        int next = 1;

        synchronized Exchange find(String owner, String requestee) {
            for (Exchange e : byId.values()) if (e.owner.equals(owner) && e.requestee.equals(requestee) && e.active) return e;
            return null;
        }

        synchronized Exchange add(String prefix, String owner, String requestee, String note, long vintage) {
            Exchange e = new Exchange();
            e.logId = prefix + (next++);
            e.owner = owner;
            e.requestee = requestee;
            e.note = note == null ? "" : note;
            e.vintage = vintage;
            byId.put(e.logId, e);
            return e;
        }

        synchronized List<Exchange> of(String owner, long since) {
            List<Exchange> out = new ArrayList<>();
            for (Exchange e : byId.values()) if (e.owner.equals(owner) && e.vintage > since) out.add(e);
            return out;
        }
    }

    /** errors the app tells apart by their text; "parameters" lets the app read that text (RpcError ctor when present) */
    static RpcError error(String message, JsonElement parameters) {
        return new RpcError(message, parameters);
    }

    /** a list row as the app's models read it (QMMyContactExchange / QMMyLeadGeneration.setWithJSONObject) */
    static JsonObject row(Exchange e, String logKey) {
        JsonObject o = new JsonObject();
        o.addProperty(logKey, e.logId);
        o.addProperty("requesteeIdentifier", e.requestee);
        o.addProperty("requesterIdentifier", e.owner);
        o.addProperty("note", e.note);
        o.addProperty("qmActive", e.active ? "1" : "0");
        return o;
    }

    static JsonObject byCode(Rpc call, String code) {
        if (code == null || code.trim().isEmpty()) return null;
        String c = code.trim();
        // a scanned QR code may carry the PIN at the end of a URL
        if (c.contains("/")) c = c.substring(c.lastIndexOf('/') + 1);
        return call.state().attendees().find("pinId", c);
    }

    private static void register(ConferenceServer s, String kind, String getName, String generateName, String editName,
                                 String listKey, String logKey, String prefix, String duplicate, boolean mutual, boolean needsPermission) {
        // params: [token, lastServerUpdate] -> {listKey:[rows], "vintageTimestamp"}
        s.rpc(getName, call -> {
            String me = call.attendee(0);
            Log log = call.state().get(kind + "|" + call.appKey, Log::new);
            JsonArray rows = new JsonArray();
            for (Exchange e : log.of(me, call.lng(1, 0))) rows.add(row(e, logKey));
            JsonObject r = new JsonObject();
            r.add(listKey, rows);
            r.addProperty("vintageTimestamp", String.valueOf(call.state().vintage()));
            return r;
        });
        // params: [token, code, note] -> {"attendee": attendeeId}
        s.rpc(generateName, call -> {
            String me = call.attendee(0);
            if (needsPermission) {
                JsonObject self = call.state().attendees().byId(me);
                String allowed = self != null && self.has("allowLeadGeneration") && !self.get("allowLeadGeneration").isJsonNull()
                        ? self.get("allowLeadGeneration").getAsString() : "0";
                if (!"1".equals(allowed) && !"true".equalsIgnoreCase(allowed)) {
                    throw error("User does not have permission to use lead generation", new JsonObject());
                }
            }
            JsonObject other = byCode(call, call.str(1));
            if (other == null || me.equals(other.get("attendeeId").getAsString())) {
                throw error("Exchange number does not exist", new JsonObject());
            }
            String otherId = other.get("attendeeId").getAsString();
            Log log = call.state().get(kind + "|" + call.appKey, Log::new);
            synchronized (log) {
                if (log.find(me, otherId) != null) throw error(duplicate, new JsonObject());
                long v = call.state().vintage();
                log.add(prefix, me, otherId, call.str(2), v);
                if (mutual && log.find(otherId, me) == null) log.add(prefix, otherId, me, "", v);
            }
            JsonObject r = new JsonObject();
            r.addProperty("attendee", otherId);
            return r;
        });
        // params: [token, logId, note]
        s.rpc(editName, call -> {
            String me = call.attendee(0);
            Log log = call.state().get(kind + "|" + call.appKey, Log::new);
            synchronized (log) {
                Exchange e = log.byId.get(call.str(1));
                if (e == null || !e.owner.equals(me)) throw new RpcError("Unknown " + kind);
                e.note = call.str(2) == null ? "" : call.str(2);
                e.vintage = call.state().vintage();
            }
            return new JsonObject();
        });
    }

    @Override
    public void register(ConferenceServer s) {
        register(s, "contact", "getContacts", "contactGenerate", "editContactNote", "contacts",
                "contactExchangeLogId", "ce", "This contact has already been added", true, false);
        register(s, "lead", "getLeads", "leadGenerate", "editLeadNote", "leads",
                "leadGenerationLogId", "lg", "This lead has already been added", false, true);
    }
}
