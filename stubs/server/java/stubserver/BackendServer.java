package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: handler.ashx on BASE_URL (type + method) and on BASE_URL1
 * (type + action), the car API on CAR_URL (by path) and the files it hands out. A small working server on
 * 127.0.0.1 whose state lives in memory, seeded from the plain data files in stubs/server/data; every answer is
 * computed from that state and the request. Requests are served one at a time, so the state needs no locks.
 *
 * Started by the tests and the start runner (start(0)), or by itself: java stubserver.BackendServer [port].
 */
public class BackendServer {

    /** One endpoint: returns the JSON answer (a Map or List), or a String sent as it is. */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** Thrown for an unknown or expired token: the answer carries sign "1". */
    public static class Relogin extends RuntimeException {
        public Relogin() {
            super("登录已过期，请重新登录");
        }
    }

    static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, Object>> users;
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final Map<String, Object[]> badges = new LinkedHashMap<>();
    private final Set<String> readMarks = new HashSet<>();
    private final File dataDir;
    private volatile int inFlight;
    private volatile long lastAnswered;
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    private BackendServer(File dataDir) {
        this.dataDir = dataDir;
        this.users = list("users.json");
        registerAreas();
    }

    /** The areas of the API, each registering its routes on this server and keeping its own state. */
    private void registerAreas() {
        route("abase", "redcount", r -> ok("", redCounts(r.userid())));
        route("abase", "read", r -> {
            markRead(r.userid(), r.get("ftype"), r.get("fid"));
            return ok("", null);
        });
        add(new LikeArea(this));
        add(new AccountArea(this));
        add(new HelpArea(this));
        add(new HomeArea(this));
        add(new HealthRecordArea(this));
        add(new ReportArea(this));
        add(new ExamArea(this));
        add(new EncyclopediaArea(this));
        add(new NewsArea(this));
        add(new CircleArea(this));
        add(new FamilyArea(this));
        add(new StepArea(this));
        add(new SportArea(this));
        add(new PointsArea(this));
        add(new ActivityArea(this));
        add(new VoteArea(this));
        add(new SurveyArea(this));
        add(new NoticeArea(this));
        add(new ReminderArea(this));
        add(new ImArea(this));
        add(new ConsultArea(this));
        add(new CarArea(this));
    }

    private void add(Object area) {
        areas.put(area.getClass(), area);
    }

