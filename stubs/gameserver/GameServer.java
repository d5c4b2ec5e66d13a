/*
 * Stand-in for the game-services server that the SDK (com.milefen.gaming) talks to: a small working
 * server on 127.0.0.1 computing its answers from the requests.
 *
 * Written from the SDK's clients: requests are JSON bodies under RequestParams' short keys (GET
 * requests have none), every SDK route carries ?key=<app key>, and replies are
 * {"code":int,"status":String,"msg":String,"data":{...}} with code 0 for success and any other code
 * a refusal with a message. Users, envelopes, balances, scores and orders live in memory; every
 * answer is worked out from what earlier requests left there.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class GameServer {

    /** One request that reached /v1/report: path, X-YOLOO-* headers (names upper case), body. */
    public static class Report {
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Report(String path, Map<String, String> headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private static class User {
        int uid;
        int balance;
        Integer bestScore;
        final List<Envelope> envelopes = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
    }

    private static class Envelope {
        long reid;
        int type, multiple;
        String day;
        boolean opened, doubled;
    }

    private static class PayOrder {
        String mhtOrderNo, orderNo;
        int itemId;
        boolean paid;
    }

    private static GameServer instance;

    // Settings a run or test may change; each request reads them as they are then.
    public Map<String, Object> redEnvelopeConf = new LinkedHashMap<>();
    public Map<String, Object> turntableConf = new LinkedHashMap<>();
    public Map<String, Object> cloudConfig = new LinkedHashMap<>();
    public List<Map<String, Object>> adNetworks = new ArrayList<>();
    public List<Map<String, Object>> products = new ArrayList<>();
    public int heartbeatInterval = 60;
    public boolean heartbeatDebug;
    public int heartbeatStatus = 200;
    public int reportStatus = 200;
    public int claimMultiple = 2;
    public int envelopeAmount = 50;
    public int dailyClaimLimit = 10;
    public int turntableDays = 7;

    public final List<Report> reports = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByYldid = new HashMap<>();
    private final List<PayOrder> payOrders = new ArrayList<>();
    private final Map<String, Long> firstHeartbeats = new HashMap<>();
    private Long firstHeartbeat;
    private int heartbeatCount;
    private int lastUid;
    private long lastSerial;

    private GameServer() throws IOException, InterruptedException {
        cloudConfig.put("canShowInterstitial", true);
        adNetworks.add(map("adn_type", 1, "adn_app_id", "topon"));
        products.add(map("id", 1, "name", "100 coins", "item", "coin", "detail", "a bag of coins", "amount", 600));
        products.add(map("id", 2, "name", "600 coins", "item", "coin", "detail", "a chest of coins", "amount", 3000));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts the server, so
        // start it from a daemon thread: the server never keeps a JVM alive.
        Thread starter = new Thread(server::start, "game-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Starts the server once per JVM and points the SDK at it (system property "gamesdk.server"). */
    public static synchronized GameServer start() {
        if (instance == null) {
            try {
                instance = new GameServer();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("game server did not start", e);
            }
        }
        System.setProperty("gamesdk.server", instance.url());
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized int heartbeats() {
        return heartbeatCount;
    }

    /** Marks a pay order (by merchant or platform order number) paid, as the pay service would. */
    public synchronized void markPaid(String orderNo) {
        PayOrder order = payOrder(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no pay order " + orderNo);
        }
        order.paid = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> reply;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String raw = readBody(exchange.getRequestBody());
            JsonElement parsed = raw.isEmpty() ? null : JsonParser.parseString(raw);
            JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            synchronized (this) {
                if (path.equals("/v1/heartbeat")) {
                    status = heartbeatStatus;
                    reply = heartbeat(body);
                } else if (path.equals("/v1/report")) {
                    Map<String, String> headers = new LinkedHashMap<>();
                    for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                        if (h.getKey().toUpperCase(Locale.ROOT).startsWith("X-YOLOO-")) {
                            headers.put(h.getKey().toUpperCase(Locale.ROOT), String.join(",", h.getValue()));
                        }
                    }
                    reports.add(new Report(path, headers, raw));
                    status = reportStatus;
                    reply = status == 200 ? ok(null) : refuse(status, "report refused");
                } else if (query.get("key") == null || query.get("key").isEmpty()) {
                    reply = refuse(403, "no app key");
                } else {
                    reply = route(path, query, body);
                    if (reply == null) {
                        status = 404;
                        reply = refuse(404, "no route " + path);
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = refuse(400, "bad request: " + e);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> route(String path, Map<String, String> query, JsonObject body) {
        LocalDate today = LocalDate.now();
        switch (path) {
            case "/v1/wl/login":
                return ok(map("sd", today.toString(), "ed", today.plusDays(turntableDays).toString(),
                        "conf", turntableConf));
            case "/v1/item/list":
                return ok(map("list", products));
            case "/b": {
                Integer itemId = integer(body, "ii");
                for (Map<String, Object> p : products) {
                    if (itemId != null && p.get("id") instanceof Number && ((Number) p.get("id")).intValue() == itemId) {
                        PayOrder order = new PayOrder();
                        order.mhtOrderNo = "M" + (++lastSerial);
                        order.orderNo = "P" + lastSerial;
                        order.itemId = itemId;
                        payOrders.add(order);
                        return ok(map("responseCode", "A001", "mhtOrderNo", order.mhtOrderNo, "orderNo", order.orderNo,
                                "tn", "weixin://wxpay/bizpayurl?pr=" + order.orderNo, "itemId", itemId));
                    }
                }
                return refuse(1005, "no item " + itemId);
            }
            case "/b/check": {
                PayOrder order = payOrder(query.get("orderNo"));
                if (order == null) {
                    return refuse(1006, "no pay order " + query.get("orderNo"));
                }
                return ok(map("status", order.paid ? 1 : 0, "orderNo", order.orderNo, "itemId", order.itemId));
            }
            case "/v1/rank/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (User u : ranked()) {
                    list.add(map("userId", u.uid, "nickname", "player" + u.uid, "headImg", "",
                            "score", u.bestScore, "ranking", list.size() + 1));
                }
                return ok(map("list", list));
            }
            default:
                break;
        }
        if (!path.startsWith("/v1/re/") && !path.equals("/v1/rank/score")) {
            return null;
        }
        // Every other route acts for one user: the body's uid (the rank query's userId), or for a
        // login without uid the user of that tracker id, made on its first login.
        Integer uid = integer(body, "uid");
        if (uid == null && query.get("userId") != null) {
            uid = Integer.valueOf(query.get("userId"));
        }
        User user = uid == null ? null : users.get(uid);
        String yldid = string(body, "yldid");
        boolean isNew = false;
        if (uid == null && path.equals("/v1/re/login") && yldid != null && !yldid.isEmpty()) {
            user = usersByYldid.get(yldid);
            if (user == null) {
                user = new User();
                user.uid = ++lastUid;
                users.put(user.uid, user);
                usersByYldid.put(yldid, user);
                isNew = true;
            }
        }
        if (user == null) {
            return refuse(401, uid == null ? "not logged in" : "unknown user " + uid);
        }
        Integer type = integer(body, "type");
        type = type == null ? 0 : type;
        switch (path) {
            case "/v1/re/login":
                return ok(map("uid", user.uid, "balance", user.balance, "hasRe", unopened(user, 0) != null,
                        "isNew", isNew, "conf", redEnvelopeConf));
            case "/v1/re/claim": {
                int claimsToday = (int) user.envelopes.stream().filter(e -> e.day.equals(today.toString())).count();
                if (claimsToday >= dailyClaimLimit) {
                    return refuse(1001, "daily claim limit " + dailyClaimLimit + " reached");
                }
                Envelope e = new Envelope();
                e.reid = ++lastSerial;
                e.type = type;
                e.multiple = type == 1 ? claimMultiple : 1;
                e.day = today.toString();
                user.envelopes.add(e);
                return ok(map("hasRe", true, "reid", e.reid, "retotal", user.envelopes.size(),
                        "multiple", e.multiple, "toremain", dailyClaimLimit - claimsToday - 1));
            }
            case "/v1/re/open": {
                Envelope e = unopened(user, type);
                if (e == null) {
                    return refuse(1002, "no unopened red envelope");
                }
                e.opened = true;
                user.balance += envelopeAmount;
                return ok(map("amount", envelopeAmount, "balance", user.balance, "hasRe", unopened(user, type) != null));
            }
            case "/v1/re/multiple":
                for (Envelope e : user.envelopes) {
                    if (String.valueOf(e.reid).equals(string(body, "reid")) && e.multiple > 1 && !e.doubled) {
                        e.doubled = true;
                        int amount = envelopeAmount * (e.multiple - 1);
                        user.balance += amount;
                        return ok(map("amount", amount, "balance", user.balance));
                    }
                }
                return refuse(1003, "no red envelope to double: " + string(body, "reid"));
            case "/v1/re/withdrawal": {
                Integer amount = integer(body, "amount");
                if (amount == null || amount <= 0 || amount > user.balance) {
                    return refuse(1004, "cannot withdraw " + amount + " from balance " + user.balance);
                }
                user.balance -= amount;
                long now = System.currentTimeMillis();
                String orderId = "W" + (++lastSerial);
                user.withdrawals.add(map("orderId", orderId, "amount", amount, "status", 0, "time", now,
                        "updateTime", now, "desc", "to " + string(body, "au") + " for " + string(body, "name")));
                return ok(map("orderId", orderId, "au", string(body, "au"), "balance", user.balance));
            }
            case "/v1/re/withdrawal/record":
                return ok(map("record", new ArrayList<>(user.withdrawals)));
            case "/v1/rank/score": {
                String q = query.get("score");
                int score = q != null ? Integer.parseInt(q) : body.has("score") ? body.get("score").getAsInt() : 0;
                user.bestScore = user.bestScore == null ? score : Math.max(user.bestScore, score);
                return ok(map("ranking", ranked().indexOf(user) + 1));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> heartbeat(JsonObject body) {
        heartbeatCount++;
        long now = System.currentTimeMillis();
        if (firstHeartbeat == null) {
            firstHeartbeat = now;
        }
        String yldid = string(body, "yldid");
        if (yldid != null) {
            firstHeartbeats.putIfAbsent(yldid, now);
        }
        if (heartbeatStatus != 200) {
            return refuse(heartbeatStatus, "heartbeat refused");
        }
        return ok(map("interval", heartbeatInterval, "debug", heartbeatDebug,
                "atime", yldid != null ? firstHeartbeats.get(yldid) : firstHeartbeat,
                "ad_networks", adNetworks, "ad_units", new HashMap<>(), "cloud_config", cloudConfig));
    }

    /** The oldest unopened envelope of that type, or null. */
    private static Envelope unopened(User user, int type) {
        return user.envelopes.stream().filter(e -> e.type == type && !e.opened).findFirst().orElse(null);
    }

    /** Users with a score, best first; equal scores in the order the users came. */
    private List<User> ranked() {
        return users.values().stream().filter(u -> u.bestScore != null)
                .sorted((a, b) -> a.bestScore.equals(b.bestScore) ? a.uid - b.uid : b.bestScore - a.bestScore)
                .collect(Collectors.toList());
    }

    private PayOrder payOrder(String orderNo) {
        return payOrders.stream().filter(o -> o.mhtOrderNo.equals(orderNo) || o.orderNo.equals(orderNo))
                .findFirst().orElse(null);
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> reply = map("code", 0, "status", "success", "msg", "ok");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> refuse(int code, String msg) {
        return map("code", code, "status", "failure", "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Integer integer(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static String string(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
