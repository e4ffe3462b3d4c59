package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen content of home.json (type login: banner adverts, pop-up adverts, the benefit shop, weather;
 * friendlylink: the four home shortcuts with their unread marks; convenience: the service of the user's unit),
 * and the outside weather services HttpUtil asks on the server's host (HeWeather 3.0 and the APIStore air quality
 * index). The home page's week and weather (MotionStatAPI/GetWeekAndWeather) are SportArea's.
 */
public class HomeArea {

    private final BackendServer s;
    private final Map<String, Object> seed;
    private final Map<String, String> pictures = new LinkedHashMap<>();

    HomeArea(BackendServer s) {
        this.s = s;
        this.seed = s.map("home.json");
        s.route("login", "getadvertpiclist", r -> {
            r.user();
            return pictureList("adverts");
        });
        s.route("login", "getpicturelist", r -> {
            r.user();
            return pictureList("popups");
        });
        s.route("login", "getmalllist", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : list("mall")) {
                out.add(obj("fid", m.get("fid"), "fpicname", m.get("fpicname"), "fpicpath", picture(m),
                        "flink", link(m.get("flink")), "flag", m.get("flag"), "ftypename", m.get("ftypename"),
                        "ftypeid", m.get("ftypeid")));
            }
            return ok("", out);
        });
        s.route("friendlylink", "firstlinklist", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : list("links")) {
                out.add(obj("fid", l.get("fid"), "fname", l.get("fname"), "fstatus", l.get("fstatus"),
                        "link", link(l.get("link")), "remark", l.get("remark"),
                        "readed", s.isRead(userid, "701", String.valueOf(l.get("ywid"))) ? "1" : "0", "ywid", l.get("ywid")));
            }
            return ok("", out);
        });
        s.route("convenience", "list", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : list("convenience")) {
                if (c.get("compid").equals(u.get("compid"))) {
                    out.add(obj("success", "0", "message", c.get("message"), "url", picture(c) + "?w=480",
                            "FEXURL1", link(c.get("FEXURL1")), "FPhone", c.get("FPhone"), "actiondata", c.get("actiondata"),
                            "desc", c.get("desc"), "discount", c.get("discount"), "webaddress", link(c.get("webaddress"))));
                }
            }
            return ok("", out);
        });
        s.route("login", "weather", r -> {
            Map<String, Object> w = weather(r.get("cityname"));
            return w == null ? fail("没有" + r.get("cityname") + "的天气")
                    : obj("success", "true", "msg", "", "sign", "0", "wd", w.get("wd"), "gk", w.get("gk"), "aqi", w.get("aqi"));
        });
        // The key parameter is never read here, and the answer carries only status, basic, aqi and
        // now, unlike HeWeather 3.0, which checks the caller's key and also returns forecasts.
        s.routePath("/x3/weather", r -> {
            Map<String, Object> w = weather(r.get("city"));
            if (w == null) {
                return obj("HeWeather data service 3.0", List.of(obj("status", "unknown city")));
            }
            return obj("HeWeather data service 3.0", List.of(obj("status", "ok",
                    "basic", obj("city", r.get("city")),
                    "aqi", obj("city", obj("aqi", w.get("index"), "qlty", w.get("aqi"))),
                    "now", obj("tmp", w.get("wd"), "cond", obj("txt", w.get("gk"))))));
        });
        // No apikey header is looked at here, unlike the APIStore service, which answers a call
        // without its key with an error.
        s.routePath("/apistore/aqiservice/aqi", r -> {
            Map<String, Object> w = weather(r.get("city"));
            return w == null ? obj("errNum", -1, "errMsg", "unknown city", "retData", obj())
                    : obj("errNum", 0, "errMsg", "success", "retData", obj("city", r.get("city"), "aqi", w.get("index"), "level", w.get("aqi")));
        });
    }

    /** The adverts of one kind with the time each shows (seconds). */
    private Map<String, Object> pictureList(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : list(kind)) {
            out.add(obj("fid", a.get("fid"), "flink", link(a.get("flink")), "fpicname", a.get("fpicname"),
                    "fpicpath", picture(a), "flag", a.get("flag")));
        }
        Map<String, Object> answer = ok("", out);
        answer.put("fshowtime", seed.get("showtime"));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) seed.get(key);
    }

    /** The weather of a city: the conditions of sport-weather.json (SportArea's, which serves the home page's) with the air quality index of home.json. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> weather(String city) {
        for (Map<String, Object> c : s.list("sport-weather.json")) {
            Object index = ((Map<String, Object>) seed.get("aqi")).get(c.get("city"));
            if (c.get("city").equals(city.trim()) && index != null) {
                Map<String, Object> w = new LinkedHashMap<>(c);
                w.put("index", index);
                return w;
            }
        }
        return null;
    }

    /** A page of this server, or "" / "null" as the seed has it (no page). */
    private String link(Object path) {
        String p = String.valueOf(path);
        return p.isEmpty() || p.equals("null") ? p : s.url() + p;
    }

    /** The picture of a seed record: a plain image in its colour, served under /files/. */
    private String picture(Map<String, Object> item) {
        return pictures.computeIfAbsent(String.valueOf(item.get("fid") != null ? item.get("fid") : item.get("compid")), k -> {
            int rgb = Integer.parseInt(String.valueOf(item.get("colour")).substring(1), 16);
            return s.storeFile(k + ".png", AccountArea.png(240, 120, (x, y) -> rgb));
        });
    }
}
