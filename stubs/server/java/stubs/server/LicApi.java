package stubs.server;

import com.gartera.util.AesUtils;
import com.gartera.util.ErrorCodes;
import com.gartera.util.PPCoreUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ipmacro.ppcore.Lic;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The encrypted ("LIC") API of the stub server: the envelope codec per path and the account, live
 * and VOD handlers, with accounts, sessions, codes, favourites and history kept in memory.
 */
class LicApi {
    static final int OK = 0;
    static final int UNCHANGED = 204;
    static final int BAD_REQUEST = 400;
    static final int WRONG_LOGIN = 401;
    static final int UNPAID = 402;
    static final int DENIED = 403;
    static final int NOT_FOUND = 404;
    static final int EXISTS = 409;
    static final int LOCKED = 422;
    private static final int PAGE_SIZE = 30;

    /** How a path is encoded: Lic variant (app, pri, syn), mode (0 Lic, 1 user AES, 2 app AES), uri key. */
    private static final class Route {
        final String variant;
        final int mode;
        final String key;

        Route(String variant, int mode, String key) {
            this.variant = variant;
            this.mode = mode;
            this.key = key;
        }
    }

    static final class Grant {
        final int packageId;
        final long start;
        long end;

        Grant(int packageId, long start, long end) {
            this.packageId = packageId;
            this.start = start;
            this.end = end;
        }
    }

    static final class Account {
        String account;
        String areaCode;
        String password;
        String phone;
        String lockPassword;
        String agent;
        String userId;
        String aesKey;
        String aesIv;
        String loginAreaCode; // of the last login with the right password, which keys the client's mode 1
        float balance;
        boolean locked;
        final List<Grant> grants = new ArrayList<>();
        final Set<Integer> liveFavourites = new LinkedHashSet<>();
        final LinkedList<Integer> liveHistory = new LinkedList<>();
        final LinkedHashMap<Integer, Long> vodFavourites = new LinkedHashMap<>();
        final LinkedHashMap<Integer, long[]> vodHistory = new LinkedHashMap<>(); // {viewTime, sort, addTime}
    }

    /** One login: the Pri identity (userKey) and the area code and password the client keys mode 1 with. */
    private static final class Session {
        Account account;
        String areaCode;
        String password;
    }

    private static final class Reply {
        final int code;
        final String text;

