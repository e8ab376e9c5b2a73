// Conference server stand-in: getLocaleList (the languages an event's or the container's data
// is offered in).
package standin.conference.handlers;

import com.google.gson.JsonObject;
import standin.conference.Catalog;
import standin.conference.Component;
import standin.conference.ConferenceServer;

public class Locales implements Component {
    @Override
    public void register(ConferenceServer s) {
        s.rpc("getLocaleList", call -> {
            JsonObject result = new JsonObject();
            result.add("locales", Catalog.of(s).locales(call.appKey));
            return result;
        });
    }
}
