// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a REST handler answers. */
public final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    /** 200 with a JSON body (a JsonElement or any object gson can write) */
    public static Response json(Object o) {
        return json(200, o);
    }

    public static Response json(int status, Object o) {
        return new Response(status, "application/json; charset=utf-8", Json.str(o).getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String s) {
        return new Response(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] data) {
        return new Response(200, contentType, data);
    }

    /** a file download; filename goes into Content-Disposition */
    public static Response file(Path p, String contentType) {
        try {
            Response r = new Response(200, contentType, Files.readAllBytes(p));
            r.headers.put("Content-Disposition", "attachment; filename=\"" + p.getFileName() + "\"");
            return r;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Response notFound() {
        return text(404, "not found");
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