        Reply(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> packageTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, long[]> cards = new HashMap<>(); // {packageId, days, used}
    private final SecureRandom random = new SecureRandom();
    private final JsonObject server;
    private final JsonObject areaCodes;
    private final JsonObject agents;
    private final JsonObject packages;
    private final JsonObject notices;
    private final JsonObject live;
    private final JsonObject vod;
    private final String appKey;
    private final String appIv;

    LicApi(Map<String, JsonObject> data, String appKey, String appIv) {
        server = data.get("server");
        areaCodes = data.get("area-codes");
        agents = data.get("agents");
        packages = data.get("packages");
        notices = data.get("notices");
        live = data.get("live");
        vod = data.get("vod");
        this.appKey = appKey;
        this.appIv = appIv;
        String c = "/v3/common/";
        route(c + "login", "app", 0, "login");
        route(c + "romLogin", "app", 0, "login");
        route(c + "newRomLogin", "app", 0, "login");
        route(c + "areaCode", "app", 2, "areaCode");
        route(c + "validation", "app", 0, "code");
        route(c + "code", "app", 0, "validation");
        route(c + "mobilePhone", "app", 0, "uuid");
        route(c + "freeRegister", "app", 0, "uuid");
        route(c + "resetPassword", "app", 0, "resetPassword");
        route(c + "bingMobile", "app", 0, "bindingMobile");
        route(c + "cardQrCode", "app", 0, "uuid");
        route(c + "getPackage", "app", 0, "package");
        route(c + "registerByCode", "app", 0, "uuid");
        route(c + "registerByQrCode", "app", 0, "uuid");
        route(c + "getTime", "syn", 0, "syn");
        route(c + "userInfo", "pri", 0, "account");
        route(c + "updatePackage", "pri", 0, "updatePackage");
        route(c + "packageList", "pri", 0, "package");
        route(c + "addPackage", "pri", 0, "getPackage");
        route(c + "agent", "pri", 0, "bindAgent");
        route(c + "userAgent", "pri", 0, "bindAgent");
        route(c + "contact", "pri", 1, "bindAgent");
        route(c + "balanceRecharge", "pri", 0, "account");
        route(c + "modifyPassword", "pri", 0, "userPassword");
        route(c + "noticeT", "pri", 0, "noticeT");
        route(c + "lock/check", "pri", 1, "");
        route(c + "lock/update", "pri", 1, "");
        String l = "/v3/hwlive/";
        route(l + "channelList", "pri", 1, "channelList");
        route(l + "url", "pri", 0, "channelUrl");
        route(l + "epgList", "pri", 1, "epgList");
        route(l + "addCollection", "pri", 0, "collection");
        route(l + "deleteCollection", "pri", 0, "collection");
        route(l + "collectionList", "pri", 1, "collection");
        route(l + "addHistory", "pri", 1, "");
        String v = "/v3/hwvod/";
        route(v + "category", "pri", 1, "userSn");
        route(v + "lockCategory", "pri", 1, "category");
        for (String p : new String[]{"list", "lockList", "search", "details", "vcplaylist"}) {
            route(v + p, "pri", 1, "video");
        }
        route(v + "url", "pri", 0, "video");
        for (String p : new String[]{"collect", "delCollect", "collectList"}) {
            route(v + p, "pri", 1, "vodCollect");
        }
        for (String p : new String[]{"history", "historyList", "delHistory"}) {
            route(v + p, "pri", 1, "vodHistory");
        }
        route(v + "label", "pri", 1, "label");
    }

    private void route(String path, String variant, int mode, String key) {
        routes.put(path, new Route(variant, mode, key));
    }

    boolean handles(String path) {
        return routes.containsKey(path);
    }

    // ---------------------------------------------------------------- envelope

    /** Answers one LIC call; body is the posted LicParam, base "http://host:port". Returns the reply envelope. */
    synchronized String call(String path, String body, String base) {
        Route route = routes.get(path);
        JsonObject param = parseParam(body);
        String data = field(param, "data");
        String key = field(param, "key");
        String uuid = field(param, "uuid");
        String userKey = field(param, "userKey");
        Session session = null;
        if ("pri".equals(route.variant)) {
            session = empty(userKey) ? null : sessions.get(userKey);
            // Contact serves a device whose user could not log in (locked, or the licence refused): no session needed.
            if (session == null && !"/v3/common/contact".equals(path)) {
                return envelope(empty(userKey) ? ErrorCodes.LOGIN_REQUIRED : ErrorCodes.TOKEN_EXPIRED, "", "");
            }
        }
        String uri = "";
        if (!route.key.isEmpty()) {
            String id = "pri".equals(route.variant) ? server.get("deviceSn").getAsString()
                    : "syn".equals(route.variant) ? server.get("customerId").getAsString() : uuid;
            uri = route.key + "=" + id;
        }
        String md5 = PPCoreUtil.md5(uri);
        String plain = null;
        String[] aes = null;
        try {
            if (route.mode == 0) {
                plain = Lic.decrypt(route.variant, md5, key, data);
            } else if (route.mode == 1) {
                // The client keys mode 1 with its session's area code and password; after a
                // password change or reset that may be the new, the old or an empty password.
                String[][] keys = session != null ? new String[][]{{session.areaCode, session.password},
                        {session.areaCode, session.account.password}, {session.areaCode, ""},
                        {session.account.areaCode, session.account.password}} : sessionlessKeys();
                for (String[] k : keys) {
                    plain = aesDecrypt(true, data, k[0], k[1]);
                    if (readable(plain)) {
                        aes = k;
                        break;
                    }
                    plain = null;
                }
            } else {
                plain = aesDecrypt(false, data, appKey, appIv);
            }
        } catch (Exception e) {
            plain = null;
        }
        if (!readable(plain)) {
            return envelope(BAD_REQUEST, "", "");
        }
        JsonObject in = "data".equals(plain) ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
        Reply reply;
        try {
            reply = dispatch(path, in, session, base);
        } catch (RuntimeException e) {
            reply = fail(BAD_REQUEST);
        }
        if (reply.code != OK) {
            return envelope(reply.code, "", "");
        }
        try {
            if (route.mode == 0) {
                String dynKey = hex(8);
                return envelope(OK, Lic.encrypt(route.variant, md5, dynKey, reply.text), dynKey);
            } else if (route.mode == 1) {
                return envelope(OK, AesUtils.encryptPayload(reply.text, aes[0], aes[1]), "");
            }
            return envelope(OK, AesUtils.encryptPayload(reply.text, appKey, appIv), "");
        } catch (Exception e) {
            return envelope(500, "", "");
        }
    }

    /** Without a session the client keys mode 1 with what it last kept: none, or an account's from a login or register. */
    private String[][] sessionlessKeys() {
        List<String[]> keys = new ArrayList<>();
        keys.add(new String[]{"", ""});
        for (Account a : accounts.values()) {
            keys.add(new String[]{a.areaCode, a.password});
            keys.add(new String[]{a.loginAreaCode, a.password});
        }
        return keys.toArray(new String[0][]);
    }

    /** Mode 1 (payload) or mode 2 (the app's key and iv text); null when it fails, also when its failure log cannot run outside Android. */
    private static String aesDecrypt(boolean payload, String data, String key, String iv) {
        try {
            return payload ? AesUtils.decryptPayload(data, key, iv) : AesUtils.decrypt(data, key, iv);
        } catch (LinkageError e) {
            return null;
        }
    }

    /** A request body: a JSON object, or "data" for none. */
    private static boolean readable(String plain) {
        if ("data".equals(plain)) {
            return true;
        }
        try {
            return plain != null && JsonParser.parseString(plain).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The LicParam in either key case, as JSON or as a form body. */
    private static JsonObject parseParam(String body) {
        JsonObject param = new JsonObject();
        String text = body == null ? "" : body.trim();
        if (text.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    param.add(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
                }
            } catch (RuntimeException ignored) {
                // left empty: answered as a bad request
            }
        } else {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        param.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(Locale.ROOT),
                                java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException ignored) {
                    }
                }
            }
        }
        return param;
    }

