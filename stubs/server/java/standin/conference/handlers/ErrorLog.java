// Conference server stand-in: logError (error reports the app sends) kept in memory; readable at
// GET /admin/errors.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;

public class ErrorLog implements Component {
    @Override
    public void register(ConferenceServer s) {
        // params: [[{errorTime, errorComponent, errorNumber, errorMessage, errorDetails, osVersion, deviceType, appVersion}]]
        s.rpc("logError", call -> {
            JsonArray log = s.state().get("errorLog", JsonArray::new);
            int n = 0;
            synchronized (log) {
                for (int i = 0; i < call.size(); i++) {
                    JsonElement p = call.param(i);
                    JsonArray items = p.isJsonArray() ? p.getAsJsonArray() : call.arr(i);
                    for (JsonElement it : items) {
                        JsonObject entry = it.isJsonObject() ? it.getAsJsonObject().deepCopy() : new JsonObject();
                        if (!it.isJsonObject()) entry.addProperty("errorMessage", it.toString());
                        entry.addProperty("appKey", call.appKey);
                        log.add(entry);
                        System.err.println("[standin] app error " + entry);
                        n++;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("logged", n);
            return result;
        });
        s.rest("GET", "/admin/errors", req -> {
            JsonArray log = s.state().get("errorLog", JsonArray::new);
            synchronized (log) {
                return Response.json(log.deepCopy());
            }
        });
    }
}
