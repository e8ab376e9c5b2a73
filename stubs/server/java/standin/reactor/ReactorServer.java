// Stand-in for the Lumi / Reactor live-insights server the app's com.drabevan.reactor client talks to
// (TCP: 10 magic bytes, u16 id + u32 length packets, JSON service messages, as com.drabevan.reactor.internal writes them). Keeps projects,
// sessions, discussion topics, posts, likes, profiles and live polls in memory; an operator opens,
// closes and publishes polls through console commands (main), through a text line sent to the same
// port (e.g. `printf 'poll open 501\n' | nc 127.0.0.1 18091`, or in bash
// `exec 3<>/dev/tcp/127.0.0.1/18091; echo 'poll open 501' >&3; cat <&3`) or in-process with command(String).
package standin.reactor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactorServer {

    public static final int DEFAULT_PORT = 18091;

    /** -Dstandin.reactor.verbose=true also logs the JSON of every reply and push. */
    static final boolean VERBOSE = Boolean.getBoolean("standin.reactor.verbose");

    static final byte[] MAGIC = {(byte) 0xfe, (byte) 0xa3, 0x5e, 0x1b, (byte) 0xbc, 0x4e, (byte) 0xa3, 0x55, 0x1b, (byte) 0xb2};
    static final String API = "com.drabevan.deviceservice.api.";
    static final String EXC = "com.drabevan.deviceservice.api.exceptions.";
    static final int P_KEEPALIVE = 0, P_BATCH = 3, P_PING = 29, P_KV = 46, P_REQUEST = 63, P_JSON = 64, P_WELCOME = 66;

    // ------------------------------------------------------------------ state

    static class Project {
        int id; String name; String accessCode; String type; long startDate;
        final Map<Integer, Session> sessions = new LinkedHashMap<>();
    }

    static class Session {
        int id; int projectId; String name; boolean requiresPassword;
        final Map<Integer, Topic> topics = new LinkedHashMap<>();
        final Map<Integer, Poll> polls = new LinkedHashMap<>();
        Poll current() {
            for (Poll p : polls.values()) if (p.state != null) return p;
            return null;
        }
    }

    static class Topic {
        int id; int sessionId; String name; boolean active = true; boolean deleted;
        final List<Post> posts = new ArrayList<>();
    }

    static class Post {
        int id; int topicId; String userId; String text; boolean fromAdmin; boolean anonymous; String senderName; long sentTime;
        final Set<String> likers = new HashSet<>();
    }

    static class Poll {
        int id; int sessionId; String question; int maxNumSel;
        final Map<Integer, String> choices = new LinkedHashMap<>();
        String state;                                   // null = not running, else open / closed / results
        final Map<String, List<Integer>> answers = new LinkedHashMap<>();   // user -> chosen choice ids
    }

    /** One connected device. */
    class Client {
        final Socket socket;
        final DataOutputStream out;
        String deviceId;
        String userId;
        Project project;
        Integer activeSession;
        final Set<Integer> viewedSessions = new HashSet<>();
        final Set<Integer> topics = new HashSet<>();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(int packetId, byte[] payload) {
            try {
                out.writeShort(packetId);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                log("write to " + this + " failed: " + e);
            }
        }

        void sendJson(int type, String service, String category, JsonObject json) {
            try {
                byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(buf);
                d.writeInt(type);
                d.writeUTF(service);
                d.writeUTF(category);
                d.writeInt(body.length);
                d.write(body);
                send(P_JSON, buf.toByteArray());
                log("-> " + this + " " + (type == 0 ? "push" : "reply#" + type) + " " + shortName(category) + (VERBOSE ? " " + json : ""));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        void push(String category, JsonObject json) {
            sendJson(0, service(category), category, json);
        }

        String user() {
            return userId != null ? userId : deviceId;
        }

        @Override
        public String toString() {
            return "[" + (user() == null ? socket.getRemoteSocketAddress() : user()) + "]";
        }
    }

    final Map<Integer, Project> projects = new LinkedHashMap<>();
    final Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
    final List<Client> clients = new CopyOnWriteArrayList<>();
    int nextPostId = 1;
    int nextId = 9000;

    private ServerSocket serverSocket;
    private volatile boolean running;
    private PrintStream logStream = System.err;

    // ------------------------------------------------------------------ start / stop

    /** Starts the server on 127.0.0.1:port with the sample data; returns at once (daemon threads). */
    public static ReactorServer start(int port) throws IOException {
        ReactorServer server = new ReactorServer();
        server.loadSampleData();
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ReactorServer server = start(port);
        System.out.println("Reactor stand-in listening on 127.0.0.1:" + port + " - type 'help' for commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.print(server.command(line));
            System.out.flush();
        }
        // stdin closed (e.g. started in the background): keep serving
        while (server.running) {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    void listen(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        running = true;
        Thread acceptor = new Thread(this::acceptLoop, "reactor-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        log("listening on 127.0.0.1:" + port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) close(c);
    }

    public void setLog(PrintStream stream) {
        logStream = stream;
    }

    void log(String msg) {
        if (logStream != null) logStream.println("[reactor] " + msg);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(() -> serve(s), "reactor-conn-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) log("accept failed: " + e);
            }
        }
    }

    // ------------------------------------------------------------------ connection handling

    private void serve(Socket socket) {
        try {
            InputStream raw = socket.getInputStream();
            int first = raw.read();
            if (first < 0) {
                socket.close();
                return;
            }
            if ((byte) first != MAGIC[0]) {
                serveText(socket, (char) first);
                return;
            }
            byte[] rest = raw.readNBytes(MAGIC.length - 1);
            if (!Arrays.equals(rest, Arrays.copyOfRange(MAGIC, 1, MAGIC.length))) {
                log("bad handshake header from " + socket.getRemoteSocketAddress());
                socket.close();
                return;
            }
            Client client = new Client(socket);
            clients.add(client);
            client.send(P_WELCOME, new byte[0]);
            log("device connected from " + socket.getRemoteSocketAddress());
            DataInputStream in = new DataInputStream(raw);
            try {
                while (true) {
                    int packetId = in.readUnsignedShort();
                    int length = in.readInt();
                    byte[] payload = in.readNBytes(length);
                    if (payload.length < length) break;
                    handlePacket(client, packetId, payload);
                }
            } catch (IOException eof) {
                // connection closed by the device
            } finally {
                clients.remove(client);
                log("device " + client + " disconnected");
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
            log("connection error: " + e);
        }
    }

    private void serveText(Socket socket, char first) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        String line = first + (first == '\n' ? "" : in.readLine());
        while (line != null) {
            out.write(command(line).getBytes(StandardCharsets.UTF_8));
            out.flush();
            line = in.readLine();
        }
        socket.close();
    }

    private void handlePacket(Client client, int packetId, byte[] payload) throws IOException {
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(payload));
        switch (packetId) {
            case P_BATCH: {
                d.readUnsignedShort();                     // version
                int count = d.readUnsignedShort();
                for (int i = 0; i < count; i++) {
                    int childId = d.readUnsignedShort();
                    int childLength = d.readInt();
                    handlePacket(client, childId, d.readNBytes(childLength));
                }
                break;
            }
            case P_KV: {
                String key = d.readUTF();
                String value = d.readUTF();
                if ("reactor.device.id".equals(key)) {
                    client.deviceId = value;
                } else if ("packetfail".equals(key)) {
                    log("device " + client + " could not parse a packet: " + value);
                }
                break;
            }
            case P_PING:
                client.send(P_KEEPALIVE, new byte[0]);
                break;
            case P_KEEPALIVE:
                break;
            case P_REQUEST: {
                d.readUTF();                               // "api"
                d.readByte();
                d.readByte();
                d.readUTF();                               // "ServiceMessagePacket"
                d.readInt();                               // sequence
                d.readInt();                               // timeout
                int dataLength = d.readInt();
                DataInputStream body = new DataInputStream(new ByteArrayInputStream(d.readNBytes(dataLength)));
                int requestId = body.readInt();
                String service = body.readUTF();
                String category = body.readUTF();
                int jsonLength = body.readInt();
                String json = new String(body.readNBytes(jsonLength), StandardCharsets.UTF_8);
                JsonObject request = JsonParser.parseString(json).getAsJsonObject();
                log("<- " + client + " #" + requestId + " " + shortName(category) + " " + request);
                Reply reply;
                synchronized (this) {
                    reply = handleRequest(client, shortName(category), request);
                }
                client.sendJson(requestId, service, reply.category, reply.json);
                for (Runnable after : reply.after) after.run();
                break;
            }
            default:
                log("ignored packet " + packetId + " (" + payload.length + " bytes) from " + client);
        }
    }

    // ------------------------------------------------------------------ requests

    static class Reply {
        final String category;
        final JsonObject json;
        final List<Runnable> after = new ArrayList<>();
        Reply(String category, JsonObject json) {
            this.category = category;
            this.json = json;
        }
        Reply then(Runnable r) {
            after.add(r);
            return this;
        }
    }

    static Reply success() {
        return new Reply("com.drabevan.reactor.StatusSuccess", new JsonObject());
    }

    static Reply failure(String exception) {
        JsonObject o = new JsonObject();
        o.addProperty("exceptionName", exception.contains(".") ? exception : EXC + exception);
        return new Reply("com.drabevan.reactor.StatusFailure", o);
    }

    static Reply reply(String name, JsonObject json) {
        return new Reply(API + name, json);
    }

    Reply handleRequest(Client c, String name, JsonObject r) {
        switch (name) {
            case "DeviceConnectAction": return connect(c, r);
            case "DeviceLeaveProjectAction":
                c.project = null;
                c.activeSession = null;
                c.viewedSessions.clear();
                c.topics.clear();
                return success();
            default:
        }
        if (c.project == null) return failure("DeviceNotInProjectException");
        switch (name) {
            case "DeviceJoinSessionAction": {
                Session s = c.project.sessions.get(integer(r, "sessionId"));
                if (s == null) return failure("DeviceSessionNotFoundException");
                c.activeSession = s.id;
                JsonObject o = new JsonObject();
                o.add("sessionStatus", sessionStatus(s, c));
                return reply("DeviceSessionJoinStatus", o);
            }
            case "DeviceLeaveSessionAction": {
                c.activeSession = null;
                return reply("DeviceSessionLeaveStatus", new JsonObject());
            }
            case "DeviceViewSessionAction": {
                Session s = c.project.sessions.get(integer(r, "sessionId"));
                if (s == null) return failure("DeviceSessionNotFoundException");
                c.viewedSessions.add(s.id);
                JsonObject o = new JsonObject();
                o.add("topics", topicList(s));
                return reply("DeviceSessionViewStatus", o);
            }
            case "DeviceUnviewSessionAction": {
                c.viewedSessions.remove(integer(r, "sessionId"));
                return reply("DeviceSessionUnviewStatus", new JsonObject());
            }
            case "DeviceJoinDiscussionTopicAction": {
                Topic t = topic(c.project, integer(r, "topicId"));
                if (t == null || t.deleted) return failure("DeviceTopicNotFoundException");
                c.topics.add(t.id);
                JsonObject status = new JsonObject();
                status.add("messages", messageList(newest(t, null, 10)));
                status.add("likes", likeList(t, c.user()));
                JsonObject o = new JsonObject();
                o.add("topicStatus", status);
                return reply("DeviceDiscussionTopicJoinStatus", o);
            }
            case "DeviceLeaveDiscussionTopicAction": {
                c.topics.remove(integer(r, "topicId"));
                return reply("DeviceDiscussionTopicLeaveStatus", new JsonObject());
            }
            case "DeviceDiscussionMessagePostAction": {
                Topic t = topic(c.project, integer(r, "topicId"));
                if (t == null || t.deleted) return failure("DeviceTopicNotFoundException");
                if (!t.active) return failure("AttendeeTopicInactiveException");
                boolean anonymous = bool(r, "anonymous");
                Post p = addPost(t, c.user(), string(r, "message"), false, anonymous, anonymous ? null : displayName(c.user()));
                return success().then(() -> pushToTopic(t, API + "DeviceDiscussionMessageList", messageList(List.of(p))));
            }
            case "DeviceDiscussionMessageLikeAction": {
                Topic t = topic(c.project, integer(r, "topicId"));
                Post p = t == null ? null : post(t, integer(r, "messageId"));
                if (p == null) return failure("DeviceMessageNotFoundException");
                boolean liked = bool(r, "liked");
                if (liked) p.likers.add(c.user()); else p.likers.remove(c.user());
                JsonObject like = new JsonObject();
                like.addProperty("messageId", p.id);
                like.addProperty("liked", liked);
                JsonArray likes = new JsonArray();
                likes.add(like);
                JsonObject o = new JsonObject();
                o.addProperty("topicId", t.id);
                o.add("likes", likes);
                JsonObject count = new JsonObject();
                count.addProperty("topicId", t.id);
                count.addProperty("messageId", p.id);
                count.addProperty("likeCount", p.likers.size());
                return reply("DeviceDiscussionMessageLikeList", o)
                        .then(() -> pushToTopic(t, API + "DeviceDiscussionMessageLikeCount", count));
            }
            case "DeviceDiscussionMessagesRequest": {
                Topic t = topic(c.project, integer(r, "topicId"));
                if (t == null) return failure("DeviceTopicNotFoundException");
                Integer number = integer(r, "numberOfMessages");
                return reply("DeviceDiscussionMessageList", messageList(newest(t, integer(r, "cutOffId"), number == null ? 10 : number)));
            }
            case "DeviceVotePollAnswer": {
                Poll p = poll(c.project, integer(r, "pollId"));
                if (p == null || !"open".equals(p.state)) return failure("DevicePollNotOpenException");
                List<Integer> choices = new ArrayList<>();
                for (JsonElement e : r.getAsJsonArray("choices")) {
                    if (p.choices.containsKey(e.getAsInt())) choices.add(e.getAsInt());
                }
                if (choices.isEmpty() || choices.size() > Math.max(1, p.maxNumSel)) return failure("DeviceInvalidPollAnswerException");
                p.answers.put(c.user(), choices);
                log("poll " + p.id + ": " + c.user() + " answered " + choices + " (" + p.answers.size() + " answers)");
                return reply("DevicePollAnswerStatus", answerStatus(p, c.user())).then(() -> pushAnswerStatus(p, c.user()));
            }
            case "DeviceClearPollAnswer": {
                Poll p = poll(c.project, integer(r, "pollId"));
                if (p == null || !"open".equals(p.state)) return failure("DevicePollNotOpenException");
                p.answers.remove(c.user());
                log("poll " + p.id + ": " + c.user() + " cleared the answer (" + p.answers.size() + " answers)");
                return reply("DevicePollAnswerStatus", answerStatus(p, c.user())).then(() -> pushAnswerStatus(p, c.user()));
            }
            case "DeviceSaveUserProfileAction": {
                JsonObject profile = r.has("profile") ? r.getAsJsonObject("profile") : new JsonObject();
                Map<String, String> props = new LinkedHashMap<>();
                if (profile.has("properties")) {
                    for (Map.Entry<String, JsonElement> e : profile.getAsJsonObject("properties").entrySet()) {
                        if (!e.getValue().isJsonNull()) props.put(e.getKey(), e.getValue().getAsString());
                    }
                }
                profiles.put(c.user(), props);
                JsonObject saved = userProfile(c.user());
                JsonObject update = new JsonObject();
                update.add("profile", saved);
                Project project = c.project;
                return reply("DeviceUserProfile", saved).then(() -> {
                    for (Client other : clients) {
                        if (other != c && other.project == project) other.push(API + "DeviceUserProfileUpdate", update);
                    }
                });
            }
            default:
                log("unknown request " + name);
                return failure("UnknownRequestException");
        }
    }

    private Reply connect(Client c, JsonObject r) {
        String code = string(r, "accessCode");
        Project project = null;
        for (Project p : projects.values()) {
            if (String.valueOf(p.id).equals(code) || p.accessCode.equals(code)) project = p;
        }
        if (project == null) return failure("DeviceProjectNotFoundException");
        String thirdParty = string(r, "thirdPartyUserId");
        c.userId = thirdParty != null && !thirdParty.isEmpty() ? thirdParty : c.deviceId;
        c.project = project;
        c.activeSession = null;
        c.viewedSessions.clear();
        c.topics.clear();
        JsonObject o = new JsonObject();
        o.add("project", projectJson(project));
        o.add("profile", userProfile(c.user()));
        JsonObject sessions = new JsonObject();
        sessions.addProperty("projectId", project.id);
        JsonArray list = new JsonArray();
        for (Session s : project.sessions.values()) list.add(sessionJson(s));
        sessions.add("sessions", list);
        o.add("sessions", sessions);
        log("device " + c + " joined project " + project.id);
        return reply("DeviceMultiSessionProjectJoinStatus", o);
    }

    // ------------------------------------------------------------------ JSON shapes

    JsonObject projectJson(Project p) {
        JsonObject o = new JsonObject();
        o.addProperty("projectId", p.id);
        o.addProperty("projectName", p.name);
        o.addProperty("accessCode", p.accessCode);
        o.addProperty("projectType", p.type);
        o.addProperty("startDate", p.startDate);
        return o;
    }

    JsonObject userProfile(String user) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", user);
        JsonObject props = new JsonObject();
        Map<String, String> stored = profiles.get(user);
        if (stored != null) stored.forEach(props::addProperty);
        o.add("properties", props);
        return o;
    }

    static JsonObject sessionJson(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", s.id);
        o.addProperty("projectId", s.projectId);
        o.addProperty("sessionName", s.name);
        o.addProperty("requiresPassword", s.requiresPassword);
        return o;
    }

    static JsonObject topicList(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", s.id);
        JsonArray topics = new JsonArray();
        for (Topic t : s.topics.values()) {
            JsonObject j = new JsonObject();
            j.addProperty("topicId", t.id);
            j.addProperty("sessionId", t.sessionId);
            j.addProperty("topicName", t.name);
            j.addProperty("active", t.active);
            j.addProperty("deleted", t.deleted);
            topics.add(j);
        }
        o.add("topics", topics);
        return o;
    }

    static JsonObject messageJson(Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", p.id);
        o.addProperty("topicId", p.topicId);
        o.addProperty("userId", p.userId);
        o.addProperty("text", p.text);
        o.addProperty("likesCount", p.likers.size());
        o.addProperty("fromAdmin", p.fromAdmin);
        o.addProperty("anonymous", p.anonymous);
        if (p.senderName != null) o.addProperty("senderName", p.senderName);
        o.addProperty("sentTime", p.sentTime);
        return o;
    }

    static JsonObject messageList(List<Post> posts) {
        JsonArray messages = new JsonArray();
        for (Post p : posts) messages.add(messageJson(p));
        JsonObject o = new JsonObject();
        o.add("messages", messages);
        return o;
    }

    static JsonObject likeList(Topic t, String user) {
        JsonArray likes = new JsonArray();
        for (Post p : t.posts) {
            if (p.likers.contains(user)) {
                JsonObject like = new JsonObject();
                like.addProperty("messageId", p.id);
                like.addProperty("liked", true);
                likes.add(like);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("topicId", t.id);
        o.add("likes", likes);
        return o;
    }

    JsonObject sessionStatus(Session s, Client c) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", s.id);
        Poll current = s.current();
        o.add("pollState", pollState(current));
        if (current != null) o.add("pollAnswerStatus", answerStatus(current, c.user()));
        return o;
    }

    static JsonObject pollState(Poll p) {
        JsonObject o = new JsonObject();
        if (p != null && p.state != null) o.add("currentPoll", pollInformation(p));
        return o;
    }

    static JsonObject pollInformation(Poll p) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", p.sessionId);
        o.addProperty("pollId", p.id);
        o.addProperty("pollState", p.state);
        JsonObject q = new JsonObject();
        q.addProperty("id", p.id);
        q.addProperty("sessionId", p.sessionId);
        q.addProperty("text", p.question);
        q.addProperty("maxNumSel", p.maxNumSel);
        JsonArray choices = new JsonArray();
        p.choices.forEach((id, text) -> {
            JsonObject ch = new JsonObject();
            ch.addProperty("id", id);
            ch.addProperty("text", text);
            choices.add(ch);
        });
        q.add("choices", choices);
        o.add("question", q);
        if ("results".equals(p.state)) o.add("pollResult", pollResult(p));
        return o;
    }

    static JsonObject pollResult(Poll p) {
        Map<Integer, Integer> counts = voteCounts(p);
        int total = 0;
        for (int n : counts.values()) total += n;
        JsonArray choices = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            double percentage = total == 0 ? 0.0 : Math.round(1000.0 * e.getValue() / total) / 10.0;
            JsonObject ch = new JsonObject();
            ch.addProperty("choiceId", e.getKey());
            ch.addProperty("voteCount", e.getValue());
            ch.addProperty("votePercentage", percentage);         // written as a decimal (e.g. 50.0): the client needs a double
            ch.addProperty("votePercentageText", String.format(Locale.US, "%.1f%%", percentage));
            ch.addProperty("formattedVoteResult", String.format(Locale.US, "%.0f%%", percentage));   // shown beside the bar
            choices.add(ch);
        }
        JsonObject o = new JsonObject();
        o.addProperty("pollId", p.id);
        o.add("choices", choices);
        return o;
    }

    static Map<Integer, Integer> voteCounts(Poll p) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Integer id : p.choices.keySet()) counts.put(id, 0);
        for (List<Integer> answer : p.answers.values()) {
            for (Integer id : answer) counts.merge(id, 1, Integer::sum);
        }
        return counts;
    }

    static JsonObject answerStatus(Poll p, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", p.sessionId);
        o.addProperty("pollId", p.id);
        List<Integer> answer = p.answers.get(user);
        o.addProperty("hasAnswered", answer != null);
        if (answer != null) {
            JsonObject a = new JsonObject();
            a.addProperty("sessionId", p.sessionId);
            a.addProperty("pollId", p.id);
            JsonArray choices = new JsonArray();
            answer.forEach(choices::add);
            a.add("choices", choices);
            o.add("pollAnswer", a);
        }
        return o;
    }

    // ------------------------------------------------------------------ model helpers

    static Topic topic(Project project, Integer topicId) {
        if (topicId == null) return null;
        for (Session s : project.sessions.values()) {
            Topic t = s.topics.get(topicId);
            if (t != null) return t;
        }
        return null;
    }

    Topic topic(Integer topicId) {
        for (Project p : projects.values()) {
            Topic t = topic(p, topicId);
            if (t != null) return t;
        }
        return null;
    }

    static Post post(Topic t, Integer messageId) {
        for (Post p : t.posts) if (messageId != null && p.id == messageId) return p;
        return null;
    }

    static Poll poll(Project project, Integer pollId) {
        if (pollId == null) return null;
        for (Session s : project.sessions.values()) {
            Poll p = s.polls.get(pollId);
            if (p != null) return p;
        }
        return null;
    }

    Poll poll(Integer pollId) {
        for (Project p : projects.values()) {
            Poll poll = poll(p, pollId);
            if (poll != null) return poll;
        }
        return null;
    }

    Session session(int sessionId) {
        for (Project p : projects.values()) {
            Session s = p.sessions.get(sessionId);
            if (s != null) return s;
        }
        return null;
    }

    /** The newest posts of the topic older than cutOffId (all when null), newest first. */
    static List<Post> newest(Topic t, Integer cutOffId, int count) {
        List<Post> result = new ArrayList<>();
        for (int i = t.posts.size() - 1; i >= 0 && result.size() < count; i--) {
            Post p = t.posts.get(i);
            if (cutOffId == null || p.id < cutOffId) result.add(p);
        }
        return result;
    }

    Post addPost(Topic t, String userId, String text, boolean fromAdmin, boolean anonymous, String senderName) {
        Post p = new Post();
        p.id = nextPostId++;
        p.topicId = t.id;
        p.userId = userId;
        p.text = text;
        p.fromAdmin = fromAdmin;
        p.anonymous = anonymous;
        p.senderName = senderName;
        p.sentTime = System.currentTimeMillis();
        t.posts.add(p);
        return p;
    }

    String displayName(String user) {
        Map<String, String> props = profiles.get(user);
        if (props == null) return null;
        String first = props.getOrDefault("first_name", "");
        String last = props.getOrDefault("last_name", "");
        String name = (first + " " + last).trim();
        return name.isEmpty() ? null : name;
    }

    void pushToTopic(Topic t, String category, JsonObject json) {
        for (Client c : clients) {
            if (c.topics.contains(t.id)) c.push(category, json);
        }
    }

    /** The user's devices in the poll's session learn the user's answer (the poll screen shows it). */
    void pushAnswerStatus(Poll p, String user) {
        JsonObject status = answerStatus(p, user);
        for (Client c : clients) {
            if (user.equals(c.user()) && c.activeSession != null && c.activeSession == p.sessionId) {
                c.push(API + "DevicePollAnswerStatus", status);
            }
        }
    }

    void pushPollState(Poll p) {
        JsonObject state = pollState(p.state == null ? null : p);
        for (Client c : clients) {
            if (c.activeSession != null && c.activeSession == p.sessionId) c.push(API + "DeviceSessionPollState", state);
        }
    }

    void close(Client c) {
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    static String shortName(String category) {
        return category.substring(category.lastIndexOf('.') + 1);
    }

    static String service(String category) {
        String n = shortName(category);
        if (n.contains("Poll")) return "votingservice-1_0";
        if (n.contains("Discussion")) return "discussionservice-1_0";
        return "meetingservice-1_0";
    }

    static Integer integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    // ------------------------------------------------------------------ operator commands

    static final String HELP =
            "commands:\n"
          + "  status                          projects, sessions, topics, polls and connected devices\n"
          + "  poll open <pollId>              open a poll (the session's other polls stop)\n"
          + "  poll close <pollId>             close voting (screen greys out)\n"
          + "  poll results <pollId>           publish the results to the devices\n"
          + "  poll end <pollId>               take the poll off the devices (no poll)\n"
          + "  poll add <sessionId> <maxSel> <question>|<choice>|<choice>...   add a poll\n"
          + "  results <pollId>                print the vote counts here\n"
          + "  post <topicId> <text>           post to a board as the moderator\n"
          + "  topic add <sessionId> <name>    add a discussion board to a session\n"
          + "  topic close|open <topicId>      stop / allow posting on a board\n"
          + "  drop                            close every device connection\n";

    /** Runs one operator command and returns its output (ends with a newline). */
    public synchronized String command(String line) {
        String[] w = line.trim().split("\\s+", 3);
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "":
                    return "";
                case "help":
                    return HELP;
                case "status":
                    return status();
                case "results": {
                    Poll p = poll(Integer.valueOf(w[1]));
                    if (p == null) return "no poll " + w[1] + "\n";
                    return results(p);
                }
                case "poll":
                    return pollCommand(line.trim().split("\\s+", 4));
                case "post": {
                    Topic t = topic(Integer.valueOf(w[1]));
                    if (t == null) return "no topic " + w[1] + "\n";
                    Post p = addPost(t, "moderator", w.length > 2 ? w[2] : "", true, false, "Moderator");
                    pushToTopic(t, API + "DeviceDiscussionMessageList", messageList(List.of(p)));
                    return "posted message " + p.id + " to topic " + t.id + "\n";
                }
                case "topic":
                    return topicCommand(line.trim().split("\\s+", 4));
                case "drop": {
                    int n = clients.size();
                    for (Client c : clients) close(c);
                    return "closed " + n + " device connection(s)\n";
                }
                default:
                    return "unknown command '" + w[0] + "'\n" + HELP;
            }
        } catch (RuntimeException e) {
            return "error: " + e + "\n" + HELP;
        }
    }

    private String pollCommand(String[] w) {
        String action = w[1].toLowerCase(Locale.ROOT);
        if ("add".equals(action)) {
            Session s = session(Integer.parseInt(w[2]));
            if (s == null) return "no session " + w[2] + "\n";
            String[] rest = w[3].split("\\s+", 2);
            String[] parts = rest[1].split("\\|");
            Poll p = new Poll();
            p.id = nextId++;
            p.sessionId = s.id;
            p.maxNumSel = Integer.parseInt(rest[0]);
            p.question = parts[0].trim();
            for (int i = 1; i < parts.length; i++) p.choices.put(nextId++, parts[i].trim());
            s.polls.put(p.id, p);
            return "added poll " + p.id + " to session " + s.id + "\n";
        }
        Poll p = poll(Integer.valueOf(w[2]));
        if (p == null) return "no poll " + w[2] + "\n";
        switch (action) {
            case "open":
                for (Poll other : session(p.sessionId).polls.values()) {
                    if (other != p && other.state != null) other.state = null;
                }
                p.state = "open";
                break;
            case "close":
                p.state = "closed";
                break;
            case "results":
                p.state = "results";
                break;
            case "end":
                p.state = null;
                break;
            default:
                return "unknown poll action '" + action + "'\n" + HELP;
        }
        pushPollState(p);
        return "poll " + p.id + " is now " + (p.state == null ? "off" : p.state) + "\n" + results(p);
    }

    private String topicCommand(String[] w) {
        String action = w[1].toLowerCase(Locale.ROOT);
        if ("add".equals(action)) {
            Session s = session(Integer.parseInt(w[2]));
            if (s == null) return "no session " + w[2] + "\n";
            Topic t = new Topic();
            t.id = nextId++;
            t.sessionId = s.id;
            t.name = w.length > 3 ? w[3] : "Discussion";
            s.topics.put(t.id, t);
            pushTopicList(s);
            return "added topic " + t.id + " to session " + s.id + "\n";
        }
        Topic t = topic(Integer.valueOf(w[2]));
        if (t == null) return "no topic " + w[2] + "\n";
        t.active = !"close".equals(action);
        pushTopicList(session(t.sessionId));
        return "topic " + t.id + (t.active ? " is open" : " is closed") + "\n";
    }

    private void pushTopicList(Session s) {
        JsonObject list = topicList(s);
        for (Client c : clients) {
            if (c.viewedSessions.contains(s.id)) c.push(API + "DeviceDiscussionTopicList", list);
        }
    }

    private String results(Poll p) {
        StringBuilder b = new StringBuilder();
        b.append("poll ").append(p.id).append(" (").append(p.state == null ? "off" : p.state).append("): ").append(p.question).append('\n');
        Map<Integer, Integer> counts = voteCounts(p);
        for (Map.Entry<Integer, String> e : p.choices.entrySet()) {
            b.append("  ").append(e.getKey()).append(" ").append(e.getValue()).append(": ").append(counts.get(e.getKey())).append('\n');
        }
        b.append("  answers: ").append(p.answers.size()).append('\n');
        return b.toString();
    }

    private String status() {
        StringBuilder b = new StringBuilder();
        for (Project p : projects.values()) {
            b.append("project ").append(p.id).append(" '").append(p.name).append("' (code ").append(p.accessCode).append(")\n");
            for (Session s : p.sessions.values()) {
                b.append("  session ").append(s.id).append(" '").append(s.name).append("'\n");
                for (Topic t : s.topics.values()) {
                    b.append("    topic ").append(t.id).append(" '").append(t.name).append("' ").append(t.posts.size())
                            .append(" posts").append(t.active ? "" : " (closed)").append('\n');
                }
                for (Poll poll : s.polls.values()) {
                    b.append("    poll ").append(poll.id).append(" [").append(poll.state == null ? "off" : poll.state).append("] ")
                            .append(poll.question).append(" - ").append(poll.answers.size()).append(" answers\n");
                }
            }
        }
        b.append("devices: ").append(clients.size()).append('\n');
        for (Client c : clients) {
            b.append("  ").append(c).append(" project=").append(c.project == null ? "-" : c.project.id)
                    .append(" session=").append(c.activeSession == null ? "-" : c.activeSession)
                    .append(" topics=").append(c.topics).append('\n');
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ sample data

    /** A small conference: project 4242 with the sessions the app's LiveInsights rows point at
     *  (db/conference/data_liveinsights.sql: ev-keynote -> 101, ev-workshop -> 102, ev-panel -> 103). */
    void loadSampleData() {
        long now = System.currentTimeMillis();
        Project p = new Project();
        p.id = 4242;
        p.name = "DevCon 2026 Live";
        p.accessCode = "4242";
        p.type = "thirdParty";
        p.startDate = now - 3600_000L;
        projects.put(p.id, p);

        Session keynote = session(p, 101, "Keynote: The Future of Event Apps");
        Session workshop = session(p, 102, "UX Research Workshop");
        Session panel = session(p, 103, "Panel: Serverless in Production");

        Topic questions = topic(keynote, 1001, "Questions for the speaker");
        Topic feedback = topic(keynote, 1002, "Feedback");
        Topic workshopChat = topic(workshop, 1003, "Workshop chat");
        topic(panel, 1004, "Ask the panel");

        String[] keynoteQuestions = {
                "Will the slides be shared after the talk?",
                "How do you measure attendee engagement?",
                "Which features matter most for first-time attendees?",
                "Can you say more about the offline mode?",
                "How do you handle time zones for hybrid events?",
                "What was the hardest part of the migration?",
                "Do you see badges being replaced by phones?",
                "Is the recording going to be available?",
                "How big is the team behind the app?",
                "What is the roadmap for accessibility?",
                "Any tips for small conferences on a budget?",
                "How are the live polls used by the organisers afterwards?"
        };
        String[][] people = {{"att-001", "Maria Lopez"}, {"att-002", "Tom Becker"}, {"att-003", "Aisha Khan"}, {"att-004", "Jonas Berg"}};
        for (int i = 0; i < keynoteQuestions.length; i++) {
            String[] who = people[i % people.length];
            Post post = addPost(questions, who[0], keynoteQuestions[i], false, i % 5 == 4, i % 5 == 4 ? null : who[1]);
            post.sentTime = now - (keynoteQuestions.length - i) * 120_000L;
            for (int l = 0; l < i % 3; l++) post.likers.add(people[(i + l + 1) % people.length][0]);
        }
        addPost(feedback, "att-002", "Great energy in the room this morning!", false, false, "Tom Becker").sentTime = now - 600_000L;
        addPost(feedback, "moderator", "Thanks everyone - the session survey opens after the keynote.", true, false, "Moderator").sentTime = now - 300_000L;
        addPost(workshopChat, "att-003", "Do we get the interview templates after the workshop?", false, false, "Aisha Khan").sentTime = now - 900_000L;
        for (String[] who : people) profiles.put(who[0], Map.of("first_name", who[1].split(" ")[0], "last_name", who[1].split(" ")[1]));

        poll(keynote, 501, 1, "How did you hear about this conference?", "Colleague or friend", "Social media", "Newsletter", "Previous edition");
        poll(keynote, 502, 2, "Which tracks will you follow today? (pick up to 2)", "Mobile", "Cloud", "Design", "Data");
        poll(workshop, 503, 1, "How often do you talk to your users?", "Every week", "Every month", "A few times a year", "Rarely");
        poll(panel, 504, 1, "Do you run serverless functions in production?", "Yes", "Trying it out", "No");
    }

    private static Session session(Project p, int id, String name) {
        Session s = new Session();
        s.id = id;
        s.projectId = p.id;
        s.name = name;
        p.sessions.put(id, s);
        return s;
    }

    private static Topic topic(Session s, int id, String name) {
        Topic t = new Topic();
        t.id = id;
        t.sessionId = s.id;
        t.name = name;
        s.topics.put(id, t);
        return t;
    }

    private static Poll poll(Session s, int id, int maxNumSel, String question, String... choices) {
        Poll p = new Poll();
        p.id = id;
        p.sessionId = s.id;
        p.maxNumSel = maxNumSel;
        p.question = question;
        for (int i = 0; i < choices.length; i++) p.choices.put(id * 10 + i + 1, choices[i]);
        s.polls.put(id, p);
        return p;
    }
}