    private static String field(JsonObject param, String name) {
        JsonElement e = param.get(name.toLowerCase(Locale.ROOT));
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String envelope(int code, String data, String dynKey) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Data", data);
        o.addProperty("AesData", "");
        o.addProperty("DynKey", dynKey);
        return o.toString();
    }

    private Reply dispatch(String path, JsonObject in, Session session, String base) {
        Account me = session == null ? null : session.account;
        switch (path) {
            case "/v3/common/login":
                return login(in);
            case "/v3/common/romLogin":
            case "/v3/common/newRomLogin":
                return romLogin(in);
            case "/v3/common/areaCode":
                return areaCode();
            case "/v3/common/code":
                return sendCode(str(in, "phone"));
            case "/v3/common/validation":
                return validation(in);
            case "/v3/common/mobilePhone":
                return registerPhone(in);
            case "/v3/common/freeRegister":
                return register(str(in, "account"), null, str(in, "password"), str(in, "invitationCode"));
            case "/v3/common/registerByCode":
            case "/v3/common/registerByQrCode":
                return register(str(in, "account"), str(in, "areaCode"), str(in, "password"), str(in, "invitationCode"));
            case "/v3/common/resetPassword":
                return resetPassword(in);
            case "/v3/common/bingMobile":
                return bindMobile(in);
            case "/v3/common/cardQrCode":
                return cardQrCode(str(in, "cardPassword"));
            case "/v3/common/getPackage":
                return userPackages(packageTokens.get(str(in, "token")));
            case "/v3/common/getTime":
                return ok(obj("currentTime", now()));
            case "/v3/common/userInfo":
                return userInfo(me);
            case "/v3/common/updatePackage":
                return userPackages(me);
            case "/v3/common/packageList":
                return packageList(me);
            case "/v3/common/addPackage":
                return addPackage(me, str(in, "cardPassword"));
            case "/v3/common/agent":
                return bindAgent(me, str(in, "agentCode"));
            case "/v3/common/userAgent":
                return userAgent(me);
            case "/v3/common/contact":
                return ok(agentOf(me).getAsJsonArray("contacts"));
            case "/v3/common/balanceRecharge":
                return balanceRecharge(me, find(str(in, "account"), session.areaCode));
            case "/v3/common/modifyPassword":
                return modifyPassword(session, in);
            case "/v3/common/noticeT":
                return noticeT(in);
            case "/v3/common/lock/check":
                return me.lockPassword.equals(str(in, "password")) ? ok(new JsonObject()) : fail(DENIED);
            case "/v3/common/lock/update":
                return lockUpdate(me, in);
            case "/v3/hwlive/channelList":
                return channelList(in, base);
            case "/v3/hwlive/url":
                return channelUrl(me, num(in, "id"));
            case "/v3/hwlive/epgList":
                return epgList(in);
            case "/v3/hwlive/addCollection":
                if (channel(num(in, "id")) == null) {
                    return fail(NOT_FOUND);
                }
                me.liveFavourites.add(num(in, "id"));
                return ok(new JsonObject());
            case "/v3/hwlive/deleteCollection":
                for (int id : ids(in)) {
                    me.liveFavourites.remove(id);
                }
                return ok(new JsonObject());
            case "/v3/hwlive/collectionList":
                JsonArray favourites = new JsonArray();
                for (int id : me.liveFavourites) {
                    favourites.add(obj("id", id));
                }
                return ok(favourites);
            case "/v3/hwlive/addHistory":
                if (channel(num(in, "id")) == null) {
                    return fail(NOT_FOUND);
                }
                me.liveHistory.remove(Integer.valueOf(num(in, "id")));
                me.liveHistory.addFirst(num(in, "id"));
                while (me.liveHistory.size() > 50) {
                    me.liveHistory.removeLast();
                }
                return ok(new JsonObject());
            case "/v3/hwvod/category":
                return categories(in, false);
            case "/v3/hwvod/lockCategory":
                return categories(in, true);
            case "/v3/hwvod/list":
                return videoList(in, base, false);
            case "/v3/hwvod/lockList":
                return videoList(in, base, true);
            case "/v3/hwvod/search":
                return search(in, base);
            case "/v3/hwvod/details":
                return details(num(in, "id"), base);
            case "/v3/hwvod/url":
                return vodUrl(me, num(in, "videoId"), num(in, "quality"));
            case "/v3/hwvod/vcplaylist":
                return vcPlaylist(str(in, "playlistId"));
            case "/v3/hwvod/collect":
                if (video(num(in, "id")) == null) {
                    return fail(NOT_FOUND);
                }
                me.vodFavourites.remove(num(in, "id"));
                me.vodFavourites.put(num(in, "id"), now());
                return ok(new JsonObject());
            case "/v3/hwvod/delCollect":
                for (int id : ids(in)) {
                    me.vodFavourites.remove(id);
                }
                return ok(new JsonObject());
            case "/v3/hwvod/collectList":
                return personalList(me.vodFavourites.keySet(), me, in, base);
            case "/v3/hwvod/history":
                if (video(num(in, "id")) == null) {
                    return fail(NOT_FOUND);
                }
                me.vodHistory.remove(num(in, "id"));
                me.vodHistory.put(num(in, "id"), new long[]{lng(in, "time"), num(in, "sort"), now()});
                return ok(new JsonObject());
            case "/v3/hwvod/historyList":
                return personalList(me.vodHistory.keySet(), me, in, base);
            case "/v3/hwvod/delHistory":
                for (int id : ids(in)) {
                    me.vodHistory.remove(id);
                }
                return ok(new JsonObject());
            case "/v3/hwvod/label":
                return labels(in);
            default:
                return fail(NOT_FOUND);
        }
    }

