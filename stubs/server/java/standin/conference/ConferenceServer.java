// Conference server stand-in: replaces the vendor's conference back-end (JSON-RPC, REST, event
// packages, database downloads) for local runs, on 127.0.0.1 (port 18089 by default).
package standin.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server. Components (classes implementing {@link Component} in package
 * standin.conference.handlers) are found on start and add their RPC methods and REST routes.
 * <ul>
 * <li>REST: {@link #rest(String, String, RestHandler)} - method + full-path regex.</li>
 * <li>JSON-RPC: {@link #rpc(String, RpcHandler)} - any POST that no REST route takes, with a body
 * {"id","method","params"}; answered {"success":true,"id","result"} or {"success":false,"id","error"}.</li>
 * </ul>
 */
public final class ConferenceServer {
    public static final int DEFAULT_PORT = 18089;
    public static final String HANDLER_PACKAGE = "standin.conference.handlers";

    /** an RPC method: returns the "result" (JsonElement or an object gson writes; null = {}) or throws RpcError */
    @FunctionalInterface
    public interface RpcHandler {
        Object handle(Rpc call) throws Exception;
    }

    @FunctionalInterface
    public interface RestHandler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final RestHandler handler;

        Route(String method, Pattern pattern, RestHandler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private HttpsServer https;
    private final Map<String, RpcHandler> rpcs = new ConcurrentHashMap<>();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<String> components = new ArrayList<>();
    private final ServerState state = new ServerState(this);
    private final Path projectDir;
    private final SampleDb sampleDb;

    private ConferenceServer(int port) throws IOException {
        projectDir = findProjectDir();
        String dbProp = System.getProperty("standin.sampleDb");
        sampleDb = new SampleDb(dbProp != null ? Paths.get(dbProp) : projectDir.resolve("target/generated-assets/ConferenceDB_sample.db"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-conference");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        loadComponents();
    }

    /** starts a server on 127.0.0.1:port (0 = any free port) with every component registered */
    public static ConferenceServer start(int port) throws IOException {
        ConferenceServer s = new ConferenceServer(port);
        s.http.start();
        s.startTls(port == 0 ? 0 : port + TLS_PORT_OFFSET);
        System.err.println("[standin] conference server on " + s.baseUrl() + " components=" + s.components);
        return s;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
        start(port);
        Thread.currentThread().join();
    }

    /** TLS listener on port + 1000 (what the app always sends over https: the profile photo upload). */
    public static final int TLS_PORT_OFFSET = 1000;

    /**
     * Serves the same routes over TLS on 127.0.0.1:port, with a self-signed certificate for 127.0.0.1 made by
     * the JDK's keytool, which becomes this JVM's trust store (so the app's HTTPS client trusts this server).
     */
    private void startTls(int port) {
        try {
            Path dir = Files.createTempDirectory("standin-tls");
            String keys = dir.resolve("server.p12").toString(), trust = dir.resolve("trust.p12").toString();
            String cert = dir.resolve("server.cer").toString(), pass = "standin";
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            keytool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-dname",
                    "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", keys, "-storepass", pass);
            keytool(keytool, "-exportcert", "-alias", "standin", "-keystore", keys, "-storepass", pass, "-file", cert);
            keytool(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert, "-storetype", "PKCS12",
                    "-keystore", trust, "-storepass", pass);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keys)) {
                store.load(in, pass.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.setExecutor(http.getExecutor());
            https.createContext("/", this::serve);
            https.start();
            System.setProperty("javax.net.ssl.trustStore", trust);
            System.setProperty("javax.net.ssl.trustStorePassword", pass);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.err.println("[standin] conference server over TLS on https://127.0.0.1:" + https.getAddress().getPort());
        } catch (Exception e) {
            System.err.println("[standin] no TLS listener: " + e);
        }
    }

    private static void keytool(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException(new String(out, StandardCharsets.UTF_8));
        }
    }

    public void stop() {
        if (https != null) {
            https.stop(0);
        }
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:<port> */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public ServerState state() {
        return state;
    }

    public SampleDb sampleDb() {
        return sampleDb;
    }

    /** the project's root folder (holds stubs/server/data) */
    public Path projectDir() {
        return projectDir;
    }

    /** stubs/server/data (or system property standin.data) */
    public Path dataDir() {
        String p = System.getProperty("standin.data");
        return p != null ? Paths.get(p) : projectDir.resolve("stubs/server/data");
    }

    public Path dataFile(String name) {
        return dataDir().resolve(name);
    }

    public String dataText(String name) {
        try {
            return Files.readString(dataFile(name), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RpcError("missing server data file " + name);
        }
    }

    public List<String> components() {
        return Collections.unmodifiableList(components);
    }

    public void rpc(String method, RpcHandler handler) {
        if (rpcs.putIfAbsent(method, handler) != null) System.err.println("[standin] RPC " + method + " registered twice; first kept");
    }

    public void rest(String method, String pathRegex, RestHandler handler) {
        routes.add(new Route(method.toUpperCase(), Pattern.compile(pathRegex), handler));
    }

    /** calls a registered RPC method in-process (for harnesses and tests) and returns its result */
    public JsonElement call(String appKey, String method, Object... params) throws Exception {
        RpcHandler h = rpcs.get(method);
        if (h == null) throw new RpcError("Unknown method " + method);
        JsonArray a = new JsonArray();
        for (Object p : params) a.add(Json.tree(p));
        Object r = h.handle(new Rpc(this, "0", method, a, appKey, null));
        return r == null ? new JsonObject() : Json.tree(r);
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        Response resp;
        Request req = null;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            req = new Request(this, ex, body);
            resp = dispatch(req);
        } catch (Throwable t) {
            t.printStackTrace();
            resp = Response.text(500, String.valueOf(t));
        }
        System.err.println("[standin] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + resp.status);
        for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (resp.contentType != null) ex.getResponseHeaders().set("Content-Type", resp.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod().toUpperCase());
        ex.sendResponseHeaders(resp.status, head ? -1 : (resp.body.length == 0 ? -1 : resp.body.length));
        if (!head && resp.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        }
        ex.close();
    }

    private Response dispatch(Request req) throws Exception {
        String method = "HEAD".equals(req.method) ? "GET" : req.method;
        for (Route r : routes) {
            if (!r.method.equals(method) && !r.method.equals("*")) continue;
            Matcher m = r.pattern.matcher(req.path);
            if (m.matches()) {
                req.matcher = m;
                return r.handler.handle(req);
            }
        }
        if ("POST".equals(req.method)) {
            JsonElement body = null;
            try {
                body = req.json();
            } catch (RuntimeException ignored) {
                // not JSON
            }
            if (body != null && body.isJsonObject() && body.getAsJsonObject().has("method")) return rpc(req, body.getAsJsonObject());
        }
        return Response.notFound();
    }

    private Response rpc(Request req, JsonObject body) {
        String id = body.has("id") && !body.get("id").isJsonNull() ? body.get("id").getAsString() : "0";
        String method = body.get("method").getAsString();
        JsonArray params = body.has("params") && body.get("params").isJsonArray() ? body.getAsJsonArray("params") : new JsonArray();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        RpcHandler h = rpcs.get(method);
        try {
            if (h == null) throw new RpcError("Unknown method " + method);
            Object result = h.handle(new Rpc(this, id, method, params, appKeyOf(req.path), req));
            out.addProperty("success", true);
            out.add("result", result == null ? new JsonObject() : Json.tree(result));
        } catch (RpcError e) {
            out.addProperty("success", false);
            out.addProperty("error", e.getMessage());
            if (e.parameters != null) {
                out.add("parameters", e.parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out.addProperty("success", false);
            out.addProperty("error", String.valueOf(e));
        }
        System.err.println("[standin] rpc " + method + " " + params + " -> " + (out.get("success").getAsBoolean() ? "ok" : out.get("error")));
        return Response.json(out);
    }

    /** /rpc/<appKey>/... -> appKey; otherwise the last non-empty path segment */
    static String appKeyOf(String path) {
        String[] seg = path.split("/");
        List<String> s = new ArrayList<>();
        for (String x : seg) if (!x.isEmpty()) s.add(x);
        if (s.size() >= 2 && s.get(0).equals("rpc")) return s.get(1);
        return s.isEmpty() ? "" : s.get(s.size() - 1);
    }

    // ------------------------------------------------------------------ component discovery

    private void loadComponents() {
        List<String> names = new ArrayList<>();
        String pkgPath = HANDLER_PACKAGE.replace('.', '/');
        try {
            // the handlers' folder or jar, as the class loader sees it (a code source may be absent,
            // e.g. under Robolectric's sandbox class loader)
            Enumeration<URL> roots = ConferenceServer.class.getClassLoader().getResources(pkgPath);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    try (var st = Files.list(Paths.get(root.toURI()))) {
                        st.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".class") && !n.contains("$"))
                                .forEach(n -> names.add(HANDLER_PACKAGE + "." + n.substring(0, n.length() - 6)));
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    String jarPath = root.getPath().substring(5, root.getPath().indexOf("!/"));
                    try (JarFile jar = new JarFile(new File(new URL("file:" + jarPath).toURI()))) {
                        Enumeration<JarEntry> en = jar.entries();
                        while (en.hasMoreElements()) {
                            String n = en.nextElement().getName();
                            if (n.startsWith(pkgPath + "/") && n.endsWith(".class") && !n.contains("$") && n.indexOf('/', pkgPath.length() + 1) < 0)
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[standin] component scan failed: " + e);
        }
        for (String n : new java.util.TreeSet<>(names)) {
            try {
                Class<?> c = Class.forName(n, true, ConferenceServer.class.getClassLoader());
                if (!Component.class.isAssignableFrom(c) || c.isInterface() || Modifier.isAbstract(c.getModifiers())) continue;
                Component comp = (Component) c.getDeclaredConstructor().newInstance();
                comp.register(this);
                components.add(c.getSimpleName());
            } catch (Throwable t) {
                System.err.println("[standin] component " + n + " not loaded: " + t);
            }
        }
    }

    private static Path findProjectDir() {
        String p = System.getProperty("standin.project");
        if (p != null) return Paths.get(p).toAbsolutePath();
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(ConferenceServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source
        }
        for (Path s : starts) {
            for (Path d = s; d != null; d = d.getParent()) {
                if (Files.isDirectory(d.resolve("stubs" + File.separator + "server"))) return d;
            }
        }
        return Paths.get("").toAbsolutePath();
    }
}
