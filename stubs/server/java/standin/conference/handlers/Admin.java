// Conference server stand-in: operator endpoints (what the vendor's CMS would do), used by the
// start harness and by hand: publish changed rows (delta update), change an event's status or
// project, archive the container, look at the server state.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.conference.Catalog;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;

public class Admin implements Component {
    @Override
    public void register(ConferenceServer s) {
        // POST /admin/delta/<appKey>/<Table>  body: a row object or an array of rows
        s.rest("POST", "/admin/delta/([^/]+)/([^/]+)", req -> {
            JsonElement body = req.json();
            JsonArray rows = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            if (body.isJsonObject()) rows.add(body);
            long v = 0;
            for (JsonElement r : rows) v = s.state().deltas(req.group(1)).add(req.group(2), r.getAsJsonObject());
            JsonObject out = new JsonObject();
            out.addProperty("vintage", v);
            out.addProperty("rows", rows.size());
            return Response.json(out);
        });
        // POST /admin/status/<appId>/<Active|Locked|Inactive|Archived>
        s.rest("POST", "/admin/status/([^/]+)/([A-Za-z]+)", req -> {
            Catalog.of(s).setStatus(req.group(1), req.group(2));
            return Response.json(Catalog.of(s).record(Catalog.of(s).byId(req.group(1))));
        });
        // POST /admin/project/<appId>: the event's application.xml counts as changed
        s.rest("POST", "/admin/project/([^/]+)", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("projectModTime", Catalog.of(s).touchProject(req.group(1)));
            return Response.json(out);
        });
        // POST /admin/containerArchived/<true|false>
        s.rest("POST", "/admin/containerArchived/(true|false)", req -> {
            s.state().get("containerArchived", () -> new boolean[1])[0] = Boolean.parseBoolean(req.group(1));
            return Response.json(req.group(1));
        });
        s.rest("GET", "/admin/state", req -> {
            Catalog cat = Catalog.of(s);
            JsonObject out = new JsonObject();
            out.addProperty("container", cat.containerAppKey());
            JsonArray comps = new JsonArray();
            s.components().forEach(comps::add);
            out.add("components", comps);
            JsonArray evs = new JsonArray();
            for (JsonObject e : cat.all()) {
                JsonObject r = cat.record(e);
                String app = r.get("appID").getAsString();
                r.addProperty("dataVintage", s.state().deltas(app).latest());
                r.addProperty("projectModTime", cat.projectVintage(app));
                evs.add(r);
            }
            out.add("events", evs);
            out.addProperty("sampleDb", s.sampleDb().path().toString());
            out.addProperty("sampleDbPresent", s.sampleDb().exists());
            return Response.json(out);
        });
        // GET /eventinfo/<appId> page a QR code may point at (the app posts getSnapEventSynopsis to it)
        s.rest("GET", "/eventinfo/([^/]+)", req -> {
            JsonObject e = Catalog.of(s).byId(req.group(1));
            return e == null ? Response.notFound() : Response.json(Catalog.of(s).record(e));
        });
    }
}
