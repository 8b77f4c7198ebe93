/*
 * Loads the named JSON files of dataDir into memory, hashes each update APK with MD5 and reads the
 * AES key and iv from the app's XML config found three folders above dataDir, then serves all of
 * it on 127.0.0.1. An HTTP request goes first to LicApi if it claims the path, then to the ad,
 * version and update routes, and last to files inside data/public; any exception becomes a 500
 * carrying its text. The push server and a UDP receiver run on daemon threads. Ad logs, datagrams
 * and push frames gather in thread-safe lists, and the getters hand out copies. getPushPort and
 * getUdpPort need start to have run first.
 */
package stubs.server;

import com.gartera.util.AesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

/**
 * STAND-IN for the app's servers, for tests and local runs only (never shipped): the API server
 * (/v3/common, /v3/hwlive, /v3/hwvod, encrypted as the client's LicRequest does), the ad service
 * (ad2List, ad2Log), the update servers (update check, /update/info.htm, /<appId>/update.json and
 * the APK files), the push server (TCP) and the UDP report collector. It binds 127.0.0.1 only and
 * reads its data from the JSON files of stubs/server/data. Sign-in is plain; billing stays unpaid
 * unless a test calls grantPackage/grantBalance/addValidCard on this object.
 * Start: new StubServer(new File("stubs/server/data")).start(), or main(dataDir).
 */
public class StubServer {
    public static final int HTTP_PORT = 18080;
    public static final int PUSH_PORT = 9990;
    public static final int UDP_PORT = 18082;
    private static final Pattern UPDATE_JSON = Pattern.compile("/(\\d+)/update\\.json");

    private final File publicDir;
    private final Map<String, JsonObject> data = new HashMap<>();
    private final Map<String, String> md5s = new HashMap<>();
    private final List<JsonObject> adLogs = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final int udpPort;
    private final Http http;
    private final PushServer push;
    private final LicApi api;
    private final String appKey;
    private final String appIv;
    private DatagramSocket udp;

    public StubServer(File dataDir) throws IOException {
        this(dataDir, HTTP_PORT, PUSH_PORT, UDP_PORT);
    }

    public StubServer(File dataDir, int httpPort, int pushPort, int udpPort) throws IOException {
        this.publicDir = new File(dataDir, "public").getCanonicalFile();
        for (String name : new String[]{"server", "area-codes", "agents", "packages", "notices", "ads", "live", "vod", "updates"}) {
            data.put(name, readJson(new File(dataDir, name + ".json")));
        }
        // The AES key and iv text of AesUtils mode 2 and update.json: the app's own setting.
        File root = dataDir.getAbsoluteFile().getParentFile().getParentFile().getParentFile();
        String config = new String(Files.readAllBytes(new File(root, data.get("server").get("aesConfig").getAsString()).toPath()),
                StandardCharsets.UTF_8);
        appKey = resString(config, "aes_app_key");
        appIv = resString(config, "aes_app_iv");
        for (JsonElement e : data.get("updates").getAsJsonArray("apps")) {
            String apk = e.getAsJsonObject().get("apk").getAsString();
            md5s.put(apk, md5(new File(publicDir, apk)));
        }
        this.udpPort = udpPort;
        http = new Http(httpPort);
        push = new PushServer(pushPort, data.get("server").get("keepaliveMs").getAsLong());
        api = new LicApi(data, appKey, appIv);
    }

    public StubServer start() throws IOException {
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        push.start();
        udp = new DatagramSocket(udpPort, InetAddress.getByName("127.0.0.1"));
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[65536];
                while (!udp.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        udp.receive(packet);
                        reports.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "stub-udp");
        receiver.setDaemon(true);
        receiver.start();
        return this;
    }

    public void stop() {
        http.stop();
        push.stop();
        if (udp != null) {
            udp.close();
        }
    }

    public int getHttpPort() {
        return http.getListeningPort();
    }

