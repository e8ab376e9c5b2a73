// Conference server stand-in: gallery photo upload (contributePhoto and the multipart upload it points
// to), exhibitor files (getUnlockedExhibitorDocuments, unlockExhibitorDocuments) and the files the
// content screens download: GET /files/<path> from stubs/server/data/files (documents, map images,
// photos, pages) and GET /files/uploads/<id> for uploaded photos. An uploaded photo joins the
// "userGallery" gallery as an approved Photos row delivered by the next delta update.
package standin.conference.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.conference.Component;
import standin.conference.ConferenceServer;
import standin.conference.Request;
import standin.conference.Response;
import standin.conference.RpcError;

public class GalleryAndFiles implements Component {

    static final class Uploads {
        /** upload ticket -> appKey|attendeeId */
        final Map<String, String> tickets = new LinkedHashMap<>();
        /** photo id -> image bytes */
        final Map<String, byte[]> photos = new LinkedHashMap<>();
        int next = 1;
    }

    static final class Unlocked {
        /** appKey|attendeeId|exhibitorId -> documentId -> row */
        final Map<String, Map<String, JsonObject>> rows = new LinkedHashMap<>();
        int next = 1;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static JsonArray documentsOf(Unlocked u, String key) {
        JsonArray out = new JsonArray();
        Map<String, JsonObject> m = u.rows.get(key);
        if (m != null) m.values().forEach(r -> out.add(r.deepCopy()));
        return out;
    }

    @Override
    public void register(ConferenceServer s) {
        // params: [token] -> {"url": where to post the photo}
        s.rpc("contributePhoto", call -> {
            String me = call.attendee(0);
            Uploads u = call.state().get("gallery.uploads", Uploads::new);
            String ticket;
            synchronized (u) {
                ticket = "t" + (u.next++);
                u.tickets.put(ticket, call.appKey + "|" + me);
            }
            JsonObject r = new JsonObject();
            r.addProperty("url", s.baseUrl() + "/upload/galleryPhoto/" + ticket);
            return r;
        });
        // multipart: file "media", fields UID, comment, authenticationToken
        s.rest("POST", "/upload/galleryPhoto/([^/]+)", req -> {
            Uploads u = req.state().get("gallery.uploads", Uploads::new);
            String owner;
            synchronized (u) {
                owner = u.tickets.get(req.group(1));
            }
            String attendeeId = req.state().sessions().attendeeFor(req.param("authenticationToken"));
            JsonObject answer = new JsonObject();
            if (owner == null || attendeeId == null || !owner.endsWith("|" + attendeeId)) {
                answer.addProperty("error", "Invalid upload");
                return Response.json(401, answer);
            }
            Request.Part media = req.part("media");
            if (media == null || media.data == null || media.data.length == 0) {
                answer.addProperty("error", "No photo in the upload");
                return Response.json(400, answer);
            }
            String appKey = owner.substring(0, owner.lastIndexOf('|'));
            String photoId;
            synchronized (u) {
                u.tickets.remove(req.group(1));
                photoId = "up" + (u.next++);
                u.photos.put(photoId, media.data);
            }
            String url = s.baseUrl() + "/files/uploads/" + photoId;
            long now = System.currentTimeMillis() / 1000L;
            JsonObject row = new JsonObject();
            row.addProperty("photoId", photoId);
            row.addProperty("galleryId", "userGallery");
            row.addProperty("attendeeId", attendeeId);
            row.addProperty("status", "Approved");
            row.addProperty("mediumImageUrl", url);
            row.addProperty("largeImageUrl", url);
            row.addProperty("smallImageUrl", url);
            row.addProperty("comment", req.param("comment") == null ? "" : req.param("comment"));
            row.addProperty("created", String.valueOf(now));
            row.addProperty("modifiedTimestamp", String.valueOf(now));
            row.addProperty("sortOrder", 0);
            row.addProperty("qmActive", 1);
            req.state().deltas(appKey).add("Photos", row);
            answer.addProperty("photoId", photoId);
            answer.addProperty("url", url);
            return Response.json(answer);
        });
        s.rest("GET", "/files/uploads/([^/]+)", req -> {
            Uploads u = req.state().get("gallery.uploads", Uploads::new);
            byte[] data;
            synchronized (u) {
                data = u.photos.get(req.group(1));
            }
            return data == null ? Response.notFound() : Response.bytes("image/jpeg", data);
        });
        s.rest("GET", "/files/(.+)", req -> {
            Path root = s.dataDir().resolve("files").normalize();
            Path p = root.resolve(req.group(1)).normalize();
            if (!p.startsWith(root) || !Files.isRegularFile(p)) return Response.notFound();
            return Response.file(p, contentType(p.getFileName().toString()));
        });

        // params: [token, exhibitorId, vintage] -> {"documents":[{documentId, exhibitorFileLogId, requesterIdentifier, qmActive}], "vintageTimestamp"}
        s.rpc("getUnlockedExhibitorDocuments", call -> {
            String me = call.attendee(0);
            Unlocked u = call.state().get("exhibitorfiles", Unlocked::new);
            JsonObject r = new JsonObject();
            synchronized (u) {
                r.add("documents", documentsOf(u, call.appKey + "|" + me + "|" + call.str(1)));
            }
            r.addProperty("vintageTimestamp", String.valueOf(call.state().vintage()));
            return r;
        });
        // params: [token, exhibitorId, pin] -> {"documents":[...]} (the exhibitor's locked documents with that PIN)
        s.rpc("unlockExhibitorDocuments", call -> {
            String me = call.attendee(0);
            String exhibitorId = call.str(1);
            String pin = call.str(2) == null ? "" : call.str(2).trim();
            java.util.List<JsonObject> docs = call.state().db().query(
                    "SELECT Documents.documentId AS documentId FROM Documents JOIN ExhibitorDocumentLinks ON ExhibitorDocumentLinks.documentId = Documents.documentId"
                            + " WHERE ExhibitorDocumentLinks.exhibitorId = ?1 AND Documents.securityType = 1 AND Documents.pinCode = ?2"
                            + " AND Documents.qmActive = 1 AND ExhibitorDocumentLinks.qmActive = 1", exhibitorId, pin);
            if (pin.isEmpty() || docs.isEmpty()) throw ContactExchange.error("Invalid code", new JsonObject());
            Unlocked u = call.state().get("exhibitorfiles", Unlocked::new);
            String key = call.appKey + "|" + me + "|" + exhibitorId;
            synchronized (u) {
                Map<String, JsonObject> mine = u.rows.computeIfAbsent(key, k -> new LinkedHashMap<>());
                boolean allKnown = true;
                for (JsonObject d : docs) {
                    String documentId = d.get("documentId").getAsString();
                    if (mine.containsKey(documentId)) continue;
                    allKnown = false;
                    JsonObject row = new JsonObject();
                    row.addProperty("documentId", documentId);
                    row.addProperty("exhibitorFileLogId", "ef" + (u.next++));
                    row.addProperty("requesterIdentifier", me);
                    row.addProperty("qmActive", "1");
                    mine.put(documentId, row);
                }
                if (allKnown) throw ContactExchange.error("ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE", new JsonObject());
                JsonObject r = new JsonObject();
                r.add("documents", documentsOf(u, key));
                return r;
            }
        });
    }
}
