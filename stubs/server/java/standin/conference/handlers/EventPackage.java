// Conference server stand-in: the event package download (zip with application.xml,
// descriptor.txt, db/ConferenceDB_<locale>.rdb, artifacts/), the project (compressed
// application.xml) and the full conference database (gzip).
package standin.conference.handlers;

import com.google.gson.JsonObject;
import standin.conference.Catalog;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Response;

import java.nio.charset.StandardCharsets;

public class EventPackage implements Component {
    @Override
    public void register(ConferenceServer s) {
        // POST (the app) or GET: /package/<appId>?version=..&snapapp=..&resolution=..[&locale=..][&pwd=..]
        s.rest("*", "/package/([^/]+)", req -> {
            Catalog cat = Catalog.of(s);
            JsonObject e = cat.byId(req.group(1));
            if (e == null) return Response.text(404, "no event " + req.group(1));
            String status = cat.status(e);
            if ("Inactive".equals(status)) return Response.text(410, "event " + req.group(1) + " is not available");
            if ("Locked".equals(status) && !cat.passwordMatches(e, req.query("pwd")))
                return Response.text(403, "password required for " + req.group(1));
            String locale = req.query("locale");
            byte[] zip = cat.packageZip(req.group(1), locale);
            return Response.bytes("application/zip", zip)
                    .header("Content-Disposition", "attachment; filename=\"" + req.group(1) + ".zip\"");
        });
        // GET /project/<appId>: the current application.xml, gzip-compressed (getStatus package.url)
        s.rest("GET", "/project/([^/]+)", req -> {
            Catalog cat = Catalog.of(s);
            if (cat.byId(req.group(1)) == null) return Response.text(404, "no event " + req.group(1));
            byte[] xml = cat.applicationXml(req.group(1)).getBytes(StandardCharsets.UTF_8);
            return Response.bytes("application/x-gzip", Catalog.gzip(xml))
                    .header("Content-Disposition", "attachment; filename=\"application.xml.gz\"");
        });
        // GET /db/<appKey>/<locale>.gz: the full ConferenceDB (getStatus data.fullDBUrl)
        s.rest("GET", "/db/([^/]+)/([^/]+)\\.gz", req -> {
            Catalog cat = Catalog.of(s);
            if (!cat.isContainer(req.group(1)) && cat.byId(req.group(1)) == null) return Response.text(404, "no app " + req.group(1));
            byte[] db = cat.dbFor(req.group(2)).bytes();
            return Response.bytes("application/x-gzip", Catalog.gzip(db))
                    .header("Content-Disposition", "attachment; filename=\"ConferenceDB_" + req.group(2) + ".db.gz\"");
        });
    }
}
