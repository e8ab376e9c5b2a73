// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/** An HTTP request as handed to REST handlers (and inside an {@link Rpc}). */
public final class Request {
    /** one part of a multipart/form-data body */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final ConferenceServer server;
    public final HttpExchange exchange;
    public final String method;
    /** raw path, e.g. /rest/abc/component/notes/1 */
    public final String path;
    public final byte[] body;
    private final Map<String, String> query;
    Matcher matcher;
    private List<Part> parts;
    private Map<String, String> form;

    Request(ConferenceServer server, HttpExchange ex, byte[] body) {
        this.server = server;
        this.exchange = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getRawPath();
        this.body = body;
        this.query = decodeForm(ex.getRequestURI().getRawQuery());
    }

    public ConferenceServer server() {
        return server;
    }

    public ServerState state() {
        return server.state();
    }

    /** regex group i of the route's path pattern (URL-decoded) */
    public String group(int i) {
        String g = matcher.group(i);
        return g == null ? null : URLDecoder.decode(g, StandardCharsets.UTF_8);
    }

    /** query parameter */
    public String query(String name) {
        return query.get(name);
    }

    public Map<String, String> queryMap() {
        return query;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String contentType() {
        String ct = header("Content-Type");
        return ct == null ? "" : ct;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public JsonElement json() {
        return Json.parse(text());
    }

    /** form field: from a urlencoded body, a multipart text part, or the query string */
    public String param(String name) {
        if (form == null) {
            form = new LinkedHashMap<>();
            if (contentType().startsWith("application/x-www-form-urlencoded")) form.putAll(decodeForm(text()));
            else if (contentType().startsWith("multipart/")) for (Part p : parts()) if (p.filename == null) form.put(p.name, p.text());
        }
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    /** parts of a multipart body (empty list when not multipart) */
    public List<Part> parts() {
        if (parts == null) parts = parseMultipart();
        return parts;
    }

    public Part part(String name) {
        for (Part p : parts()) if (p.name.equals(name)) return p;
        return null;
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private List<Part> parseMultipart() {
        List<Part> out = new ArrayList<>();
        String ct = contentType();
        int b = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/") || b < 0) return out;
        String boundary = ct.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null, filename = null, type = null;
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(h, "name");
                    filename = attr(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            byte[] data = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            out.add(new Part(name == null ? "" : name, filename, type, data));
            pos = next;
        }
        return out;
    }

    private static String attr(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
