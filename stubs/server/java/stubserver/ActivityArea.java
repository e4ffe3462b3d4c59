/*
 * Keeps the activities of activities.json, whose start, end and applyEnd day offsets become
 * yyyy-MM-dd dates at construction, and the done map, where each fpid and user id lead to the up,
 * in and out times and the rating. A scan is valid when its code equals one of the activity's
 * codes. Sign-up checks the deadline, a repeat, the limit and the user's points before charging
 * the cost, and sign-out needs a sign-in and awards the activity's points. Dates compare as
 * strings, so an activity counts as past from the day after its end. Ratings 4, 4 and 5 average 13
 * / 3, shown as 4.3.
 */
package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activities (eventcode eventappquery1/2, eventappcz, videolist; info/infomation, the activity's news) and the
 * QR codes of their sign-up, sign-in and sign-out (qrcode/scan). The activities come from activities.json, their
 * dates in days from the server's start. eventappcz also keeps the sign-ups and ratings of the other things it is
 * called for (sports actions, intervention plans), one per user and thing.
 */
public class ActivityArea {

    private final BackendServer s;
    private final List<Map<String, Object>> activities;
    /** fpid → userid → what the user did: "up", "in", "out" (times), "rating", "comment". */
    private final Map<String, Map<String, Map<String, String>>> done = new HashMap<>();

    @SuppressWarnings("unchecked")
    ActivityArea(BackendServer s) {
        this.s = s;
        this.activities = s.list("activities.json");
        for (Map<String, Object> a : activities) {
            for (String k : new String[] {"start", "end", "applyEnd"}) {
                a.put(k, day(((Number) a.get(k)).intValue()));
            }
        }
        s.badge("30", "待参加活动", userid -> {
            int n = 0;
            for (Map<String, Object> a : listed("1", userid)) {
                n += state(a, userid).containsKey("up") ? 0 : 1;
            }
            return n;
        });
        s.route("eventcode", "eventappquery1", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : listed(r.get("status"), userid)) {
                out.add(row(a, userid));
            }
            return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("eventcode", "eventappquery2", r -> {
            String userid = r.userid();
            Map<String, Object> a = find(r.get("fpid"));
            if (a == null) {
                return fail("该活动不存在");
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> e : done.getOrDefault(a.get("id"), new HashMap<>()).entrySet()) {
                Map<String, Object> u = s.user(e.getKey());
                if (e.getValue().containsKey("up")) {
                    users.add(obj("FVARCHAR1", u.get("compname"), "FVARCHAR2", u.get("xm"), "FVARCHAR3", u.get("headimage"),
                            "FVARCHAR4", u.get("deptname"), "FVARCHAR5", u.get("userid")));
                }
            }
            return ok("", List.of(obj("FVARCHAR7", a.get("name"), "FVARCHAR16", a.get("start") + "~" + a.get("end"),
                    "FVARCHAR19", rating(a), "FVARCHAR22", a.get("content"), "FVARCHAR24", a.get("questionnaire"),
                    "FVARCHAR25", a.get("address"), "FVARCHAR27", String.valueOf(users.size()),
                    "FVARCHAR28", String.valueOf(a.get("limit")), "FVARCHAR34", points(userid),
                    "FVARCHAR35", a.get("signInOut"), "FUSERS", users)));
        });
        s.route("eventcode", "eventappcz", r -> {
            String userid = r.userid();
            Map<String, Object> a = find(r.get("fpid"));
            Map<String, String> mine = done.computeIfAbsent(r.get("fpid"), k -> new HashMap<>())
                    .computeIfAbsent(userid, k -> new HashMap<>());
            if ("1".equals(r.get("status"))) {
                return a == null ? (mine.putIfAbsent("up", now()) == null ? ok("报名成功", null) : fail("您已经报名了"))
                        : signUp(a, userid);
            }
            if (a != null && !mine.containsKey("in")) {
                return fail("您还未参加该活动");
            }
            if (mine.containsKey("rating")) {
                return fail("您已经评过分了");
            }
            mine.put("rating", r.get("fvalue"));
            mine.put("comment", r.get("fmsg"));
            return ok("评分成功", null);
        });
        s.route("qrcode", "scan", r -> {
            String userid = r.userid();
            Map<String, Object> a = find(r.get("id"));
            String kind = null;
            for (Map.Entry<String, Object> c : a == null ? new HashMap<String, Object>().entrySet()
                    : ((Map<String, Object>) a.get("codes")).entrySet()) {
                kind = c.getValue().equals(r.get("code")) ? c.getKey() : kind;
            }
            if (kind == null) {
                return fail("此二维码无效！");
            }
            if (kind.equals("act_sign_up")) {
                return signUp(a, userid);
            }
            Map<String, String> mine = state(a, userid);
            if (past(a, "end")) {
                return fail("活动已结束");
            }
            if (kind.equals("act_sign_in")) {
                if (!mine.containsKey("up")) {
                    return fail("您还未报名该活动");
                }
                return mine.putIfAbsent("in", now()) == null ? ok("签到成功", null) : fail("您已经签到了");
            }
            if (!mine.containsKey("in")) {
                return fail("您还未签到");
            }
            if (mine.putIfAbsent("out", now()) != null) {
                return fail("您已经签退了");
            }
            int points = ((Number) a.get("points")).intValue();
            s.area(PointsArea.class).award(userid, "参加活动", (String) a.get("id"), points, "参加活动“" + a.get("name") + "”");
            return ok("签退成功，获得" + points + "积分", null);
        });
        s.route("eventcode", "videolist", r -> {
            String userid = r.userid();
            Map<String, Object> a = find(r.get("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : a == null ? new ArrayList<Map<String, Object>>()
                    : (List<Map<String, Object>>) a.get("videos")) {
                String id = (String) v.get("id");
                LikeArea likes = s.area(LikeArea.class);
                out.add(obj("videoId", id, "videoName", v.get("name"), "videoUrl", s.url() + "files/" + id + ".mp4",
                        "createDate", a.get("start"), "dzs", String.valueOf(likes.count("2", id)), "imgUrl", "",
                        "fbrid", "", "fbr", a.get("organiser"), "dzbs", likes.liked("2", id, userid) ? "1" : "0",
                        "pls", "0", "readed", "1", "link", "0"));
            }
            return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("info", "infomation", r -> {
            r.user();
            Map<String, Object> a = find(r.get("fid"));
            Map<String, Object> info = a == null ? obj("title", "null", "content", "null") : (Map<String, Object>) a.get("info");
            Map<String, Object> m = ok("", null);
            m.put("info", obj("xxmc", info.get("title"), "xxnr", info.get("content")));
            return m;
        });
    }

    /** Whether a user signed up for a thing eventappcz was called for (an activity, a sports action...). */
    public boolean signedUp(String fpid, String userid) {
        return done.getOrDefault(fpid, new HashMap<>()).getOrDefault(userid, new HashMap<>()).containsKey("up");
    }

    /** The rating a user gave a thing with eventappcz, or "-1". */
    public String rating(String fpid, String userid) {
        return done.getOrDefault(fpid, new HashMap<>()).getOrDefault(userid, new HashMap<>()).getOrDefault("rating", "-1");
    }

    private Map<String, Object> signUp(Map<String, Object> a, String userid) {
        Map<String, String> mine = state(a, userid);
        int cost = ((Number) a.get("cost")).intValue();
        if (past(a, "applyEnd")) {
            return fail("报名已截止");
        }
        if (mine.containsKey("up")) {
            return fail("您已经报名了");
        }
        if (count(a, "up") >= ((Number) a.get("limit")).intValue()) {
            return fail("报名人数已满");
        }
        if (cost > s.area(PointsArea.class).total(userid)) {
            return fail("您的积分不足");
        }
        mine.put("up", now());
        if (cost > 0) {
            s.area(PointsArea.class).award(userid, "报名活动", (String) a.get("id"), -cost, "报名“" + a.get("name") + "”");
        }
        return ok("报名成功", null);
    }

    /** Status 1: activities not yet ended; 2: those the user signed in to; 3: all. Latest start first. */
    private List<Map<String, Object>> listed(String status, String userid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : activities) {
            if ("3".equals(status) || "2".equals(status) && state(a, userid).containsKey("in")
                    || "1".equals(status) && !past(a, "end")) {
                out.add(a);
            }
        }
        out.sort((x, y) -> ((String) y.get("start")).compareTo((String) x.get("start")));
        return out;
    }

    /** One row of eventappquery1 (the keys the Action lists read, as ActionAdapter and ActionContentFragment use them). */
    private Map<String, Object> row(Map<String, Object> a, String userid) {
        Map<String, String> mine = state(a, userid);
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 1; i <= 34; i++) {
            if (i != 30) {
                row.put("FVARCHAR" + i, "");
            }
        }
        String dates = a.get("start") + "~" + a.get("end");
        row.putAll(obj("FVARCHAR1", a.get("id"), "FVARCHAR3", mine.containsKey("up") ? "1" : "0",
                "FVARCHAR4", mine.containsKey("in") ? "1" : "0", "FVARCHAR5", mine.containsKey("out") ? "1" : "0",
                "FVARCHAR6", a.get("id"), "FVARCHAR7", a.get("name"), "FVARCHAR10", a.get("organiser"),
                "FVARCHAR11", String.valueOf(a.get("points")), "FVARCHAR13", past(a, "end") ? "13" : "",
                "FVARCHAR14", dates, "FVARCHAR16", dates, "FVARCHAR17", String.valueOf(a.get("limit")),
                "FVARCHAR18", String.valueOf(count(a, "up")), "FVARCHAR19", rating(a),
                "FVARCHAR20", mine.getOrDefault("rating", "-1"), "FVARCHAR28", a.get("applyEnd"),
                "FVARCHAR29", String.valueOf(a.get("cost")), "FVARCHAR31", a.get("address"),
                "FVARCHAR32", a.get("sponsors"), "FVARCHAR33", "报名截止" + a.get("applyEnd"), "FVARCHAR34", points(userid)));
        return row;
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> a : activities) {
            if (a.get("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, String> state(Map<String, Object> a, String userid) {
        return done.computeIfAbsent((String) a.get("id"), k -> new HashMap<>()).computeIfAbsent(userid, k -> new HashMap<>());
    }

    private int count(Map<String, Object> a, String what) {
        int n = 0;
        for (Map<String, String> st : done.getOrDefault(a.get("id"), new HashMap<>()).values()) {
            n += st.containsKey(what) ? 1 : 0;
        }
        return n;
    }

    /** The average of the ratings given, one decimal, "0" with none. */
    private String rating(Map<String, Object> a) {
        double sum = 0;
        int n = 0;
        for (Map<String, String> st : done.getOrDefault(a.get("id"), new HashMap<>()).values()) {
            if (st.containsKey("rating")) {
                sum += Double.parseDouble(st.get("rating"));
                n++;
            }
        }
        return n == 0 ? "0" : String.valueOf(Math.round(sum / n * 10) / 10.0);
    }

    private String points(String userid) {
        return String.valueOf(s.area(PointsArea.class).total(userid));
    }

    /** Whether the date under key (yyyy-MM-dd) lies before today. */
    private static boolean past(Map<String, Object> a, String key) {
        return ((String) a.get(key)).compareTo(day(0)) < 0;
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }
}
