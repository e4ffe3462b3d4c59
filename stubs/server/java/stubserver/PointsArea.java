package stubserver;

import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Health points and their rankings (abase/point, eventcode points). What a user earns is computed from the
 * server's event log by the rules of points-rules.json: an event earns its rule's points once per thing and day,
 * at most `daily` times a day (0 = no cap); an event that carries its own points (activities) earns those.
 * Rankings group the users by unit (compid), department (deptid) and team (teamid). points-log.json seeds the log
 * with what other users did before (dated the server's start).
 */
public class PointsArea {

    private final BackendServer s;
    private final List<Map<String, Object>> rules;

    PointsArea(BackendServer s) {
        this.s = s;
        this.rules = s.list("points-rules.json");
        for (Map<String, Object> e : s.list("points-log.json")) {
            s.events().add(obj("userid", e.get("userid"), "kind", e.get("kind"), "ref", e.get("ref"),
                    "time", System.currentTimeMillis()));
        }
        s.route("abase", "point", r -> {
            s.record(r.userid(), "102".equals(r.get("ftype")) ? "read" : "login", r.get("fid"));
            return ok("", null);
        });
        s.route("eventcode", "eventappqueryryjflb", r -> {
            String userid = r.userid();
            List<Map<String, Object>> list = earned(userid, 0, Long.MAX_VALUE);
            Collections.reverse(list);
            Map<String, Object> m = ok("", page(list, r.getInt("pagemax", 1), r.getInt("pagecount", 10)));
            m.put("FZJF", String.valueOf(total(userid)));
            return m;
        });
        s.route("eventcode", "eventappqueryintegralproject", r -> {
            r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> rule : rules) {
                list.add(obj("FVARCHAR1", rule.get("name"), "FVARCHAR2", String.valueOf(rule.get("show")),
                        "FVARCHAR3", rule.get("remark")));
            }
            return ok("", page(list, r.getInt("pagemax", 1), r.getInt("pagecount", 10)));
        });
        s.route("eventcode", "personunitsort", r -> {
            Map<String, Object> me = r.user();
            long[] p = period(r.getInt("ftype", 0));
            List<Map<String, Object>> out = new ArrayList<>();
            for (String[] g : new String[][] {{"compid", "compname"}, {"deptid", "deptname"}}) {
                List<Map<String, Object>> members = ranked(g[0], me.get(g[0]), p);
                int sort = 1;
                while (members.get(sort - 1) != me) {
                    sort++;
                }
                out.add(obj("Fdwid", me.get(g[0]), "Fdwmc", me.get(g[1]), "Fvalue", String.valueOf(points(me, p)),
                        "Fsort", String.valueOf(sort)));
            }
            return ok("", out);
        });
        s.route("eventcode", "personsort", r -> {
            Map<String, Object> me = r.user();
            long[] p = period(r.getInt("ftype", 0));
            String key = me.get("deptid").equals(r.get("pid")) ? "deptid" : "compid";
            List<Map<String, Object>> members = ranked(key, r.get("pid"), p);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                Map<String, Object> u = members.get(i);
                if (u != me) {
                    out.add(obj("Fimg", "", "Fdwid", r.get("pid"), "Fdwmc", u.get("deptname"),
                            "Fvalue", String.valueOf(points(u, p)), "Fsort", String.valueOf(i + 1),
                            "Fuid", u.get("jybh"), "Funame", u.get("xm"), "Fsex", u.get("sex")));
                }
            }
            return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 50)));
        });
        s.route("eventcode", "teamsort", r -> {
            r.user();
            long[] p = period(r.getInt("ftype", 2), r.getInt("fvalue", 1));
            String[][] levels = {{"compid", "compname"}, {"deptid", "deptname"}, {"teamid", "teamname"}};
            List<Map<String, Object>> out = new ArrayList<>();
            for (String rank : r.get("rank").split(",")) {
                int level = Integer.parseInt(rank.trim());
                List<Map<String, Object>> groups = groups(levels[level - 1][0], levels[level - 1][1], p);
                out.add(obj("Frank", String.valueOf(level),
                        "steps", page(groups, r.getInt("pagemax", 1), r.getInt("pagecount", 50))));
            }
            return ok("", out);
        });
    }

    /** A user's points up to now (login/myhomepage's grjf reads this). */
    public int total(String userid) {
        int sum = 0;
        for (Map<String, Object> e : earned(userid, 0, Long.MAX_VALUE)) {
            sum += Integer.parseInt(String.valueOf(e.get("FDFZ")));
        }
        return sum;
    }

    /** Notes points a user earned or spent on a thing that sets its own value (activities): name, points, remark. */
    public void award(String userid, String name, String ref, int points, String remark) {
        s.events().add(obj("userid", userid, "kind", "award", "ref", ref, "time", System.currentTimeMillis(),
                "name", name, "points", points, "remark", remark));
    }

    /** The entries a user earned between from and to (ms), oldest first: FJFMC, FDFZ, FDFMS, FDFSJ, FPID. */
    private List<Map<String, Object>> earned(String userid, long from, long to) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Integer> perDay = new HashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Map<String, Object> e : s.events()) {
            Map<String, Object> rule = e.containsKey("points") ? e : rule(String.valueOf(e.get("kind")));
            if (!userid.equals(e.get("userid")) || rule == null) {
                continue;
            }
            long t = ((Number) e.get("time")).longValue();
            Object points = e.get("points");
            if (rule != e) {
                String d = day.format(new Date(t));
                int daily = ((Number) rule.get("daily")).intValue();
                if (perDay.put(d + "/" + e.get("kind") + "/" + e.get("ref"), 1) != null
                        || perDay.merge(d + "/" + e.get("kind"), 1, Integer::sum) > daily && daily > 0) {
                    continue;
                }
                points = rule.get("points");
            }
            if (t >= from && t < to) {
                out.add(obj("FJFMC", rule.get("name"), "FDFZ", String.valueOf(points), "FDFMS", rule.get("remark"),
                        "FDFSJ", time.format(new Date(t)), "FPID", e.get("ref")));
            }
        }
        return out;
    }

    private Map<String, Object> rule(String kind) {
        for (Map<String, Object> rule : rules) {
            if (rule.get("kind").equals(kind)) {
                return rule;
            }
        }
        return null;
    }

    private int points(Map<String, Object> user, long[] period) {
        int sum = 0;
        for (Map<String, Object> e : earned(String.valueOf(user.get("userid")), period[0], period[1])) {
            sum += Integer.parseInt(String.valueOf(e.get("FDFZ")));
        }
        return sum;
    }

    /** The users whose key field equals value, most points in the period first. */
    private List<Map<String, Object>> ranked(String key, Object value, long[] period) {
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> u : s.users()) {
            if (u.get(key).equals(value)) {
                members.add(u);
            }
        }
        members.sort((a, b) -> points(b, period) - points(a, period));
        return members;
    }

    /** The groups of one level (units, departments or teams) ranked by their members' points in the period. */
    private List<Map<String, Object>> groups(String key, String name, long[] period) {
        Map<Object, Map<String, Object>> byId = new LinkedHashMap<>();
        for (Map<String, Object> u : s.users()) {
            Map<String, Object> g = byId.computeIfAbsent(u.get(key), id -> obj("Fdwid", id, "Fdwmc", u.get(name),
                    "Fvalue", 0, "Fdyrs", 0));
            g.put("Fvalue", (Integer) g.get("Fvalue") + points(u, period));
            g.put("Fdyrs", (Integer) g.get("Fdyrs") + 1);
        }
        List<Map<String, Object>> out = new ArrayList<>(byId.values());
        out.sort((a, b) -> (Integer) b.get("Fvalue") - (Integer) a.get("Fvalue"));
        for (int i = 0; i < out.size(); i++) {
            Map<String, Object> g = out.get(i);
            g.put("Fvalue", String.valueOf(g.get("Fvalue")));
            g.put("Fdyrs", String.valueOf(g.get("Fdyrs")));
            g.put("Fsort", String.valueOf(i + 1));
        }
        return out;
    }

    /** ftype 0, 1, 2: this month, quarter, year, as [from, to) in ms. */
    private static long[] period(int ftype) {
        Calendar c = Calendar.getInstance();
        return ftype == 0 ? period(2, c.get(Calendar.MONTH) + 1)
                : ftype == 1 ? period(3, c.get(Calendar.MONTH) / 3 + 1) : period(4, 2);
    }

    /** ftype 2 = month fvalue (1-12), 3 = quarter fvalue (1-4), 4 = year (fvalue 1 last year, 2 this year). */
    private static long[] period(int ftype, int fvalue) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.clear();
        int months;
        if (ftype == 2) {
            c.set(year, fvalue - 1, 1);
            months = 1;
        } else if (ftype == 3) {
            c.set(year, (fvalue - 1) * 3, 1);
            months = 3;
        } else {
            c.set(year - 2 + fvalue, 0, 1);
            months = 12;
        }
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, months);
        return new long[] {from, c.getTimeInMillis()};
    }
}
