package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.okApi;
import static stubserver.BackendServer.page;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs and sports (MotionAPI, MotionStatAPI, MotionShowAPI): the rules of the tracker (GetMoveRank), the runs
 * submitted (SubmitMotionMove: the record as JSON with its track in FGPS), their share page (GetShare), the history
 * by month (GetPersonMonthData), the deletion of abnormal runs (MotionDelete), the totals of the sports tab
 * (GetPersonInTotalSort) and of the week on the home page (GetWeekAndWeather), the rankings of the persons of the
 * user's unit and of the units (GetPersonInUnitSort, GetUnitSort), and the challenge events with their rankings
 * (GetActivityList, GetActivityUnitPersonTotal, GetActivityUnitSort, GetPersonInActivitySort). Sport types (FMTYPE,
 * FMOVTYPE): 1 walk, 2 run, 3 ride. Rankings count valid runs only (FSTATUS 1). Sign-up and rating of an event go
 * through eventcode/eventappcz (ActivityArea). Seeds: sport-rules.json, sport-runs.json (days back from today),
 * sport-events.json (dates in days from today), sport-weather.json.
 */
public class SportArea {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy年MM月");

    private final BackendServer s;
    private final Map<String, Object> rules;
    private final List<Map<String, Object>> events;
    private final List<Map<String, Object>> weather;
    /** The runs in the order submitted: keys as the app sends them, upper-cased, plus Flag (the id), USERID and FGPS. */
    private final List<Map<String, Object>> runs = new ArrayList<>();
    private int nextId = 1;

