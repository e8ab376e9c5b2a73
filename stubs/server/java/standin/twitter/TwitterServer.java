// Twitter API stand-in (replaces api.twitter.com for local runs): the REST 1.1 calls and OAuth 1.0a
// token endpoints twitter4j makes, on http://127.0.0.1:18090/ (src/main/resources/twitter4j.properties
// points twitter4j here). It keeps users, tweets, retweets, favourites and follows in memory.
//
// OAuth: the consumer key/secret must be the registered app's (CONSUMER_KEY / CONSUMER_SECRET, the
// Twitter component's twitterConKey / twitterConSecret); request tokens come from
// POST /oauth/request_token; GET /oauth/authenticate?oauth_token=.. shows the sign-in page, whose
// link GET /oauth/approve?oauth_token=..[&screen_name=..] signs in (default user: the attendee account)
// and redirects to https://127.0.0.1/twitter-callback?oauth_token=..&oauth_verifier=.. (the app's
// login WebView picks the verifier from that URL); POST /oauth/access_token trades the verifier for an
// access token "<userId>-<random>". Signatures are not checked; the tokens are.
//
// API (JSON as Twitter answers it): GET search/tweets.json (q: terms joined by " OR ", optional
// "exclude:replies"; count; max_id), GET statuses/show/<id>.json, POST statuses/update.json (status),
// POST statuses/retweet/<id>.json, POST favorites/create.json / destroy.json (id),
// POST friendships/create.json / destroy.json (user_id), GET friendships/show.json (source_id,
// target_id), GET users/show.json (user_id / screen_name), GET account/verify_credentials.json.
// Operator: GET /admin/state.
//
// Start: TwitterServer.start(18090) (returns the server; stop()), or java standin.twitter.TwitterServer [port].
package standin.twitter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterServer {
    public static final int DEFAULT_PORT = 18090;
    public static final String CONSUMER_KEY = "devconStandinKey";
    public static final String CONSUMER_SECRET = "devconStandinSecret";
    /** the account an approval signs in when no screen_name is given */
    public static final String DEFAULT_USER = "anna_berg";
    public static final String CALLBACK_URL = "https://127.0.0.1/twitter-callback";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    // ---- state (guarded by this) ----
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();          // id -> user fields
    private final Map<Long, JsonObject> tweets = new LinkedHashMap<>();         // id -> stored tweet
    private final Map<Long, Set<Long>> favouritedBy = new LinkedHashMap<>();    // tweet id -> user ids
    private final Map<String, Long> retweetOf = new LinkedHashMap<>();          // "userId|tweetId" -> retweet id
    private final Set<String> follows = new HashSet<>();                        // "sourceId|targetId"
    private final Map<String, String[]> requestTokens = new LinkedHashMap<>();  // token -> {secret, verifier, userId}
    private final Map<String, String[]> accessTokens = new LinkedHashMap<>();   // token -> {secret, userId}
    private long nextTweetId = 1_000_000_100L;

    private TwitterServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "twitter-standin");
            t.setDaemon(true);
            return t;
        }));
        seed();
    }

    public static TwitterServer start(int port) throws IOException {
        TwitterServer s = new TwitterServer(port);
        s.http.start();
        System.err.println("[twitter-standin] listening on http://127.0.0.1:" + s.port() + "/");
        return s;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- seed data
    private void seed() {
        long now = System.currentTimeMillis();
        user(2001, "DevCon 2026", "devcon2026", "The Android developer conference, Hamburg.");
        user(1001, "Anna Berg", "anna_berg", "Product manager at Nordlicht AG.");
        user(1002, "Ben Carter", "bencarter_dev", "Android developer at Appforge.");
        user(1005, "Eva Novak", "eva_novak", "Engineering manager, Droidworks.");
        user(1007, "Grace Kim", "gracekim_cloud", "Cloud architect.");
        seedTweet(2001, "Welcome to #DevCon26! Doors open at 8:30, keynote at 9:30 in Hall A.", now - 5 * 3600_000L);
        seedTweet(1002, "Great talk on Jetpack Compose performance at #DevCon26 - slides are up on the site.", now - 4 * 3600_000L);
        seedTweet(1007, "Who else is at the cloud workshop? #DevCon26", now - 3 * 3600_000L);
        seedTweet(1005, "Hiring Android engineers in Prague, come say hi at booth 12 #DevCon26 #hiring", now - 2 * 3600_000L);
        seedTweet(2001, "Lunch is served on the 2nd floor. Afternoon sessions start at 13:30. #DevCon26", now - 3600_000L);
        seedTweet(1002, "Coffee first, code later.", now - 1800_000L);
    }

    private void user(long id, String name, String screenName, String description) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("id_str", String.valueOf(id));
        u.addProperty("name", name);
        u.addProperty("screen_name", screenName);
        u.addProperty("description", description);
        u.addProperty("location", "Hamburg");
        u.addProperty("profile_image_url", "http://127.0.0.1:" + DEFAULT_PORT + "/profile_images/" + screenName + "_normal.png");
        u.addProperty("profile_image_url_https", "http://127.0.0.1:" + DEFAULT_PORT + "/profile_images/" + screenName + "_normal.png");
        u.addProperty("created_at", date(System.currentTimeMillis() - 400L * 24 * 3600_000L));
        u.addProperty("protected", false);
        u.addProperty("verified", false);
        users.put(id, u);
    }

    private void seedTweet(long userId, String text, long time) {
        JsonObject t = new JsonObject();
        long id = nextTweetId++;
        t.addProperty("id", id);
        t.addProperty("text", text);
        t.addProperty("created_at", date(time));
        t.addProperty("user_id", userId);
        t.addProperty("retweet_count", 0);
        tweets.put(id, t);
    }

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    // ---------------------------------------------------------------- JSON views
    private JsonObject userJson(long id, long viewer) {
        JsonObject u = users.get(id).deepCopy();
        int followers = 0, friends = 0, statuses = 0, favourites = 0;
        for (String f : follows) {
            if (f.endsWith("|" + id)) followers++;
            if (f.startsWith(id + "|")) friends++;
        }
        for (JsonObject t : tweets.values()) if (t.get("user_id").getAsLong() == id) statuses++;
        for (Set<Long> s : favouritedBy.values()) if (s.contains(id)) favourites++;
        u.addProperty("followers_count", followers);
        u.addProperty("friends_count", friends);
        u.addProperty("statuses_count", statuses);
        u.addProperty("favourites_count", favourites);
        u.addProperty("following", viewer > 0 && follows.contains(viewer + "|" + id));
        return u;
    }

    /** a tweet as seen by the viewer (favorited / retweeted / current_user_retweet are per viewer) */
    private JsonObject statusJson(long id, long viewer) {
        JsonObject t = tweets.get(id);
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("id_str", String.valueOf(id));
        s.add("text", t.get("text"));
        s.add("created_at", t.get("created_at"));
        // The source field is always the fixed string "web" in this stub, whereas Twitter sends
        // the posting client as an HTML anchor.
        s.addProperty("source", "web");
        s.addProperty("truncated", false);
        // The lang field is always "en" in this stub, whereas Twitter sets it from language
        // detection on the text.
        s.addProperty("lang", "en");
        if (t.has("in_reply_to_status_id")) s.add("in_reply_to_status_id", t.get("in_reply_to_status_id"));
        if (t.has("in_reply_to_screen_name")) s.add("in_reply_to_screen_name", t.get("in_reply_to_screen_name"));
        long shownId = t.has("retweeted_status_id") ? t.get("retweeted_status_id").getAsLong() : id;
        Set<Long> favs = favouritedBy.getOrDefault(shownId, Set.of());
        s.addProperty("retweet_count", tweets.get(shownId).get("retweet_count").getAsInt());
        s.addProperty("favorite_count", favs.size());
        s.addProperty("favorited", viewer > 0 && favs.contains(viewer));
        Long myRetweet = viewer > 0 ? retweetOf.get(viewer + "|" + shownId) : null;
        s.addProperty("retweeted", myRetweet != null);
        if (myRetweet != null) {
            JsonObject cur = new JsonObject();
            cur.addProperty("id", myRetweet);
            cur.addProperty("id_str", String.valueOf(myRetweet));
            s.add("current_user_retweet", cur);
        }
        s.add("user", userJson(t.get("user_id").getAsLong(), viewer));
        if (t.has("retweeted_status_id")) s.add("retweeted_status", statusJson(shownId, viewer));
        JsonObject entities = new JsonObject();
        JsonArray hashtags = new JsonArray();
        Matcher m = Pattern.compile("#(\\w+)").matcher(t.get("text").getAsString());
        while (m.find()) {
            JsonObject h = new JsonObject();
            h.addProperty("text", m.group(1));
            JsonArray idx = new JsonArray();
            idx.add(m.start());
            idx.add(m.end());
            h.add("indices", idx);
            hashtags.add(h);
        }
        entities.add("hashtags", hashtags);
        // The urls and user_mentions arrays stay empty even when the text holds links or @names,
        // unlike Twitter, which fills them. Only hashtags are extracted here.
        entities.add("urls", new JsonArray());
        entities.add("user_mentions", new JsonArray());
        s.add("entities", entities);
        return s;
    }

    // ---------------------------------------------------------------- HTTP
    private static final class Req {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> oauth = new LinkedHashMap<>();
    }

    private static final class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String contentType = "application/json;charset=utf-8";
        byte[] out;
        Map<String, String> headers = new LinkedHashMap<>();
        Req req = new Req();
        try {
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            parseOAuth(ex.getRequestHeaders().getFirst("Authorization"), req.oauth);
            Object result;
            synchronized (this) {
                result = route(req, headers);
            }
            if (result instanceof String) {
                String s = (String) result;
                if (s.startsWith("<")) contentType = "text/html;charset=utf-8";
                else if (!s.startsWith("{") && !s.startsWith("[")) contentType = "text/plain;charset=utf-8";
                out = s.getBytes(StandardCharsets.UTF_8);
            } else if (result == null) {
                status = 302;
                out = new byte[0];
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            JsonObject err = new JsonObject();
            JsonArray errors = new JsonArray();
            JsonObject e = new JsonObject();
            e.addProperty("code", f.code);
            e.addProperty("message", f.getMessage());
            errors.add(e);
            err.add("errors", errors);
            out = GSON.toJson(err).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"errors\":[{\"code\":131,\"message\":\"" + e + "\"}]}").getBytes(StandardCharsets.UTF_8);
        }
        System.err.println("[twitter-standin] " + req.method + " " + req.path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", contentType);
        for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    static void parseOAuth(String header, Map<String, String> into) {
        if (header == null || !header.startsWith("OAuth ")) return;
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header.substring(6));
        while (m.find()) into.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
    }

    private String token() {
        StringBuilder b = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 32; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private void checkConsumer(Req req) {
        if (!CONSUMER_KEY.equals(req.oauth.get("oauth_consumer_key"))) throw new Fail(401, 32, "Could not authenticate you.");
    }

    /** the signed-in user of an API call */
    private long viewer(Req req) {
        checkConsumer(req);
        String[] t = accessTokens.get(req.oauth.get("oauth_token"));
        if (t == null) throw new Fail(401, 89, "Invalid or expired token.");
        return Long.parseLong(t[1]);
    }

    private long tweetId(String s) {
        try {
            long id = Long.parseLong(s);
            if (tweets.containsKey(id)) return id;
        } catch (NumberFormatException | NullPointerException ignored) {
            // fall through
        }
        throw new Fail(404, 144, "No status found with that ID.");
    }

    private long userId(Req req) {
        String id = req.params.get("user_id");
        if (id != null) {
            try {
                long u = Long.parseLong(id);
                if (users.containsKey(u)) return u;
            } catch (NumberFormatException ignored) {
                // fall through
            }
        }
        String screenName = req.params.get("screen_name");
        for (JsonObject u : users.values()) {
            if (u.get("screen_name").getAsString().equalsIgnoreCase(screenName)) return u.get("id").getAsLong();
        }
        throw new Fail(404, 50, "User not found.");
    }

    private Object route(Req req, Map<String, String> headers) {
        String p = req.path;
        String m = req.method;
        Matcher mm;
        // ---- OAuth
        if (p.equals("/oauth/request_token") && m.equals("POST")) {
            checkConsumer(req);
            String t = token();
            String secret = token();
            requestTokens.put(t, new String[]{secret, null, null});
            return "oauth_token=" + t + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true";
        }
        if ((p.equals("/oauth/authenticate") || p.equals("/oauth/authorize")) && m.equals("GET")) {
            String t = req.params.get("oauth_token");
            if (t == null || !requestTokens.containsKey(t)) throw new Fail(401, 89, "Invalid request token.");
            String link = "/oauth/approve?oauth_token=" + enc(t);
            return "<html><body><h1>Sign in to Twitter</h1><p>The DevCon app would like to use your account.</p>"
                    + "<p><a id=\"approve\" href=\"" + link + "\">Authorize app as @" + DEFAULT_USER + "</a></p>"
                    + "<p><a id=\"deny\" href=\"" + CALLBACK_URL + "?denied=" + enc(t) + "\">Cancel</a></p></body></html>";
        }
        if (p.equals("/oauth/approve") && m.equals("GET")) {
            String t = req.params.get("oauth_token");
            String[] rt = t == null ? null : requestTokens.get(t);
            if (rt == null) throw new Fail(401, 89, "Invalid request token.");
            String screenName = req.params.getOrDefault("screen_name", DEFAULT_USER);
            Req lookup = new Req();
            lookup.params.put("screen_name", screenName);
            rt[2] = String.valueOf(userId(lookup));
            rt[1] = token();
            headers.put("Location", CALLBACK_URL + "?oauth_token=" + enc(t) + "&oauth_verifier=" + enc(rt[1]));
            return null;
        }
        if (p.equals("/oauth/access_token") && m.equals("POST")) {
            checkConsumer(req);
            String t = req.oauth.get("oauth_token");
            String[] rt = t == null ? null : requestTokens.get(t);
            String verifier = req.oauth.containsKey("oauth_verifier") ? req.oauth.get("oauth_verifier") : req.params.get("oauth_verifier");
            if (rt == null || rt[1] == null || !rt[1].equals(verifier)) throw new Fail(401, 89, "Invalid request token or verifier.");
            requestTokens.remove(t);
            String access = rt[2] + "-" + token();
            String secret = token();
            accessTokens.put(access, new String[]{secret, rt[2]});
            String screenName = users.get(Long.parseLong(rt[2])).get("screen_name").getAsString();
            return "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=" + rt[2] + "&screen_name=" + screenName;
        }
        // Profile image URLs get an empty text/plain body with status 200 instead of image bytes.
        if (p.startsWith("/profile_images/")) {
            return "";
        }
        if (p.equals("/admin/state")) {
            JsonObject o = new JsonObject();
            JsonArray ts = new JsonArray();
            for (Long id : tweets.keySet()) ts.add(statusJson(id, 0));
            o.add("tweets", ts);
            o.add("follows", GSON.toJsonTree(follows));
            JsonObject fav = new JsonObject();
            for (Map.Entry<Long, Set<Long>> e : favouritedBy.entrySet()) fav.add(String.valueOf(e.getKey()), GSON.toJsonTree(e.getValue()));
            o.add("favourites", fav);
            return o;
        }
        // ---- REST 1.1
        if (!p.startsWith("/1.1/")) throw new Fail(404, 34, "Sorry, that page does not exist.");
        String api = p.substring(5);
        // Every /1.1/ call here needs a user access token. Twitter also accepts app-only bearer
        // tokens for calls such as search/tweets.json and users/show.json, so app-only requests
        // fail here with error 32 or 89.
        long viewer = viewer(req);
        if (api.equals("account/verify_credentials.json")) return userJson(viewer, viewer);
        if (api.equals("users/show.json")) return userJson(userId(req), viewer);
        if (api.equals("search/tweets.json")) return search(req, viewer);
        if ((mm = Pattern.compile("statuses/show/(\\d+)\\.json").matcher(api)).matches()) return statusJson(tweetId(mm.group(1)), viewer);
        if (api.equals("statuses/show.json")) return statusJson(tweetId(req.params.get("id")), viewer);
        if (api.equals("statuses/update.json") && m.equals("POST")) {
            String text = req.params.get("status");
            if (text == null || text.trim().isEmpty()) throw new Fail(403, 170, "Missing required parameter: status.");
            // Length here is a plain code-point count capped at 280. Twitter weighs characters
            // instead: some scripts count double and each link counts as 23. Texts near the limit
            // can therefore be accepted or refused differently than on Twitter.
            if (text.codePointCount(0, text.length()) > 280) throw new Fail(403, 186, "Tweet needs to be a bit shorter.");
            for (JsonObject t : tweets.values()) {
                if (t.get("user_id").getAsLong() == viewer && t.get("text").getAsString().equals(text)) {
                    throw new Fail(403, 187, "Status is a duplicate.");
                }
            }
            seedTweet(viewer, text, System.currentTimeMillis());
            long id = nextTweetId - 1;
            String reply = req.params.get("in_reply_to_status_id");
            if (reply != null && tweets.containsKey(Long.valueOf(reply))) tweets.get(id).addProperty("in_reply_to_status_id", Long.valueOf(reply));
            if (text.startsWith("@")) tweets.get(id).addProperty("in_reply_to_screen_name", text.substring(1).split("\\s")[0]);
            return statusJson(id, viewer);
        }
        if ((mm = Pattern.compile("statuses/retweet/(\\d+)\\.json").matcher(api)).matches() && m.equals("POST")) {
            long id = tweetId(mm.group(1));
            JsonObject t = tweets.get(id);
            if (t.has("retweeted_status_id")) id = t.get("retweeted_status_id").getAsLong();
            if (retweetOf.containsKey(viewer + "|" + id)) throw new Fail(403, 327, "You have already retweeted this Tweet.");
            JsonObject orig = tweets.get(id);
            String author = users.get(orig.get("user_id").getAsLong()).get("screen_name").getAsString();
            seedTweet(viewer, "RT @" + author + ": " + orig.get("text").getAsString(), System.currentTimeMillis());
            long rt = nextTweetId - 1;
            tweets.get(rt).addProperty("retweeted_status_id", id);
            orig.addProperty("retweet_count", orig.get("retweet_count").getAsInt() + 1);
            retweetOf.put(viewer + "|" + id, rt);
            return statusJson(rt, viewer);
        }
        if (api.equals("favorites/create.json") && m.equals("POST")) {
            long id = tweetId(req.params.get("id"));
            Set<Long> favs = favouritedBy.computeIfAbsent(id, k -> new HashSet<>());
            if (!favs.add(viewer)) throw new Fail(403, 139, "You have already favorited this status.");
            return statusJson(id, viewer);
        }
        if (api.equals("favorites/destroy.json") && m.equals("POST")) {
            long id = tweetId(req.params.get("id"));
            Set<Long> favs = favouritedBy.get(id);
            if (favs == null || !favs.remove(viewer)) throw new Fail(404, 144, "No status found with that ID.");
            return statusJson(id, viewer);
        }
        if (api.equals("friendships/create.json") && m.equals("POST")) {
            long target = userId(req);
            if (target == viewer) throw new Fail(403, 158, "You can't follow yourself.");
            follows.add(viewer + "|" + target);
            return userJson(target, viewer);
        }
        if (api.equals("friendships/destroy.json") && m.equals("POST")) {
            long target = userId(req);
            follows.remove(viewer + "|" + target);
            return userJson(target, viewer);
        }
        if (api.equals("friendships/show.json")) {
            Req a = new Req();
            a.params.put("user_id", req.params.get("source_id"));
            if (req.params.containsKey("source_screen_name")) a.params.put("screen_name", req.params.get("source_screen_name"));
            Req b = new Req();
            b.params.put("user_id", req.params.get("target_id"));
            if (req.params.containsKey("target_screen_name")) b.params.put("screen_name", req.params.get("target_screen_name"));
            long source = userId(a);
            long target = userId(b);
            JsonObject rel = new JsonObject();
            rel.add("source", side(source, target, true));
            rel.add("target", side(target, source, false));
            JsonObject r = new JsonObject();
            r.add("relationship", rel);
            return r;
        }
        throw new Fail(404, 34, "Sorry, that page does not exist.");
    }

    private JsonObject side(long self, long other, boolean isSource) {
        JsonObject o = new JsonObject();
        o.addProperty("id", self);
        o.addProperty("id_str", String.valueOf(self));
        o.addProperty("screen_name", users.get(self).get("screen_name").getAsString());
        o.addProperty("following", follows.contains(self + "|" + other));
        o.addProperty("followed_by", follows.contains(other + "|" + self));
        if (isSource) {
            o.addProperty("can_dm", follows.contains(other + "|" + self));
            // The blocking, muting and notifications_enabled fields are always false and
            // want_retweets is always true, because no block, mute or notification state is kept.
            // Twitter reports the account's real settings.
            o.addProperty("blocking", false);
            o.addProperty("muting", false);
            o.addProperty("notifications_enabled", false);
            o.addProperty("want_retweets", true);
        }
        return o;
    }

    private JsonObject search(Req req, long viewer) {
        String q = req.params.getOrDefault("q", "");
        boolean excludeReplies = q.contains("exclude:replies");
        q = q.replace("exclude:replies", "").trim();
        List<String> terms = new ArrayList<>();
        for (String t : q.split("\\s+OR\\s+")) if (!t.trim().isEmpty()) terms.add(t.trim().toLowerCase(Locale.ROOT));
        int count = 15;
        try {
            count = Math.max(1, Math.min(100, Integer.parseInt(req.params.getOrDefault("count", "15"))));
        } catch (NumberFormatException ignored) {
            // keep the default
        }
        long maxId = Long.MAX_VALUE;
        try {
            if (req.params.containsKey("max_id")) maxId = Long.parseLong(req.params.get("max_id"));
        } catch (NumberFormatException ignored) {
            // no upper bound
        }
        List<Long> ids = new ArrayList<>(tweets.keySet());
        ids.sort((a, b) -> Long.compare(b, a));
        JsonArray statuses = new JsonArray();
        long first = 0;
        for (Long id : ids) {
            if (statuses.size() >= count) break;
            if (id > maxId) continue;
            JsonObject t = tweets.get(id);
            String text = t.get("text").getAsString().toLowerCase(Locale.ROOT);
            if (excludeReplies && (t.has("in_reply_to_status_id") || text.startsWith("@"))) continue;
            boolean match = terms.isEmpty();
            for (String term : terms) {
                if (text.contains(term)) {
                    match = true;
                    break;
                }
            }
            if (!match) continue;
            if (first == 0) first = id;
            statuses.add(statusJson(id, viewer));
        }
        JsonObject meta = new JsonObject();
        // The completed_in value is fixed rather than measured as on Twitter.
        meta.addProperty("completed_in", 0.001);
        meta.addProperty("max_id", first);
        meta.addProperty("since_id", 0);
        meta.addProperty("query", enc(req.params.getOrDefault("q", "")));
        meta.addProperty("count", count);
        meta.addProperty("refresh_url", "?since_id=" + first + "&q=" + enc(req.params.getOrDefault("q", "")));
        JsonObject r = new JsonObject();
        r.add("statuses", statuses);
        r.add("search_metadata", meta);
        return r;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