    /** Another area of this server, for the state the areas share (e.g. likes, points). */
    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    public static BackendServer start(int port) {
        BackendServer s = new BackendServer(new File(System.getProperty("stubserver.data", "stubs/server/data")));
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.executor = Executors.newSingleThreadExecutor(task -> new Thread(task, "stubserver"));
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.port = s.http.getAddress().getPort();
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public String baseUrl() {
        return url() + "handler.ashx";
    }

    public String baseUrl1() {
        return url() + "api/handler.ashx";
    }

    public String carUrl() {
        return url() + "car/";
    }

    // ---- registration -------------------------------------------------------------------------------------

    /** A BASE_URL route (type + method) or a BASE_URL1 route (type + action): the two never share a type. */
    public void route(String type, String name, Route r) {
        routes.put(type + "/" + name, r);
    }

    /** A CAR_URL route by its path, e.g. "Jkjd/GetCarNoJson". */
    public void routeCar(String path, Route r) {
        routes.put("car:" + path, r);
    }

    /** A route by the request's path alone, for the calls that are not handler.ashx (e.g. the weather APIs). */
    public void routePath(String path, Route r) {
        routes.put("path:" + path, r);
    }

    // ---- state shared by the areas --------------------------------------------------------------------------

    public List<Map<String, Object>> users() {
        return users;
    }

    public Map<String, Object> user(String userid) {
        for (Map<String, Object> u : users) {
            if (String.valueOf(u.get("userid")).equals(userid)) {
                return u;
            }
        }
        return null;
    }

    public String issueToken(String userid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userid);
        return token;
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    Map<String, Object> userOfToken(String token) {
        String userid = token == null ? null : tokens.get(token);
        return userid == null ? null : user(userid);
    }

    /** Notes what a user did (login, read, like, answer...): points and rankings are computed from this log. */
    public void record(String userid, String kind, String ref) {
        events.add(obj("userid", userid, "kind", kind, "ref", ref, "time", System.currentTimeMillis()));
    }

    public List<Map<String, Object>> events() {
        return events;
    }

    /** A red-dot counter of abase/redcount: code, name and how many unread things a user has. */
    public void badge(String code, String name, Function<String, Integer> unread) {
        badges.put(code, new Object[] {name, unread});
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> redCounts(String userid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Object[]> b : badges.entrySet()) {
            int n = ((Function<String, Integer>) b.getValue()[1]).apply(userid);
            out.add(obj("code", b.getKey(), "count", String.valueOf(n), "name", b.getValue()[0]));
        }
        return out;
    }

    /** abase/read: a user has seen the thing fid of kind ftype. */
    public void markRead(String userid, String ftype, String fid) {
        readMarks.add(userid + "/" + ftype + "/" + fid);
    }

    public boolean isRead(String userid, String ftype, String fid) {
        return readMarks.contains(userid + "/" + ftype + "/" + fid);
    }

    /** Keeps an uploaded file and returns the URL that serves it back. */
    public String storeFile(String name, byte[] data) {
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String key = UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(key, data);
        return url() + "files/" + key;
    }

    /** A seed file of stubs/server/data, parsed (a JSON array of objects). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String file) {
        try {
            return JSON.readValue(new File(dataDir, file), ArrayList.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + file, e);
        }
    }

    /** A seed file of stubs/server/data, parsed (a JSON object). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String file) {
        try {
            return JSON.readValue(new File(dataDir, file), LinkedHashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + file, e);
        }
    }

    // ---- envelopes ------------------------------------------------------------------------------------------

    /** The legacy envelope of BASE_URL: success, msg, sign and, when given, data. */
    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "true");
        m.put("msg", msg);
        m.put("sign", "0");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "false");
        m.put("msg", msg);
        m.put("sign", "0");
        return m;
    }

    /** The envelope of the *API handlers on BASE_URL1: capital Data. */
    public static Map<String, Object> okApi(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "true");
        m.put("msg", msg);
        m.put("sign", "0");
        m.put("Data", data);
        return m;
    }

    /** The envelope of the car API: Success (a boolean), Message, Data. */
    public static Map<String, Object> car(boolean success, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Success", success);
        m.put("Message", message);
        m.put("Data", data);
        return m;
    }

    /** Builds a JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** One page (1-based) of a list. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            return all;
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- serving --------------------------------------------------------------------------------------------

    /** True while a request is being served or was answered in the last few milliseconds. */
    public boolean busy() {
        return inFlight > 0 || System.currentTimeMillis() - lastAnswered < 60;
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight++;
        try {
            answer(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
            inFlight--;
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/files/")) {
                body = files.get(path.substring("/files/".length()));
                contentType = "application/octet-stream";
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else {
                Req r = new Req(this, ex);
                String key = routes.containsKey("path:" + path) ? "path:" + path
                        : path.startsWith("/car/") ? "car:" + path.substring("/car/".length())
                        : r.get("type") + "/" + (r.has("method") ? r.get("method") : r.get("action"));
                Route route = routes.get(key);
                Object answer;
                if (route == null) {
                    status = 404;
                    answer = fail("no such call: " + key);
                } else {
                    try {
                        answer = route.handle(r);
                    } catch (Relogin e) {
                        answer = obj("success", "false", "msg", e.getMessage(), "sign", "1");
                    }
                }
                if (answer instanceof String) {
                    body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    contentType = "text/plain; charset=utf-8";
                } else {
                    body = JSON.writeValueAsBytes(answer);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8005));
        System.out.println("BASE_URL  = " + s.baseUrl());
        System.out.println("BASE_URL1 = " + s.baseUrl1());
        System.out.println("CAR_URL   = " + s.carUrl());
        Thread.currentThread().join();
    }
}
