// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Read access to an SQLite file (the sample conference DB built by db/build.sh) through the
 * sqlite3 command-line tool, which answers in JSON (-json). Values are bound as parameters
 * (?1, ?2, ...) with the shell's .parameter command.
 */
public final class SampleDb {
    private final Path file;

    public SampleDb(Path file) {
        this.file = file;
    }

    public Path path() {
        return file;
    }

    public boolean exists() {
        return Files.isRegularFile(file);
    }

    public byte[] bytes() {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new RpcError("conference database not available: " + file);
        }
    }

    /** rows of a SELECT as JSON objects (column name -> value); args bind to ?1, ?2, ... */
    public List<JsonObject> query(String sql, Object... args) {
        List<JsonObject> rows = new ArrayList<>();
        String out = run(sql, args);
        if (out.isBlank()) return rows;
        JsonElement e = Json.parse(out);
        if (e.isJsonArray()) for (JsonElement r : e.getAsJsonArray()) rows.add(r.getAsJsonObject());
        return rows;
    }

    /** first row or null */
    public JsonObject first(String sql, Object... args) {
        List<JsonObject> rows = query(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<String> tables() {
        List<String> names = new ArrayList<>();
        for (JsonObject r : query("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' ORDER BY name"))
            names.add(r.get("name").getAsString());
        return names;
    }

    public boolean hasTable(String table) {
        return first("SELECT name FROM sqlite_master WHERE type='table' AND name=?1", table) != null;
    }

    /** all rows of a table (empty when the table is missing) */
    public List<JsonObject> all(String table) {
        if (!hasTable(table)) return new ArrayList<>();
        return query("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"");
    }

    /** runs SQL statements (UPDATE, INSERT ...) on the SQLite file at target (used to build localized package DBs) */
    public static void exec(Path target, String sql, Object... args) {
        new SampleDb(target).run(sql, args);
    }

    private String run(String sql, Object... args) {
        if (!exists()) throw new RpcError("conference database not available: " + file);
        StringBuilder script = new StringBuilder(".mode json\n");
        if (args.length > 0) {
            script.append(".parameter init\n");
            for (int i = 0; i < args.length; i++) script.append(".parameter set ?").append(i + 1).append(' ').append(literal(args[i])).append('\n');
        }
        script.append(sql.trim());
        if (!sql.trim().endsWith(";")) script.append(';');
        script.append('\n');
        try {
            Process p = new ProcessBuilder("sqlite3", "-bail", file.toString()).redirectErrorStream(false).start();
            try (OutputStream os = p.getOutputStream()) {
                os.write(script.toString().getBytes(StandardCharsets.UTF_8));
            }
            byte[] out = readAll(p.getInputStream());
            byte[] err = readAll(p.getErrorStream());
            int rc = p.waitFor();
            if (rc != 0) throw new RpcError("sqlite3: " + new String(err, StandardCharsets.UTF_8).trim());
            return new String(out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RpcError("sqlite3 not runnable: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RpcError("interrupted");
        }
    }

    /** an SQL literal for .parameter set (a single token for the shell) */
    private static String literal(Object v) {
        if (v == null) return "NULL";
        if (v instanceof Number) return v.toString();
        if (v instanceof Boolean) return ((Boolean) v) ? "1" : "0";
        return "\"'" + v.toString().replace("'", "''").replace("\\", "\\\\").replace("\"", "\\\"") + "'\"";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    /** JSON array of rows */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }
}