    // ---------------------------------------------------------------- accounts and sign-in

    private Account find(String account, String areaCode) {
        if (account == null) {
            return null;
        }
        Account a = accounts.get(account);
        return a != null || areaCode == null ? a : accounts.get(areaCode + account);
    }

    private Reply login(JsonObject in) {
        Account a = find(str(in, "account"), str(in, "areaCode"));
        if (a == null || !a.password.equals(str(in, "password"))) {
            return fail(WRONG_LOGIN);
        }
        a.loginAreaCode = str(in, "areaCode");
        if (a.locked) {
            return fail(LOCKED);
        }
        return ok(newSession(a, str(in, "areaCode"), str(in, "password")));
    }

    /** A box logs in as itself: its device account (keyed by MAC, else app uuid) is made on first login. */
    private Reply romLogin(JsonObject in) {
        String device = !empty(str(in, "mac")) ? str(in, "mac") : str(in, "appUuid");
        if (empty(device)) {
            return fail(BAD_REQUEST);
        }
        Account a = accounts.get("rom:" + device);
        if (a == null) {
            a = create("rom:" + device, "", "");
        }
        return ok(newSession(a, a.areaCode, a.password));
    }

    /** A new token and userKey; earlier userKeys of the account stop working (token expired). */
    private JsonObject newSession(Account a, String areaCode, String password) {
        sessions.values().removeIf(s -> s.account == a);
        Session s = new Session();
        s.account = a;
        s.areaCode = areaCode == null ? "" : areaCode;
        s.password = password == null ? "" : password;
        String userKey = hex(16);
        sessions.put(userKey, s);
        JsonObject o = new JsonObject();
        o.addProperty("token", hex(16));
        o.addProperty("userKey", userKey);
        o.addProperty("expire", accountExpire(a));
        return o;
    }

    private Account create(String account, String areaCode, String password) {
        Account a = new Account();
        a.account = account;
        a.areaCode = areaCode == null ? "" : areaCode;
        a.password = password == null ? "" : password;
        a.lockPassword = server.get("defaultLockPassword").getAsString();
        // No agent until one is bound (invitation code or the agent screen); the default agent is only whom to contact.
        a.userId = String.valueOf(100000 + accounts.size() + 1);
        a.aesKey = hex(16);
        a.aesIv = hex(16);
        accounts.put(account, a);
        return a;
    }

    private Reply register(String account, String areaCode, String password, String invitationCode) {
        if (empty(account) || empty(password)) {
            return fail(BAD_REQUEST);
        }
        if (accounts.containsKey(account)) {
            return fail(EXISTS);
        }
        Account a = create(account, areaCode, password);
        if (agent(invitationCode) != null) {
            a.agent = invitationCode;
        }
        return ok(obj("userId", a.userId));
    }

    /** Sends a verification code to a phone (kept here; a test reads it with StubServer.sentCode). */
    private Reply sendCode(String phone) {
        if (empty(phone)) {
            return fail(BAD_REQUEST);
        }
        codes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return ok(new JsonObject());
    }

    synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private Reply validation(JsonObject in) {
        String phone = str(in, "phone");
        return codeMatches(phone, str(in, "code")) ? ok(obj("code", str(in, "code"))) : fail(DENIED);
    }

    /** Registers a phone account, or sets the password of an existing one; the code proves the phone. */
    private Reply registerPhone(JsonObject in) {
        String phone = str(in, "account");
        if (!codeMatches(phone, str(in, "code")) || empty(str(in, "password"))) {
            return fail(DENIED);
        }
        codes.remove(phone);
        Account a = accounts.get(phone);
        if (a == null) {
            a = create(phone, str(in, "areaCode"), str(in, "password"));
            a.phone = phone;
            if (agent(str(in, "invitationCode")) != null) {
                a.agent = str(in, "invitationCode");
            }
        } else {
            a.password = str(in, "password");
        }
        String token = hex(16);
        packageTokens.put(token, a);
        return ok(obj("packageToken", token));
    }