    @SuppressWarnings("unchecked")
    SportArea(BackendServer s) {
        this.s = s;
        rules = s.map("sport-rules.json");
        weather = s.list("sport-weather.json");
        events = s.list("sport-events.json");
        for (Map<String, Object> e : events) {
            for (String k : new String[] {"FSTARTDATE", "FENDDATE", "FAPPLYSTARTDATE", "FAPPLYENDDATE"}) {
                e.put(k, LocalDate.now().plusDays(((Number) e.get(k)).intValue()).toString());
            }
        }
        for (Map<String, Object> m : s.list("sport-runs.json")) {
            seed(m);
        }
        s.route("MotionAPI", "GetMoveRank", r -> {
            r.user();
            Map<String, Object> m = okApi("", rules.get("Data"));
            m.put("Data1", rules.get("Data1"));
            return m;
        });
        s.route("MotionAPI", "SubmitMotionMove", r -> {
            String userid = r.userid();
            Map<String, Object> run = new LinkedHashMap<>();
            try {
                Map<String, Object> sent = BackendServer.JSON.readValue(r.get("content"), Map.class);
                for (Map.Entry<String, Object> e : sent.entrySet()) {
                    run.put(e.getKey().toUpperCase(), e.getValue());
                }
            } catch (IOException e) {
                return fail("运动数据格式不正确");
            }
            if (type(run) < 1 || type(run) > 3 || km(run) < 0 || day(run) == null) {
                return fail("运动数据不完整");
            }
            run.put("USERID", userid);
            run.put("FGPS", r.get("FGPS"));
            run.put("Flag", "M" + nextId++);
            runs.add(run);
            return obj("success", "true", "msg", "提交成功", "sign", "0", "Flag", run.get("Flag"));
        });
        s.route("MotionAPI", "MotionDelete", r -> {
            String userid = r.userid();
            int n = 0;
            for (Map<String, Object> run : new ArrayList<>(runs)) {
                boolean picked = r.get("fid").isEmpty() ? !valid(run) : r.get("fid").equals(run.get("Flag"));
                if (picked && userid.equals(run.get("USERID"))) {
                    runs.remove(run);
                    n++;
                }
            }
            return okApi("已清除" + n + "条记录", null);
        });
        s.route("MotionShowAPI", "GetShare", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> run = find(r.get("fid"), (String) u.get("userid"));
            if (run == null) {
                return fail("该记录不存在");
            }
            String img = "";
            if (!r.get("img").isEmpty()) {
                img = s.storeFile("share.jpg", Base64.getMimeDecoder().decode(r.get("img")));
            }
            String what = new String[] {"", "健走", "跑步", "骑行"}[type(run)];
            String title = u.get("xm") + "的" + what + "记录";
            String content = "我在健康管家" + what + String.format("%.2f", km(run)) + "公里，用时" + run.get("FTIMECN");
            String page = s.storeFile("share.html", ("<html><body><h3>" + title + "</h3><p>" + content + "</p>"
                    + (img.isEmpty() ? "" : "<img src=\"" + img + "\"/>") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return okApi("", obj("FTITLE", title, "FCONTENT", content, "FURL", page, "FIMGURL", img));
        });
        s.route("MotionStatAPI", "GetPersonMonthData", r -> {
            String userid = r.userid();
            if (r.has("fmonth")) {
                List<Map<String, Object>> month = new ArrayList<>();
                double km = 0;
                for (Map<String, Object> run : mine(userid, r.getInt("fmtype", 0))) {
                    if (day(run).format(MONTH).equals(r.get("fmonth"))) {
                        month.add(0, history(run));
                        km += km(run);
                    }
                }
                return okApi("", obj("FMONTH", r.get("fmonth"), "FMTYPE", r.get("fmtype"), "FTJLS", String.valueOf(month.size()),
                        "FTLC", String.format("%.2f", km), "months", month));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (int type = 1; type <= 3; type++) {
                Set<String> months = new LinkedHashSet<>();
                months.add(LocalDate.now().format(MONTH));
                double km = 0;
                double minutes = 0;
                List<Map<String, Object>> list = mine(userid, type);
                for (int i = list.size() - 1; i >= 0; i--) {
                    months.add(day(list.get(i)).format(MONTH));
                    km += km(list.get(i));
                    minutes += minutes(list.get(i));
                }
                out.add(obj("FMONTHS", String.join(",", months), "FMTYPE", String.valueOf(type),
                        "FTJLS", String.valueOf(list.size()), "FTLC", String.format("%.2f", km),
                        "FTSJ", String.format("%.1f", minutes / 60)));
            }
            return okApi("", out);
        });
        s.route("MotionStatAPI", "GetPersonInTotalSort", r -> {
            Map<String, Object> u = r.user();
            int type = r.getInt("ftype", 0);
            double km = 0;
            double today = 0;
            double minutes = 0;
            int count = 0;
            for (Map<String, Object> run : mine((String) u.get("userid"), type)) {
                if (valid(run)) {
                    km += km(run);
                    minutes += minutes(run);
                    today += day(run).equals(LocalDate.now()) ? km(run) : 0;
                    count++;
                }
            }
            return obj("success", "true", "msg", "", "sign", "0", "FUID", u.get("userid"), "FUNAME", u.get("xm"),
                    "FLC", String.format("%.2f", km), "FSJ", String.format("%.1f", minutes / 60), "FCS", String.valueOf(count),
                    "FTODAYLC", String.format("%.2f", today), "FPJJL", String.format("%.2f", count == 0 ? 0 : km / count),
                    "FPJPS", String.format("%.2f", km == 0 ? 0 : minutes / km));
        });
        s.route("MotionStatAPI", "GetWeekAndWeather", r -> {
            String userid = r.userid();
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            double km = 0;
            int count = 0;
            for (Map<String, Object> run : mine(userid, 0)) {
                if (valid(run) && !day(run).isBefore(monday)) {
                    km += km(run);
                    count++;
                }
            }
            Map<String, Object> w = weather.get(0);
            for (Map<String, Object> c : weather) {
                w = r.get("cityname").startsWith((String) c.get("city")) ? c : w;
            }
            return obj("success", "true", "msg", "", "sign", "0", "wd", w.get("wd"), "gk", w.get("gk"),
                    "gklb", w.get("gklb"), "aqi", w.get("aqi"), "cis", String.valueOf(count), "lic", String.format("%.2f", km));
        });
        s.route("MotionStatAPI", "GetPersonInUnitSort", r -> {
            Map<String, Object> u = r.user();
            LocalDate today = LocalDate.now();
            LocalDate[][] periods = {{today.minusDays(1), today.minusDays(1)}, {today.with(DayOfWeek.MONDAY), today},
                    {today.withDayOfMonth(1), today}};
            String[] names = {"昨日", "本周", "本月"};
            List<Map<String, Object>> out = new ArrayList<>();
            for (int type = 1; type <= 3; type++) {
                for (int p = 0; p < periods.length; p++) {
                    List<Map<String, Object>> ranked = persons((String) u.get("compid"), type, periods[p][0], periods[p][1], null);
                    Map<String, Object> me = null;
                    for (Map<String, Object> row : ranked) {
                        me = row.get("FUID").equals(u.get("userid")) ? row : me;
                    }
                    out.add(obj("FMTYPE", String.valueOf(type), "FYTYPE", String.valueOf(p + 1),
                            "FENDDATEMES", "统计截止至" + periods[p][1],
                            "FMYSORT", me == null ? "" : me.get("FSORT"), "FMYVALUE", me == null ? "0" : me.get("FVALUE"),
                            "FSORTMES", names[p] + (me == null ? "您暂未上榜" : "您在" + u.get("compname") + "排第" + me.get("FSORT") + "名"),
                            "PersonSort", page(ranked, r.getInt("curpage", 1), r.getInt("pagesize", 50))));
                }
            }
            return okApi("", out);
        });
        s.route("MotionStatAPI", "GetUnitSort", r -> {
            Map<String, Object> u = r.user();
            LocalDate today = LocalDate.now();
            List<Map<String, Object>> out = new ArrayList<>();
            for (int type = 1; type <= 3; type++) {
                for (String y : new String[] {"3", "5"}) {
                    LocalDate from = y.equals("3") ? today.withDayOfMonth(1) : today.withDayOfYear(1);
                    List<Map<String, Object>> ranked = units(type, from, today, null);
                    Map<String, Object> mine = null;
                    for (Map<String, Object> row : ranked) {
                        mine = row.get("FUID").equals(u.get("compid")) ? row : mine;
                    }
                    out.add(obj("FMTYPE", String.valueOf(type), "FYTYPE", y, "FENDDATEMES", "统计截止至" + today,
                            "FMYSORT", mine.get("FSORT"), "FMYVALUE", mine.get("FVALUE"),
                            "FSORTMES", (y.equals("3") ? "本月" : "本年") + u.get("compname") + "排第" + mine.get("FSORT") + "名",
                            "UnitSort", page(ranked, r.getInt("curpage", 1), r.getInt("pagesize", 50))));
                }
            }
            return okApi("", out);
        });
        s.route("MotionStatAPI", "GetActivityList", r -> {
            String userid = r.userid();
            ActivityArea signUps = s.area(ActivityArea.class);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = events.size() - 1; i >= 0; i--) {
                Map<String, Object> e = events.get(i);
                String id = (String) e.get("FEVEID");
                Set<String> members = members(e);
                double km = 0;
                for (Map<String, Object> row : persons(null, type(e), start(e), end(e), members)) {
                    km += Double.parseDouble((String) row.get("FVALUE"));
                }
                out.add(obj("FEVEID", id, "FTITLE", e.get("FTITLE"), "FTITLEIMG", "",
                        "FCONTENT", e.get("FCONTENT"), "FSTARTDATE", e.get("FSTARTDATE"), "FENDDATE", e.get("FENDDATE"),
                        "FLC", String.format("%.2f", km), "FRS", String.valueOf(members.size()),
                        "FSTATUS", Boolean.TRUE.equals(e.get("closed")) || end(e).isBefore(LocalDate.now()) ? "0" : "1",
                        "FMYSTATUS", members.contains(userid) ? "1" : "0", "FZZUNIT", e.get("FZZUNIT"),
                        "FSCORE", signUps.rating(id, userid), "FAPPLYSTARTDATE", e.get("FAPPLYSTARTDATE"),
                        "FAPPLYENDDATE", e.get("FAPPLYENDDATE")));
            }
            return okApi("", page(out, r.getInt("curpage", 1), r.getInt("pagesize", 20)));
        });
        s.route("MotionStatAPI", "GetActivityUnitPersonTotal", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> e = event(r.get("activityid"));
            if (e == null) {
                return fail("该活动不存在");
            }
            List<Map<String, Object>> units = units(type(e), start(e), end(e), e);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < Math.min(2, units.size()); i++) {
                Map<String, Object> unit = units.get(i);
                int count = Integer.parseInt((String) unit.get("FCOUNT"));
                double km = Double.parseDouble((String) unit.get("FVALUE"));
                out.add(obj("FTYPE", String.valueOf(i + 1), "FNAME", unit.get("FUNAME"), "FRWLC", target(e, count),
                        "FWCLC", unit.get("FVALUE"), "FWCPER", unit.get("FWCPER"), "FCYRS", unit.get("FCOUNT"),
                        "FDWRS", unit.get("FCOUNTUNIT"), "FCYPER", unit.get("FCOUNTPER"),
                        "FRJLC", String.format("%.2f", count == 0 ? 0 : km / count)));
            }
            double km = 0;
            for (Map<String, Object> row : persons(null, type(e), start(e), end(e), members(e))) {
                km += row.get("FUID").equals(u.get("userid")) ? Double.parseDouble((String) row.get("FVALUE")) : 0;
            }
            out.add(obj("FTYPE", "3", "FNAME", u.get("xm"), "FRWLC", target(e, 1), "FWCLC", String.format("%.2f", km),
                    "FWCPER", percent(km, ((Number) e.get("FRWLC")).doubleValue())));
            return okApi("", out);
        });
        s.route("MotionStatAPI", "GetActivityUnitSort", r -> {
            r.user();
            Map<String, Object> e = event(r.get("activityid"));
            if (e == null) {
                return fail("该活动不存在");
            }
            return okApi("", page(units(type(e), start(e), end(e), e), r.getInt("curpage", 1), r.getInt("pagesize", 50)));
        });
        s.route("MotionStatAPI", "GetPersonInActivitySort", r -> {
            String userid = r.userid();
            Map<String, Object> e = event(r.get("activityid"));
            if (e == null) {
                return fail("该活动不存在");
            }
            List<Map<String, Object>> ranked = persons(null, type(e), start(e), end(e), members(e));
            Map<String, Object> me = null;
            for (Map<String, Object> row : ranked) {
                me = row.get("FUID").equals(userid) ? row : me;
            }
            return okApi("", obj("FMYGXD", me == null ? "0" : percent(Double.parseDouble((String) me.get("FVALUE")),
                            ((Number) e.get("FRWLC")).doubleValue()),
                    "FMYSORT", me == null ? "-" : me.get("FSORT"), "FMYVALUE", me == null ? "0" : me.get("FVALUE"),
                    "PersonSort", page(ranked, r.getInt("curpage", 1), r.getInt("pagesize", 50))));
        });
    }

    /** A seeded run: its record computed from the type, distance and time given, on a straight track. */
    private void seed(Map<String, Object> m) {
        double km = ((Number) m.get("km")).doubleValue();
        int seconds = ((Number) m.get("minutes")).intValue() * 60;
        LocalDateTime start = LocalDate.now().minusDays(((Number) m.get("daysAgo")).intValue()).atTime(7, 0);
        StringBuilder gps = new StringBuilder("[[");
        for (int i = 0; i <= 10; i++) {
            gps.append(i > 0 ? "," : "").append(String.format("{\"flatitude\":\"%.6f\",\"flongitude\":\"113.000000\",\"fcolor\":\"0\"}",
                    28.2 + km / 111.0 * i / 10));
        }
        Map<String, Object> run = obj("FMOVTYPE", m.get("type"), "FTOTALMILEAGE", String.format("%.2f", km),
                "FTIME", String.format("%.2f", seconds / 60.0),
                "FTIMECN", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60),
                "FCALORIE", String.format("%.2f", km * 60), "FJUNSPEED", String.format("%.2f", km / (seconds / 60.0)),
                "FPEISPEED", String.format("%.2f", seconds / 60.0 / km), "FSTARTTIME", start.format(TIME),
                "FENDTIME", start.plusSeconds(seconds).format(TIME), "FSTATUS", m.getOrDefault("status", 1), "FREASON", "",
                "FMODE", 0, "FMODESTATUS", 1, "FRULEID", "", "FTIP", "", "USERID", m.get("userid"),
                "FGPS", gps.append("]]").toString(), "Flag", "M" + nextId++);
        runs.add(run);
    }

    /** A user's runs of a type (0 any), the earliest start first. */
    private List<Map<String, Object>> mine(String userid, int type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> run : runs) {
            if (userid.equals(run.get("USERID")) && (type == 0 || type(run) == type)) {
                out.add(run);
            }
        }
        out.sort((a, b) -> String.valueOf(a.get("FSTARTTIME")).compareTo(String.valueOf(b.get("FSTARTTIME"))));
        return out;
    }

    private Map<String, Object> find(String flag, String userid) {
        for (Map<String, Object> run : runs) {
            if (run.get("Flag").equals(flag) && run.get("USERID").equals(userid)) {
                return run;
            }
        }
        return null;
    }

    /** A run as the history lists it (RunHisMonth keys; Flag is the id the details share with). */
    private static Map<String, Object> history(Map<String, Object> run) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"FCALORIE", "FENDTIME", "FGPS", "FMODE", "FMODESTATUS", "FPEISPEED", "FREASON",
                "FRULEID", "FSTARTTIME", "FSTATUS", "FTIME", "FTIMECN", "FTIP", "Flag"}) {
            m.put(k, String.valueOf(run.get(k) == null ? "" : run.get(k)));
        }
        m.put("FDATE", day(run).toString());
        m.put("FLC", String.format("%.2f", km(run)));
        return m;
    }

    /**
     * The persons with valid runs of a type in from..to: of a unit (compid), or the given members; ranked by distance.
     */
    private List<Map<String, Object>> persons(String unit, int type, LocalDate from, LocalDate to, Collection<String> members) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : s.users()) {
            String userid = (String) u.get("userid");
            if (unit != null && !unit.equals(u.get("compid")) || members != null && !members.contains(userid)) {
                continue;
            }
            double km = 0;
            int count = 0;
            for (Map<String, Object> run : mine(userid, type)) {
                if (valid(run) && !day(run).isBefore(from) && !day(run).isAfter(to)) {
                    km += km(run);
                    count++;
                }
            }
            if (count > 0 || members != null) {
                rows.add(obj("FUID", userid, "FUNAME", u.get("xm"), "FVALUE", String.format("%.2f", km), "FHIMG", u.get("headimage"),
                        "FNC", u.get("nc"), "FSEX", u.get("sex"), "FUNITID", u.get("compid"), "FUNITNAME", u.get("compname"),
                        "FSORT", "", "FHIMGURL", u.get("headimage")));
            }
        }
        rows.sort((a, b) -> Double.compare(Double.parseDouble((String) b.get("FVALUE")), Double.parseDouble((String) a.get("FVALUE"))));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("FSORT", String.valueOf(i + 1));
        }
        return rows;
    }

    /**
     * The units (companies) ranked by the distance of their persons' valid runs of a type in from..to, with their
     * members (FCOUNTUNIT), those who ran (FCOUNT) and the share (FCOUNTPER, %). For an event (members given) only its
     * members count, and the score (FSCORE) is the mean of the unit's completion of its target and its share.
     */
    private List<Map<String, Object>> units(int type, LocalDate from, LocalDate to, Map<String, Object> event) {
        Set<String> members = event == null ? null : members(event);
        Map<String, Map<String, Object>> byUnit = new LinkedHashMap<>();
        for (Map<String, Object> u : s.users()) {
            Map<String, Object> unit = byUnit.computeIfAbsent((String) u.get("compid"),
                    k -> obj("FUID", k, "FUNAME", u.get("compname"), "km", 0.0, "ran", 0, "all", 0));
            unit.put("all", (Integer) unit.get("all") + 1);
        }
        for (Map<String, Object> row : persons(null, type, from, to, members)) {
            Map<String, Object> unit = byUnit.get(row.get("FUNITID"));
            double km = Double.parseDouble((String) row.get("FVALUE"));
            unit.put("km", (Double) unit.get("km") + km);
            unit.put("ran", (Integer) unit.get("ran") + (members != null || km > 0 ? 1 : 0));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> unit : byUnit.values()) {
            double km = (Double) unit.get("km");
            int ran = (Integer) unit.get("ran");
            int all = (Integer) unit.get("all");
            String share = percent(ran, all);
            Map<String, Object> row = obj("FUID", unit.get("FUID"), "FUNAME", unit.get("FUNAME"), "FVALUE", String.format("%.2f", km),
                    "FSORT", "", "FCOUNT", String.valueOf(ran), "FCOUNTPER", share, "FCOUNTUNIT", String.valueOf(all));
            if (event != null) {
                String done = percent(km, ran * ((Number) event.get("FRWLC")).doubleValue());
                row.put("FWCPER", done);
                row.put("FSCORE", String.valueOf((Integer.parseInt(done) + Integer.parseInt(share)) / 2));
            }
            rows.add(row);
        }
        String key = event != null ? "FSCORE" : "FVALUE";
        rows.sort((a, b) -> Double.compare(Double.parseDouble((String) b.get(key)), Double.parseDouble((String) a.get(key))));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("FSORT", String.valueOf(i + 1));
        }
        return rows;
    }

    private Map<String, Object> event(String id) {
        for (Map<String, Object> e : events) {
            if (e.get("FEVEID").equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The members of an event: those seeded and those who signed up with eventappcz. */
    @SuppressWarnings("unchecked")
    private Set<String> members(Map<String, Object> e) {
        Set<String> out = new LinkedHashSet<>((List<String>) e.get("members"));
        for (Map<String, Object> u : s.users()) {
            if (s.area(ActivityArea.class).signedUp((String) e.get("FEVEID"), (String) u.get("userid"))) {
                out.add((String) u.get("userid"));
            }
        }
        return out;
    }

    private static String target(Map<String, Object> e, int persons) {
        return String.format("%.2f", ((Number) e.get("FRWLC")).doubleValue() * persons);
    }

    private static String percent(double part, double whole) {
        return String.valueOf(whole <= 0 ? 0 : Math.min(100, Math.round(part * 100 / whole)));
    }

    private static LocalDate start(Map<String, Object> e) {
        return LocalDate.parse((String) e.get("FSTARTDATE"));
    }

    private static LocalDate end(Map<String, Object> e) {
        return LocalDate.parse((String) e.get("FENDDATE"));
    }

    private static boolean valid(Map<String, Object> run) {
        return "1".equals(String.valueOf(run.get("FSTATUS")));
    }

    private static int type(Map<String, Object> m) {
        try {
            return Integer.parseInt(String.valueOf(m.containsKey("FMTYPE") ? m.get("FMTYPE") : m.get("FMOVTYPE")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double km(Map<String, Object> run) {
        try {
            return Double.parseDouble(String.valueOf(run.get("FTOTALMILEAGE")));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double minutes(Map<String, Object> run) {
        try {
            return Double.parseDouble(String.valueOf(run.get("FTIME")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LocalDate day(Map<String, Object> run) {
        try {
            return LocalDate.parse(String.valueOf(run.get("FSTARTTIME")).substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