    public int getPushPort() {
        return push.getPort();
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    // ---------------------------------------------------------------- test-only calls (no HTTP path)

    /** Grants package packageId (packages.json) to an account for some days; false if either is unknown. */
    public boolean grantPackage(String account, int packageId, int days) {
        return api.grantPackage(account, packageId, days);
    }

    /** Locks an account: its login then answers 422 (contact the agent); false if the account is unknown. */
    public boolean lockAccount(String account) {
        return api.lockAccount(account);
    }

    /** Adds to an account's balance; false if the account is unknown. */
    public boolean grantBalance(String account, float amount) {
        return api.grantBalance(account, amount);
    }

    /** Registers a card that addPackage/cardQrCode accept once, granting packageId for some days. */
    public void addValidCard(String cardPassword, int packageId, int days) {
        api.addCard(cardPassword, packageId, days);
    }

    /** Sends a push message (a JSON object) to every connected client; returns how many got it. */
    public int sendPush(String json) {
        return push.send(json);
    }

    public int getPushClientCount() {
        return push.clientCount();
    }

    /** Frames the push clients sent, as "type:body". */
    public List<String> getPushReceived() {
        return new ArrayList<>(push.received());
    }

    /** The verification code last sent to a phone (the SMS the server would send). */
    public String getSentCode(String phone) {
        return api.sentCode(phone);
    }

    public List<JsonObject> getAdLogs() {
        return new ArrayList<>(adLogs);
    }

    /** The UDP datagrams received, as UTF-8 text. */
    public List<String> getReports() {
        return new ArrayList<>(reports);
    }

    // ---------------------------------------------------------------- HTTP

    private final class Http extends NanoHTTPD {
        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                return route(session);
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
            }
        }
    }

    private NanoHTTPD.Response route(NanoHTTPD.IHTTPSession session) throws Exception {
        String path = session.getUri().replaceAll("/+", "/");
        String host = session.getHeaders().get("host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getHttpPort());
        String body = readBody(session);
        if (api.handles(path)) {
            return json(api.call(path, body, base));
        }
        JsonObject updates = data.get("updates");
        Matcher update = UPDATE_JSON.matcher(path);
        switch (path) {
            case "/v3/common/ad2List":
                return json(adList(JsonParser.parseString(body).getAsJsonObject()));
            case "/v3/common/ad2Log":
                adLogs.add(JsonParser.parseString(body).getAsJsonObject());
                return json("{\"Code\":0}");
            case "/ver.html":
                JsonObject server = data.get("server");
                JsonObject ver = new JsonObject();
                ver.add("name", server.get("name"));
                ver.add("version", server.get("version"));
                ver.addProperty("time", System.currentTimeMillis() / 1000);
                return json(ver.toString());
            case "/update/info.htm":
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", "OK");
            default:
                break;
        }
        if (path.equals(updates.get("api").getAsString())) {
            return updateCheck(session, body, base);
        }
        if (update.matches()) {
            JsonObject app = app("appId", update.group(1));
            if (app == null) {
                return notFound();
            }
            JsonObject bean = new JsonObject();
            bean.add("packageName", app.get("packageName"));
            bean.add("version", app.get("versionCode"));
            bean.add("versionName", app.get("versionName"));
            bean.add("tip", app.get("tip"));
            bean.addProperty("path", base + "/" + app.get("apk").getAsString());
            bean.addProperty("md5", md5s.get(app.get("apk").getAsString()));
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain",
                    AesUtils.encryptPayload(bean.toString(), appKey, appIv));
        }
        File file = new File(publicDir, path).getCanonicalFile();
        if (file.isFile() && file.getPath().startsWith(publicDir.getPath() + File.separator)) {
            String mime = path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : path.endsWith(".html") ? "text/html; charset=utf-8"
                    : "application/octet-stream";
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime, new FileInputStream(file), file.length());
        }
        return notFound();
    }

    /** Ads of the asked type: {"Code":0, "Data":{"version": newest ad version, "list":[Ad2]}}. */
    private String adList(JsonObject param) {
        int type = param.has("type") ? param.get("type").getAsInt() : 0;
        JsonArray list = new JsonArray();
        long version = 0;
        for (JsonElement e : data.get("ads").getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("type").getAsInt() == type) {
                list.add(ad);
                version = Math.max(version, ad.get("version").getAsLong());
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("version", version);
        d.add("list", list);
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", 0);
        reply.add("Data", d);
        return reply.toString();
    }

    /** App info in (query or JSON body: packageName, versionCode); AppVInfo out, or 204 when current. */
    private NanoHTTPD.Response updateCheck(NanoHTTPD.IHTTPSession session, String body, String base) {
        Map<String, String> in = new HashMap<>(session.getParms());
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                in.put(e.getKey(), e.getValue().getAsString());
            }
        }
        JsonObject app = in.containsKey("packageName") ? app("packageName", in.get("packageName"))
                : data.get("updates").getAsJsonArray("apps").get(0).getAsJsonObject();
        int current;
        try {
            current = Integer.parseInt(in.get("versionCode"));
        } catch (NumberFormatException e) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", "versionCode");
        }
        if (app == null || app.get("versionCode").getAsInt() <= current) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NO_CONTENT, "text/plain", "");
        }
        JsonObject info = new JsonObject();
        info.add("versionCode", app.get("versionCode"));
        info.add("versionName", app.get("versionName"));
        info.addProperty("download", base + "/" + app.get("apk").getAsString());
        info.addProperty("md5", md5s.get(app.get("apk").getAsString()));
        return json(info.toString());
    }

    private JsonObject app(String key, String value) {
        for (JsonElement e : data.get("updates").getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String readBody(NanoHTTPD.IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        if (length == null) {
            return "";
        }
        byte[] body = new byte[Integer.parseInt(length.trim())];
        new DataInputStream(session.getInputStream()).readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }

    private static NanoHTTPD.Response json(String text) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", text);
    }

    private static NanoHTTPD.Response notFound() {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    private static JsonObject readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String resString(String xml, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException("no string " + name + " in the app's config");
        }
        return m.group(1);
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Runs the server until killed: main([dataDir]), dataDir defaulting to stubs/server/data. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File(args.length > 0 ? args[0] : "stubs/server/data")).start();
        System.out.println("stub server on 127.0.0.1: HTTP " + server.getHttpPort() + ", push " + server.getPushPort()
                + ", UDP " + server.getUdpPort());
        Thread.currentThread().join();
    }
}
