// Conference server stand-in: Logon endpoints - logon (attendee e-mail + password -> auth token),
// requestPassword (e-mails a temporary password, kept in an outbox the operator can read),
// getPasswordRules and changePassword (checked against the same rules). Passwords are kept per
// attendee; an attendee who never got one has the initial password "password".
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;
import standin.conference.RpcError;

public class Logon implements Component {

    static final String INITIAL_PASSWORD = "password";

    /** rule name (the app's PasswordRule.PASSWORD_RULES) -> value (minimum length, or 1 = enforced) */
    static final Map<String, Integer> RULES = new LinkedHashMap<>();

    static {
        RULES.put("minLength", 8);
        RULES.put("oneLowerCase", 1);
        RULES.put("oneUpperCase", 1);
        RULES.put("oneDigit", 1);
        RULES.put("oneSpecialCharacter", 0);
        RULES.put("cannotContainUserName", 1);
    }

    static final class Accounts {
        private final Map<String, String> passwords = new LinkedHashMap<>();   // attendeeId -> password
        private final Map<String, Boolean> mustChange = new LinkedHashMap<>(); // attendeeId -> needChangePassword
        private final List<JsonObject> outbox = new ArrayList<>();
        private final SecureRandom random = new SecureRandom();

        synchronized boolean check(String attendeeId, String password) {
            return passwords.getOrDefault(attendeeId, INITIAL_PASSWORD).equals(password);
        }

        synchronized boolean mustChange(String attendeeId) {
            return mustChange.getOrDefault(attendeeId, false);
        }

        synchronized void setPassword(String attendeeId, String password, boolean temporary) {
            passwords.put(attendeeId, password);
            mustChange.put(attendeeId, temporary);
        }

        synchronized String temporaryPassword() {
            String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 10; i++) b.append(chars.charAt(random.nextInt(chars.length())));
            return b.toString();
        }

        synchronized void mail(String to, String subject, String body) {
            JsonObject m = new JsonObject();
            m.addProperty("to", to);
            m.addProperty("subject", subject);
            m.addProperty("body", body);
            m.addProperty("sent", System.currentTimeMillis());
            outbox.add(m);
        }

        synchronized JsonArray outbox() {
            JsonArray a = new JsonArray();
            for (JsonObject m : outbox) a.add(m.deepCopy());
            return a;
        }
    }

    static Accounts accounts(ConferenceServer s) {
        return s.state().get("logon.accounts", Accounts::new);
    }

    /** rule names the password breaks (matching is checked by the app) */
    static List<String> violated(String password, String userName) {
        List<String> out = new ArrayList<>();
        if (password.length() < RULES.get("minLength")) out.add("minLength");
        if (RULES.get("oneLowerCase") > 0 && !password.matches(".*[a-z].*")) out.add("oneLowerCase");
        if (RULES.get("oneUpperCase") > 0 && !password.matches(".*[A-Z].*")) out.add("oneUpperCase");
        if (RULES.get("oneDigit") > 0 && !password.matches(".*[0-9].*")) out.add("oneDigit");
        if (RULES.get("oneSpecialCharacter") > 0 && !password.matches(".*(_|[^\\w]).*")) out.add("oneSpecialCharacter");
        if (RULES.get("cannotContainUserName") > 0 && userName != null && !userName.isEmpty()
                && password.toLowerCase().contains(userName.toLowerCase())) out.add("cannotContainUserName");
        return out;
    }

    @Override
    public void register(ConferenceServer s) {
        s.rpc("logon", call -> {
            String userName = call.str(0);
            String password = call.str(1);
            boolean withUserInfo = "true".equalsIgnoreCase(call.str(2));
            if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) {
                throw new RpcError("ALERT_LOGIN_MISSING_FIELDS_MESSAGE");
            }
            JsonObject attendee = call.request.state().attendees().find("email", userName.trim());
            Accounts acc = accounts(s);
            if (attendee == null || !acc.check(attendee.get("attendeeId").getAsString(), password)) {
                throw new RpcError("The e-mail address or the password is not correct.");
            }
            String attendeeId = attendee.get("attendeeId").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("authenticationToken", call.request.state().sessions().login(attendeeId, call.appKey));
            r.addProperty("attendeeId", attendeeId);
            r.addProperty("needChangePassword", acc.mustChange(attendeeId));
            if (withUserInfo) {
                JsonObject info = attendee.deepCopy();
                info.remove("_id");
                r.add("attendee", info);
            }
            return r;
        });

        s.rpc("requestPassword", call -> {
            String email = call.str(0);
            boolean reset = "true".equalsIgnoreCase(call.str(1));
            JsonObject attendee = email == null ? null : call.request.state().attendees().find("email", email.trim());
            if (attendee == null) throw new RpcError("No attendee is registered with this e-mail address.");
            Accounts acc = accounts(s);
            String temporary = acc.temporaryPassword();
            acc.setPassword(attendee.get("attendeeId").getAsString(), temporary, true);
            acc.mail(email.trim(), reset ? "Your new password" : "Your password",
                    "Log in with this temporary password and choose your own: " + temporary);
            return new JsonObject();
        });

        s.rpc("getPasswordRules", call -> {
            call.attendee(0);
            JsonObject r = new JsonObject();
            for (Map.Entry<String, Integer> e : RULES.entrySet()) r.addProperty(e.getKey(), e.getValue());
            return r;
        });

        s.rpc("changePassword", call -> {
            String attendeeId = call.attendee(0);
            String password = call.str(1) == null ? "" : call.str(1);
            JsonObject attendee = call.request.state().attendees().byId(attendeeId);
            String email = attendee != null && attendee.has("email") && !attendee.get("email").isJsonNull() ? attendee.get("email").getAsString() : "";
            // the user name is the e-mail address the attendee logs in with, as the app checks it
            List<String> broken = violated(password, email);
            if (!broken.isEmpty()) {
                // the app reads the broken rules from the answer's parameters
                JsonObject p = new JsonObject();
                JsonArray names = new JsonArray();
                for (String rule : broken) names.add(rule);
                p.add("violatedRules", names);
                throw new RpcError("Invalid password", p);
            }
            Accounts acc = accounts(s);
            if (acc.check(attendeeId, password)) throw new RpcError("Invalid password");
            acc.setPassword(attendeeId, password, false);
            return new JsonObject();
        });

        // operator view of the e-mails the server has "sent" (temporary passwords)
        s.rest("GET", "/admin/mail/?", req -> Response.json(accounts(s).outbox()));
    }
}
