// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The events the server offers (data/snapEvents.json) and what belongs to each: its SnapEvents
 * record, its application.xml (data/event/application.xml filled with the component fragments of
 * data/event/components/*.xml), its package zip and its vintages. Shared by the container,
 * package and data-update handlers: {@code Catalog.of(server)}.
 */
public final class Catalog {
    private static final Pattern ATTR = Pattern.compile("\\s([A-Za-z_][\\w.-]*)=\"([^\"]*)\"");

    private final ConferenceServer server;
    private final JsonObject container;
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, Long> projectVintages = new LinkedHashMap<>();
    private final Map<String, String> statusOverrides = new LinkedHashMap<>();

    private Catalog(ConferenceServer server) {
        this.server = server;
        JsonObject root = Json.parse(server.dataText("snapEvents.json")).getAsJsonObject();
        container = root.getAsJsonObject("container");
        for (JsonElement e : root.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            events.put(ev.get("appID").getAsString(), ev);
        }
        // the container's own data reaches it as its first delta update
        JsonObject data = Json.parse(server.dataText("container/data.json")).getAsJsonObject();
        ServerState.Deltas deltas = server.state().deltas(containerAppKey());
        for (Map.Entry<String, JsonElement> t : data.entrySet()) {
            if (!t.getValue().isJsonArray()) continue;
            for (JsonElement row : t.getValue().getAsJsonArray()) deltas.add(t.getKey(), row.getAsJsonObject());
        }
    }

    public static Catalog of(ConferenceServer server) {
        return server.state().get("catalog", () -> new Catalog(server));
    }

    public String containerAppKey() {
        return container.get("appKey").getAsString();
    }

    /** the container's rows for one locale (data/container/data_<locale>.json), {} when none */
    public JsonObject containerLocaleData(String locale) {
        JsonObject out = new JsonObject();
        if (locale == null || !locale.matches("[A-Za-z_]+") || !Files.isRegularFile(server.dataFile("container/data_" + locale + ".json"))) return out;
        for (Map.Entry<String, JsonElement> t : Json.parse(server.dataText("container/data_" + locale + ".json")).getAsJsonObject().entrySet())
            if (t.getValue().isJsonArray()) out.add(t.getKey(), t.getValue());
        return out;
    }

    public boolean isContainer(String appKey) {
        return containerAppKey().equals(appKey);
    }

    public JsonObject container() {
        return container;
    }

    public synchronized List<JsonObject> all() {
        return new ArrayList<>(events.values());
    }

    /** event by app id (case-sensitive), or null */
    public synchronized JsonObject byId(String appId) {
        return appId == null ? null : events.get(appId);
    }

    /** event by PIN (directSelectId) or app id, ignoring case; null when none */
    public synchronized JsonObject byKey(String key) {
        if (key == null) return null;
        String k = key.trim();
        for (JsonObject e : events.values())
            if (k.equalsIgnoreCase(str(e, "directSelectId")) || k.equalsIgnoreCase(str(e, "appID"))) return e;
        return null;
    }

    public synchronized String status(JsonObject event) {
        String o = statusOverrides.get(str(event, "appID"));
        return o != null ? o : str(event, "status");
    }

    /** changes an event's status (Active, Locked, Inactive, Archived) */
    public synchronized void setStatus(String appId, String status) {
        statusOverrides.put(appId, status);
    }

    public boolean passwordMatches(JsonObject event, String password) {
        String pwd = str(event, "password");
        return pwd.isEmpty() || pwd.equals(password == null ? "" : password);
    }

    /** the SnapEvents record the app stores (no server-only fields; dates from today) */
    public synchronized JsonObject record(JsonObject e) {
        JsonObject r = new JsonObject();
        LocalDate today = LocalDate.now();
        String start = today.plusDays(e.has("startOffset") ? e.get("startOffset").getAsLong() : 0).toString();
        String end = today.plusDays(e.has("endOffset") ? e.get("endOffset").getAsLong() : 0).toString();
        String appId = str(e, "appID");
        r.addProperty("appID", appId);
        r.addProperty("snapEventId", str(e, "snapEventId"));
        r.addProperty("name", str(e, "name"));
        r.addProperty("description", str(e, "description"));
        r.addProperty("access", str(e, "access"));
        r.addProperty("status", status(e).equals("Archived") ? "Inactive" : status(e));
        r.addProperty("directSelectId", str(e, "directSelectId"));
        r.addProperty("startDate", start);
        r.addProperty("endDate", end);
        r.addProperty("effectiveDate", today.plusDays(-90).toString());
        r.addProperty("expiryDate", today.plusDays(365).toString());
        r.addProperty("timeZone", str(e, "timeZone"));
        r.addProperty("location", str(e, "location"));
        r.addProperty("platforms", str(e, "platforms"));
        r.addProperty("snapAppVersion", str(e, "snapAppVersion"));
        r.addProperty("locales", e.has("locales") ? e.get("locales").toString() : "[\"en_US\"]");
        r.addProperty("languages", e.has("languages") ? e.get("languages").toString() : "[\"English\"]");
        r.addProperty("url", server.baseUrl() + "/package/" + appId);
        r.addProperty("thumbnailUrl", server.baseUrl() + "/package/" + appId + "/thumbnail.png");
        return r;
    }

    /** locales of an event or the container as [{"name":"English","locale":"en_US"}, ...] */
    public JsonArray locales(String appKey) {
        JsonObject src = isContainer(appKey) ? container : byId(appKey);
        JsonArray out = new JsonArray();
        if (src == null) return out;
        JsonArray locs = src.getAsJsonArray("locales");
        JsonArray langs = src.getAsJsonArray("languages");
        for (int i = 0; i < locs.size(); i++) {
            JsonObject l = new JsonObject();
            l.addProperty("name", langs != null && i < langs.size() ? langs.get(i).getAsString() : locs.get(i).getAsString());
            l.addProperty("locale", locs.get(i).getAsString());
            out.add(l);
        }
        return out;
    }

    // ------------------------------------------------------------------ project (application.xml)

    /** vintage of an app's project (application.xml); set on first use */
    public synchronized long projectVintage(String appKey) {
        return projectVintages.computeIfAbsent(appKey, k -> server.state().vintage());
    }

    /** marks the project of an app changed (the next getStatus offers the new application.xml) */
    public synchronized long touchProject(String appKey) {
        long v = server.state().vintage();
        projectVintages.put(appKey, v);
        return v;
    }

    /** the event's application.xml: template + every component fragment, each with a layout icon */
    public String applicationXml(String appKey) {
        JsonObject e = byId(appKey);
        if (e == null) throw new RpcError("Event " + appKey + " not found");
        String template = server.dataText("event/application.xml");
        StringBuilder comps = new StringBuilder();
        StringBuilder icons = new StringBuilder();
        int order = 1;
        for (String[] c : componentFragments()) {
            comps.append("    ").append(c[2].trim()).append('\n');
            if (!c[1].isEmpty())
                icons.append(String.format("      <component id=\"%s\" icon=\"%s\" order=\"%d\"/>%n", c[1], iconName(c[0]), order++));
        }
        JsonObject rec = record(e);
        Map<String, String> vars = new LinkedHashMap<>();
        vars.put("appKey", appKey);
        vars.put("name", xml(str(e, "name")));
        vars.put("base", server.baseUrl());
        vars.put("timeZone", xml(str(e, "timeZone")));
        vars.put("location", xml(str(e, "location")));
        vars.put("startDate", rec.get("startDate").getAsString());
        vars.put("projectModTime", String.valueOf(projectVintage(appKey)));
        vars.put("layoutComponents", icons.toString().stripTrailing());
        vars.put("components", comps.toString().stripTrailing());
        String home = str(e, "homeScreen");
        vars.put("homeScreen", home.matches("[a-z]+") ? server.dataText("event/homescreen_" + home + ".xml").stripTrailing() : "");
        String out = template;
        for (Map.Entry<String, String> v : vars.entrySet()) out = out.replace("${" + v.getKey() + "}", v.getValue());
        return out;
    }

    /** {name, id, xml} of every data/event/components/*.xml, in file-name order */
    public List<String[]> componentFragments() {
        Path dir = server.dataFile("event/components");
        List<String[]> out = new ArrayList<>();
        try (var st = Files.list(dir)) {
            for (Path p : st.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList())) {
                String text = Files.readString(p, StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "").replaceAll("(?s)<\\?xml.*?\\?>", "").trim();
                int end = text.indexOf('>');
                Map<String, String> attrs = new LinkedHashMap<>();
                Matcher m = ATTR.matcher(end > 0 ? text.substring(0, end) : text);
                while (m.find()) attrs.put(m.group(1), m.group(2));
                out.add(new String[]{attrs.getOrDefault("name", ""), attrs.getOrDefault("id", ""), text});
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return out;
    }

    /** layout icon (artifact) name of a component: icon_<name in lower case, letters/digits only> */
    public static String iconName(String componentName) {
        return "icon_" + componentName.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    // ------------------------------------------------------------------ package zip

    /**
     * The sample DB for a locale: ConferenceDB_sample_<locale>.db when built; else, when
     * data/locales/<locale>.sql exists, a copy of ConferenceDB_sample.db with that SQL applied
     * (made once per server run); else ConferenceDB_sample.db itself.
     */
    public synchronized SampleDb dbFor(String locale) {
        if (locale == null || locale.isEmpty() || !locale.matches("[A-Za-z_]+")) return server.sampleDb();
        Path built = server.sampleDb().path().resolveSibling("ConferenceDB_sample_" + locale + ".db");
        if (Files.isRegularFile(built)) return new SampleDb(built);
        Path sql = server.dataFile("locales/" + locale + ".sql");
        if (!Files.isRegularFile(sql)) return server.sampleDb();
        return localized.computeIfAbsent(locale, l -> {
            try {
                Path copy = Files.createTempFile("ConferenceDB_" + l + "_", ".db");
                copy.toFile().deleteOnExit();
                Files.write(copy, server.sampleDb().bytes());
                SampleDb.exec(copy, Files.readString(sql, StandardCharsets.UTF_8));
                return new SampleDb(copy);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private final Map<String, SampleDb> localized = new LinkedHashMap<>();

    /** the event package: application.xml, descriptor.txt, db/ConferenceDB_<locale>.rdb, artifacts/ */
    public byte[] packageZip(String appKey, String locale) throws IOException {
        String xml = applicationXml(appKey);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bo)) {
            put(zip, "application.xml", xml.getBytes(StandardCharsets.UTF_8));
            String descriptor = "# event package " + appKey + "\n"
                    + "dataLastModTime=" + server.state().deltas(appKey).baseVintage() + "\n"
                    + "packageLastModTime=" + projectVintage(appKey) + "\n";
            put(zip, "descriptor.txt", descriptor.getBytes(StandardCharsets.UTF_8));
            String dbName = "ConferenceDB_" + (locale == null || locale.isEmpty() ? "Default" : locale) + ".rdb";
            // directory entries first: the app's unzip creates folders only from them
            zip.putNextEntry(new ZipEntry("db/"));
            zip.closeEntry();
            put(zip, "db/" + dbName, dbFor(locale).bytes());
            zip.putNextEntry(new ZipEntry("artifacts/"));
            zip.closeEntry();
            put(zip, "artifacts/splash.png", png(320, 480, 0x1E3A5F, 0xF2A541));
            put(zip, "artifacts/background.png", png(320, 480, 0xF4F6F8, 0xDDE3EA));
            put(zip, "artifacts/image_main_logo.png", png(320, 80, 0x1E3A5F, 0xFFFFFF));
            int i = 0;
            for (String[] c : componentFragments()) {
                if (c[1].isEmpty()) continue;
                int hue = PALETTE[i++ % PALETTE.length];
                put(zip, "artifacts/" + iconName(c[0]) + ".png", png(96, 96, hue, 0xFFFFFF));
            }
        }
        return bo.toByteArray();
    }

    private static final int[] PALETTE = {0x2E86AB, 0xA23B72, 0xF18F01, 0xC73E1D, 0x3B1F2B, 0x44AF69, 0x6C5B7B, 0x355C7D};

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    public static byte[] gzip(byte[] data) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
                gz.write(data);
            }
            return bo.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** a w x h RGB PNG: background colour with a centred square of the second colour */
    public static byte[] png(int w, int h, int bg, int fg) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            int s = Math.min(w, h) / 3;
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    boolean in = Math.abs(x - w / 2) < s / 2 && Math.abs(y - h / 2) < s / 2;
                    int c = in ? fg : bg;
                    raw.write((c >> 16) & 0xff);
                    raw.write((c >> 8) & 0xff);
                    raw.write(c & 0xff);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream o, int v) {
        o.write(v >>> 24);
        o.write(v >>> 16);
        o.write(v >>> 8);
        o.write(v);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
