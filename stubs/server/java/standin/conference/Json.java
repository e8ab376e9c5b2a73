// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Shared gson helpers. */
public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    public static JsonElement parse(String s) {
        return JsonParser.parseString(s);
    }

    public static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    public static String str(Object o) {
        return o instanceof JsonElement ? GSON.toJson((JsonElement) o) : GSON.toJson(o);
    }
}