    private Reply resetPassword(JsonObject in) {
        Account a = find(str(in, "id"), str(in, "areaCode"));
        if (a == null) {
            return fail(NOT_FOUND);
        }
        String phone = a.phone != null ? a.phone : a.account;
        if (!codeMatches(phone, str(in, "code")) || empty(str(in, "password"))) {
            return fail(DENIED);
        }
        codes.remove(phone);
        a.password = str(in, "password");
        return ok(new JsonObject());
    }

    /** Binds a verified phone to an account, proven by its password. */
    private Reply bindMobile(JsonObject in) {
        Account a = find(str(in, "account"), str(in, "areaCode"));
        if (a == null || !a.password.equals(str(in, "password"))) {
            return fail(WRONG_LOGIN);
        }
        if (!codeMatches(str(in, "phone"), str(in, "code"))) {
            return fail(DENIED);
        }
        codes.remove(str(in, "phone"));
        a.phone = str(in, "phone");
        return ok(new JsonObject());
    }

    private Reply modifyPassword(Session session, JsonObject in) {
        Account a = session.account;
        if (!a.password.equals(str(in, "original"))) {
            return fail(DENIED);
        }
        String password = str(in, "password");
        if (empty(password) || !password.equals(str(in, "rePassword"))) {
            return fail(BAD_REQUEST);
        }
        a.password = password;
        return ok(new JsonObject());
    }

    private Reply lockUpdate(Account a, JsonObject in) {
        String next = str(in, "newPassword");
        if (!a.lockPassword.equals(str(in, "oldPassword"))) {
            return fail(DENIED);
        }
        if (next == null || !next.matches("\\d{6,}")) {
            return fail(BAD_REQUEST);
        }
        a.lockPassword = next;
        return ok(new JsonObject());
    }

    private Reply areaCode() {
        JsonObject o = areaCodes.deepCopy();
        o.addProperty("currentTime", String.valueOf(now()));
        return ok(o);
    }

    // ---------------------------------------------------------------- billing (unpaid unless a test grants)

    private JsonObject packageDef(int id) {
        for (JsonElement e : packages.getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private long accountExpire(Account a) {
        long expire = 0;
        for (Grant g : a.grants) {
            expire = Math.max(expire, g.end);
        }
        return expire;
    }

    private boolean effective(Grant g) {
        long now = now();
        return g.start <= now && now < g.end;
    }

    private JsonObject packageJson(Grant g) {
        JsonObject def = packageDef(g.packageId);
        JsonObject o = new JsonObject();
        o.addProperty("id", g.packageId);
        o.addProperty("name", def.get("name").getAsString());
        o.addProperty("effective", effective(g));
        o.addProperty("ad", def.get("ad").getAsBoolean());
        o.addProperty("startTime", g.start);
        o.addProperty("endTime", g.end);
        return o;
    }

    private JsonArray packagesOf(Account a, boolean wantEffective) {
        JsonArray list = new JsonArray();
        for (Grant g : a.grants) {
            if (effective(g) == wantEffective) {
                list.add(packageJson(g));
            }
        }
        return list;
    }

    private Set<Integer> grantedChannels(Account a) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Grant g : a.grants) {
            if (effective(g)) {
                for (JsonElement e : packageDef(g.packageId).getAsJsonArray("channels")) {
                    ids.add(e.getAsInt());
                }
            }
        }
        return ids;
    }

    private boolean vodGranted(Account a) {
        for (Grant g : a.grants) {
            if (effective(g) && packageDef(g.packageId).get("vod").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Grants (or extends) a package for some days; false if the account or package is unknown. */
    synchronized boolean lockAccount(String account) {
        Account a = accounts.get(account);
        if (a != null) {
            a.locked = true;
        }
        return a != null;
    }

    synchronized boolean grantPackage(String account, int packageId, int days) {
        Account a = accounts.get(account);
        if (a == null || packageDef(packageId) == null) {
            return false;
        }
        long now = now();
        for (Grant g : a.grants) {
            if (g.packageId == packageId && effective(g)) {
                g.end += days * 86400L;
                return true;
            }
        }
        a.grants.add(new Grant(packageId, now, now + days * 86400L));
        return true;
    }

    synchronized boolean grantBalance(String account, float amount) {
        Account a = accounts.get(account);
        if (a == null) {
            return false;
        }
        a.balance += amount;
        return true;
    }

    synchronized void addCard(String cardPassword, int packageId, int days) {
        cards.put(cardPassword, new long[]{packageId, days, 0});
    }

    private long[] validCard(String cardPassword) {
        long[] card = cardPassword == null ? null : cards.get(cardPassword);
        return card == null || card[2] != 0 ? null : card;
    }

    private Reply userInfo(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("balance", a.balance);
        o.add("packages", packagesOf(a, true));
        o.add("packagesed", packagesOf(a, false));
        JsonArray channels = new JsonArray();
        for (int id : grantedChannels(a)) {
            channels.add(id);
        }
        o.add("channelList", channels);
        o.addProperty("key", a.aesKey);
        o.addProperty("iv", a.aesIv);
        JsonObject agent = agentOf(a);
        o.addProperty("agent", agent.get("code").getAsString());
        o.addProperty("agentName", agent.get("name").getAsString());
        JsonArray contacts = agent.getAsJsonArray("contacts");
        o.addProperty("contact", contacts.size() == 0 ? "" : contacts.get(0).getAsJsonObject().get("value").getAsString());
        o.addProperty("currentTime", now());
        o.addProperty("userId", a.userId);
        return ok(o);
    }

    private Reply userPackages(Account a) {
        if (a == null) {
            return fail(WRONG_LOGIN);
        }
        JsonObject o = new JsonObject();
        o.add("packages", packagesOf(a, true));
        o.add("packagesed", packagesOf(a, false));
        return ok(o);
    }

    /** The packages on offer, each marked effective when the user holds it now. */
    private Reply packageList(Account a) {
        JsonArray list = new JsonArray();
        for (JsonElement e : packages.getAsJsonArray("packages")) {
            JsonObject def = e.getAsJsonObject();
            boolean held = false;
            for (Grant g : a.grants) {
                held |= g.packageId == def.get("id").getAsInt() && effective(g);
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "ad", "days", "price"}) {
                o.add(k, def.get(k));
            }
            o.addProperty("effective", held);
            list.add(o);
        }
        return ok(obj("packages", list));
    }

    private Reply addPackage(Account a, String cardPassword) {
        long[] card = validCard(cardPassword);
        if (card == null) {
            return fail(UNPAID);
        }
        card[2] = 1;
        grantPackage(a.account, (int) card[0], (int) card[1]);
        return userPackages(a);
    }

    private Reply cardQrCode(String cardPassword) {
        long[] card = validCard(cardPassword);
        if (card == null) {
            return fail(UNPAID);
        }
        JsonObject o = obj("packageId", (int) card[0]);
        o.addProperty("days", card[1]);
        return ok(o);
    }

    /** Buys the recharge package for an account (named as at login, with or without the area code) out of the caller's balance. */
    private Reply balanceRecharge(Account payer, Account target) {
        if (target == null) {
            return fail(NOT_FOUND);
        }
        JsonObject def = packageDef(packages.get("rechargePackage").getAsInt());
        float price = def.get("price").getAsFloat();
        if (payer.balance < price) {
            return fail(UNPAID);
        }
        payer.balance -= price;
        grantPackage(target.account, def.get("id").getAsInt(), def.get("days").getAsInt());
        JsonObject o = obj("balance", payer.balance);
        o.addProperty("account", target.account);
        return ok(o);
    }

    // ---------------------------------------------------------------- agents, notices

    private JsonObject agent(String code) {
        if (code == null) {
            return null;
        }
        for (JsonElement e : agents.getAsJsonArray("agents")) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account's agent, else the default agent (also for no account: the stub binds its one device to no agent). */
    private JsonObject agentOf(Account a) {
        JsonObject agent = a == null ? null : agent(a.agent);
        return agent != null ? agent : agent(agents.get("defaultAgent").getAsString());
    }

    private Reply bindAgent(Account a, String code) {
        if (agent(code) == null) {
            return fail(NOT_FOUND);
        }
        a.agent = code;
        return userAgent(a);
    }

    /** The bound agent, or an empty object when the user has bound none. */
    private Reply userAgent(Account a) {
        if (agent(a.agent) == null) {
            return ok(new JsonObject());
        }
        JsonObject agent = agentOf(a);
        JsonObject o = new JsonObject();
        o.addProperty("code", agent.get("code").getAsString());
        o.addProperty("name", agent.get("name").getAsString());
        o.add("contactList", agent.getAsJsonArray("contacts"));
        return ok(o);
    }

    private Reply noticeT(JsonObject in) {
        long version = notices.get("version").getAsLong();
        return lng(in, "version") == version ? fail(UNCHANGED) : ok(notices);
    }

    // ---------------------------------------------------------------- live

    private JsonObject channel(int id) {
        for (JsonElement e : live.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply channelList(JsonObject in, String base) {
        long version = live.get("version").getAsLong();
        if (lng(in, "version") == version) {
            return fail(UNCHANGED);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : live.getAsJsonArray("categories")) {
            JsonObject cat = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.add("id", cat.get("id"));
            t.add("name", cat.get("name"));
            t.addProperty("imagePath", base + cat.get("imagePath").getAsString());
            t.add("isLock", cat.get("isLock"));
            JsonArray channels = new JsonArray();
            for (JsonElement id : cat.getAsJsonArray("channels")) {
                JsonObject ch = channel(id.getAsInt()).deepCopy();
                ch.remove("urls");
                ch.remove("timeShiftUrls");
                ch.remove("schedule");
                channels.add(ch);
            }
            t.add("releaseLists", channels);
            list.add(t);
        }
        JsonObject o = obj("version", version);
        o.add("list", list);
        return ok(o);
    }

    private Reply channelUrl(Account a, int id) {
        JsonObject ch = channel(id);
        if (ch == null) {
            return fail(NOT_FOUND);
        }
        if (!grantedChannels(a).contains(id)) {
            return fail(UNPAID);
        }
        return ok(urlReply(ch.getAsJsonArray("urls"), ch.getAsJsonArray("timeShiftUrls")));
    }

    private JsonObject urlReply(JsonArray urls, JsonArray timeShift) {
        JsonArray values = new JsonArray();
        for (JsonElement u : urls) {
            values.add(obj("value", u.getAsString()));
        }
        JsonObject o = new JsonObject();
        o.add("url", values);
        o.add("timeShiftUrls", timeShift == null ? new JsonArray() : timeShift);
        o.addProperty("time", now());
        return o;
    }

    /** Programmes of a channel for `days` days from `time` (yyyyMMdd), from its daily schedule. */
    private Reply epgList(JsonObject in) {
        JsonObject ch = channel(num(in, "id"));
        if (ch == null) {
            return fail(NOT_FOUND);
        }
        Calendar day = Calendar.getInstance();
        String time = str(in, "time");
        if (!empty(time)) {
            try {
                day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(time.replace("-", "")));
            } catch (ParseException e) {
                return fail(BAD_REQUEST);
            }
        }
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JsonArray schedule = ch.getAsJsonArray("schedule");
        JsonArray programs = new JsonArray();
        for (int d = 0; d < Math.max(1, num(in, "days")); d++) {
            long midnight = day.getTimeInMillis() / 1000;
            for (int i = 0; i < schedule.size(); i++) {
                JsonObject p = schedule.get(i).getAsJsonObject();
                long start = midnight + minutes(p.get("start").getAsString()) * 60L;
                long end = i + 1 < schedule.size()
                        ? midnight + minutes(schedule.get(i + 1).getAsJsonObject().get("start").getAsString()) * 60L
                        : midnight + 86400;
                JsonObject o = obj("name", p.get("name").getAsString());
                o.addProperty("startTime", start);
                o.addProperty("endTime", end);
                programs.add(o);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject o = obj("id", ch.get("id").getAsInt());
        o.add("programs", programs);
        return ok(o);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    // ---------------------------------------------------------------- VOD

    private JsonObject video(int id) {
        for (JsonElement e : vod.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("videoId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean locked(JsonObject o) {
        return o.has("isLock") && o.get("isLock").getAsBoolean();
    }

    /** lockType 1 (child lock opened) shows locked items; lockOnly lists only them. */
    private static boolean visible(JsonObject o, JsonObject in, boolean lockOnly) {
        boolean open = num(in, "lockType") == 1;
        return lockOnly ? open && locked(o) : open || !locked(o);
    }

    private JsonArray categoryTree(JsonArray cats, JsonObject in, boolean lockOnly) {
        JsonArray list = new JsonArray();
        for (JsonElement e : cats) {
            JsonObject cat = e.getAsJsonObject();
            if (!visible(cat, in, lockOnly)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.add("id", cat.get("id"));
            o.add("name", cat.get("name"));
            o.add("kids", cat.has("kids") ? categoryTree(cat.getAsJsonArray("kids"), in, false) : new JsonArray());
            list.add(o);
        }
        return list;
    }

    private Reply categories(JsonObject in, boolean lockOnly) {
        return ok(obj("list", categoryTree(vod.getAsJsonArray("categories"), in, lockOnly)));
    }

    /** The category and the ids of its sub-categories. */
    private Set<Integer> categoryIds(int id) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(id);
        for (JsonElement e : vod.getAsJsonArray("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (cat.get("id").getAsInt() == id) {
                for (JsonElement kid : cat.getAsJsonArray("kids")) {
                    ids.add(kid.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        return ids;
    }

    private JsonObject videoJson(JsonObject v, String base) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"videoName", "videoId", "videoType", "payType", "filmTime", "isLock", "addTime"}) {
            o.add(k, v.get(k));
        }
        o.addProperty("poster", base + "/" + v.get("poster").getAsString());
        return o;
    }

    private List<JsonObject> page(List<JsonObject> all, int page, int pageSize) {
        int size = pageSize > 0 ? pageSize : PAGE_SIZE;
        int from = Math.max(0, page - 1) * size;
        return from >= all.size() ? Collections.<JsonObject>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    private Reply videoList(JsonObject in, String base, boolean lockOnly) {
        Set<Integer> wanted = new LinkedHashSet<>(ids(in));
        Set<Integer> cats = num(in, "id") == 0 ? null : categoryIds(num(in, "id"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : vod.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            boolean match = !wanted.isEmpty() ? wanted.contains(v.get("videoId").getAsInt())
                    : cats == null || cats.contains(v.get("category").getAsInt());
            if (match && visible(v, in, lockOnly)) {
                all.add(v);
            }
        }
        if (num(in, "orderLabel") == 1) {
            Collections.sort(all, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong());
                }
            });
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : page(all, num(in, "page"), num(in, "pageSize"))) {
            list.add(videoJson(v, base));
        }
        return ok(obj("videoData", list));
    }

    /** Videos whose name holds the keyword (any case), in category id (0 = all), of videoType `type` (0 = any). */
    private Reply search(JsonObject in, String base) {
        String keyword = str(in, "keyword") == null ? "" : str(in, "keyword").toLowerCase(Locale.ROOT);
        Set<Integer> cats = num(in, "id") == 0 ? null : categoryIds(num(in, "id"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : vod.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("videoName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                    && (cats == null || cats.contains(v.get("category").getAsInt()))
                    && (num(in, "type") == 0 || String.valueOf(num(in, "type")).equals(v.get("videoType").getAsString()))
                    && visible(v, in, false)) {
                all.add(v);
            }
        }
        int page = Math.max(1, num(in, "page"));
        JsonArray list = new JsonArray();
        for (JsonObject v : page(all, page, num(in, "pageSize"))) {
            list.add(videoJson(v, base));
        }
        JsonObject o = new JsonObject();
        o.add("videoList", list);
        o.addProperty("currentPage", page);
        o.addProperty("total", all.size());
        return ok(o);
    }

    private Reply details(int id, String base) {
        JsonObject v = video(id);
        if (v == null) {
            return fail(NOT_FOUND);
        }
        JsonObject o = videoJson(v, base);
        o.add("description", v.get("description"));
        o.add("episodes", v.get("episodes"));
        o.add("category", v.get("category"));
        o.add("labels", v.get("labels"));
        return ok(o);
    }

    private Reply vodUrl(Account a, int videoId, int quality) {
        JsonObject v = video(videoId);
        if (v == null) {
            return fail(NOT_FOUND);
        }
        if ("1".equals(v.get("payType").getAsString()) && !vodGranted(a)) {
            return fail(UNPAID);
        }
        JsonArray urls = v.getAsJsonArray("urls");
        JsonArray one = new JsonArray();
        one.add(urls.get(Math.min(Math.max(quality, 0), urls.size() - 1)));
        return ok(urlReply(one, null));
    }

    /** An HLS playlist of 10-second segments over the film time; the id is "<videoId>" or "<videoId>_<episode>". */
    private Reply vcPlaylist(String playlistId) {
        JsonObject v;
        try {
            v = playlistId == null ? null : video(Integer.parseInt(playlistId.split("_")[0]));
        } catch (NumberFormatException e) {
            v = null;
        }
        if (v == null) {
            return fail(NOT_FOUND);
        }
        long seconds = v.get("filmTime").getAsLong();
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        for (long t = 0, n = 0; t < seconds; t += 10, n++) {
            sb.append(String.format(Locale.ROOT, "#EXTINF:%d.0,\n/vc/%s/%d.ts\n", Math.min(10, seconds - t), playlistId, n));
        }
        return new Reply(OK, sb.append("#EXT-X-ENDLIST").toString());
    }

    /** A page of favourites or history (newest first) from start position `id`. */
    private Reply personalList(Set<Integer> ids, Account a, JsonObject in, String base) {
        List<Integer> order = new ArrayList<>(ids);
        Collections.reverse(order);
        JsonArray list = new JsonArray();
        int total = 0;
        for (int id : order) {
            JsonObject v = video(id);
            if (v == null || !visible(v, in, false)) {
                continue;
            }
            if (total++ < num(in, "id") || list.size() >= PAGE_SIZE) {
                continue;
            }
            JsonObject o = videoJson(v, base);
            long[] h = a.vodHistory.get(id);
            if (ids == a.vodHistory.keySet()) {
                o.addProperty("viewTime", h[0]);
                o.addProperty("sort", h[1]);
                o.addProperty("addTime", h[2]);
            } else {
                o.addProperty("addTime", a.vodFavourites.get(id));
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("videoData", list);
        o.addProperty("total", total);
        return ok(o);
    }

    /** The labels used by the videos of category id (0 = all) that the lock state shows. */
    private Reply labels(JsonObject in) {
        Set<Integer> cats = num(in, "id") == 0 ? null : categoryIds(num(in, "id"));
        Set<Integer> used = new LinkedHashSet<>();
        for (JsonElement e : vod.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if ((cats == null || cats.contains(v.get("category").getAsInt())) && visible(v, in, false)) {
                for (JsonElement l : v.getAsJsonArray("labels")) {
                    used.add(l.getAsInt());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : vod.getAsJsonArray("labels")) {
            if (used.contains(e.getAsJsonObject().get("id").getAsInt())) {
                list.add(e);
            }
        }
        return ok(obj("list", list));
    }

    // ---------------------------------------------------------------- helpers

    private static Reply ok(JsonElement e) {
        return new Reply(OK, e.toString());
    }

    private static Reply fail(int code) {
        return new Reply(code, null);
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else {
            o.addProperty(key, value == null ? null : value.toString());
        }
        return o;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static long lng(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static List<Integer> ids(JsonObject in) {
        List<Integer> ids = new ArrayList<>();
        JsonElement e = in.get("ids");
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
