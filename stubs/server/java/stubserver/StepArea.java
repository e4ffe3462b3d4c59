package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Steps (type inter): today's steps (todaystep), the uploads of the day's steps (Intermonitormoveopr, the content in
 * the URL) and of the last seven days (Intermoveopr, real JSON), the week's chart (Intermonitormovelist), and the
 * step rankings computed from the uploaded steps: the user in each of his units (personunitsort), the persons of a
 * unit (personsort) and the units of a level (teamsort: 1 unit, 2 department, 3 team). A day keeps the highest count
 * uploaded for it. Seed: steps.json, days counted back from today.
 */
public class StepArea {

    private static final int TARGET = 10000;
    private static final String[][] LEVELS = {{"compid", "compname"}, {"deptid", "deptname"}, {"teamid", "teamname"}};

    private final BackendServer s;
    /** userid → day (yyyy-MM-dd) → steps. */
    private final Map<String, TreeMap<String, Integer>> steps = new HashMap<>();

    StepArea(BackendServer s) {
        this.s = s;
        for (Map<String, Object> m : s.list("steps.json")) {
            put((String) m.get("userid"), LocalDate.now().minusDays(((Number) m.get("daysAgo")).intValue()).toString(),
                    ((Number) m.get("steps")).intValue());
        }
        s.route("inter", "todaystep", r -> {
            Map<String, Object> m = ok("", null);
            m.put("Fsteps", String.valueOf(sum(r.userid(), LocalDate.now(), LocalDate.now())));
            return m;
        });
        s.route("inter", "Intermonitormoveopr", r -> {
            String userid = r.userid();
            Map<String, String> c = r.content("content");
            String day = day(c.get("Fexamtime"));
            int n = count(c.get("Fsteps"));
            if (day == null || n < 0) {
                return fail("步数数据不正确");
            }
            put(userid, day, n);
            return ok("保存成功", null);
        });
        s.route("inter", "Intermoveopr", r -> {
            String userid = r.userid();
            List<Map<String, Object>> days;
            try {
                days = list(BackendServer.JSON.readValue(r.get("Intermovestep"), Map.class).get("Intermovestep"));
            } catch (java.io.IOException e) {
                return fail("步数数据不正确");
            }
            for (Map<String, Object> d : days) {
                String day = day(String.valueOf(d.get("Fexamtime")));
                int n = count(String.valueOf(d.get("Fsteps")));
                if (day != null && n >= 0) {
                    put(userid, day, n);
                }
            }
            return ok("保存成功", null);
        });
        s.route("inter", "Intermonitormovelist", r -> {
            String userid = r.userid();
            LocalDate today = LocalDate.now();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> e : steps.getOrDefault(userid, new TreeMap<>()).descendingMap().entrySet()) {
                rows.add(obj("Fexamtime", e.getKey(), "Fsteps", String.valueOf(e.getValue())));
            }
            StringBuilder week = new StringBuilder();
            StringBuilder dates = new StringBuilder();
            int total = 0;
            int high = 0;
            for (int i = 6; i >= 0; i--) {
                LocalDate d = today.minusDays(i);
                int n = sum(userid, d, d);
                total += n;
                high = Math.max(high, n);
                week.append(week.length() > 0 ? "," : "").append(n);
                dates.append(dates.length() > 0 ? "," : "").append(d.format(DateTimeFormatter.ofPattern("M/d")));
            }
            Map<String, Object> m = ok("", page(rows, r.getInt("pagemax", 1), r.getInt("pagecount", 10)));
            m.put("info", obj("Fdirs", String.valueOf(TARGET), "Favgs", String.valueOf(total / 7),
                    "Fhighs", String.valueOf(high), "Fsteps", week.toString(), "Fdates", dates.toString()));
            return m;
        });
        s.route("inter", "personunitsort", r -> {
            Map<String, Object> me = r.user();
            LocalDate[] p = period(r.get("ftype"));
            if (p == null) {
                return fail("统计类型不正确");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (int level = 0; level < 2; level++) {
                String unit = (String) me.get(LEVELS[level][0]);
                List<Map<String, Object>> ranked = ranked(unit, p);
                for (Map<String, Object> row : ranked) {
                    if (row.get("Fuid").equals(me.get("userid"))) {
                        out.add(obj("Fdwid", unit, "Fdwmc", me.get(LEVELS[level][1]), "Fvalue", row.get("Fvalue"),
                                "Fsort", row.get("Fsort"), "Frank", String.valueOf(level + 1)));
                    }
                }
            }
            return ok("", out);
        });
        s.route("inter", "personsort", r -> {
            String userid = r.userid();
            LocalDate[] p = period(r.get("ftype"));
            if (p == null) {
                return fail("统计类型不正确");
            }
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> row : ranked(r.get("pid"), p)) {
                if (!row.get("Fuid").equals(userid)) {
                    others.add(row);
                }
            }
            return ok("", page(others, r.getInt("pagemax", 1), r.getInt("pagecount", 50)));
        });
        s.route("inter", "teamsort", r -> {
            r.user();
            LocalDate[] p = teamPeriod(r.get("ftype"), r.getInt("fvalue", 0));
            if (p == null) {
                return fail("统计类型不正确");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (String rank : r.get("rank").split(",")) {
                int level;
                try {
                    level = Integer.parseInt(rank.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (level >= 1 && level <= LEVELS.length) {
                    out.add(obj("Frank", String.valueOf(level),
                            "steps", page(units(level - 1, p), r.getInt("pagemax", 1), r.getInt("pagecount", 50))));
                }
            }
            return ok("", out);
        });
    }

    /** The steps a user uploaded for the days from..to. */
    public int sum(String userid, LocalDate from, LocalDate to) {
        int n = 0;
        for (int v : steps.getOrDefault(userid, new TreeMap<>()).subMap(from.toString(), true, to.toString(), true).values()) {
            n += v;
        }
        return n;
    }

    private void put(String userid, String day, int n) {
        steps.computeIfAbsent(userid, k -> new TreeMap<>()).merge(day, n, Math::max);
    }

    /** The members of a unit (company, department or team id), ranked by their steps in the period. */
    private List<Map<String, Object>> ranked(String unit, LocalDate[] p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : s.users()) {
            if (unit.equals(u.get("compid")) || unit.equals(u.get("deptid")) || unit.equals(u.get("teamid"))) {
                rows.add(obj("Fimg", "", "Fdwid", unit, "Fdwmc", u.get("deptname"),
                        "Fvalue", String.valueOf(sum((String) u.get("userid"), p[0], p[1])),
                        "Fsort", "", "Fuid", u.get("userid"), "Funame", u.get("xm"), "Fsex", u.get("sex")));
            }
        }
        rows.sort((a, b) -> Integer.parseInt((String) b.get("Fvalue")) - Integer.parseInt((String) a.get("Fvalue")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("Fsort", String.valueOf(i + 1));
        }
        return rows;
    }

    /** The units of a level ranked by their steps per member in the period. */
    private List<Map<String, Object>> units(int level, LocalDate[] p) {
        Map<String, Map<String, Object>> byUnit = new LinkedHashMap<>();
        for (Map<String, Object> u : s.users()) {
            Map<String, Object> unit = byUnit.computeIfAbsent((String) u.get(LEVELS[level][0]),
                    k -> obj("Fdwid", k, "Fdwmc", u.get(LEVELS[level][1]), "total", 0, "Fdwrs", 0, "Fdyrs", 0));
            int n = sum((String) u.get("userid"), p[0], p[1]);
            unit.put("total", (Integer) unit.get("total") + n);
            unit.put("Fdwrs", (Integer) unit.get("Fdwrs") + 1);
            unit.put("Fdyrs", (Integer) unit.get("Fdyrs") + (n > 0 ? 1 : 0));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> unit : byUnit.values()) {
            int total = (Integer) unit.remove("total");
            int members = (Integer) unit.get("Fdwrs");
            rows.add(obj("Fdwid", unit.get("Fdwid"), "Fdwmc", unit.get("Fdwmc"), "Fvalue", String.valueOf(total / members),
                    "Fdyrs", String.valueOf(unit.get("Fdyrs")), "Fdwrs", String.valueOf(members), "Fsort", ""));
        }
        rows.sort((a, b) -> Integer.parseInt((String) b.get("Fvalue")) - Integer.parseInt((String) a.get("Fvalue")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("Fsort", String.valueOf(i + 1));
        }
        return rows;
    }

    /** personunitsort / personsort: ftype 0 today, 1 this month, 2 this year. */
    private static LocalDate[] period(String ftype) {
        LocalDate today = LocalDate.now();
        switch (ftype) {
            case "0":
                return new LocalDate[] {today, today};
            case "1":
                return new LocalDate[] {today.withDayOfMonth(1), today};
            case "2":
                return new LocalDate[] {today.withDayOfYear(1), today};
            default:
                return null;
        }
    }

    /** teamsort: ftype 2 the month fvalue, 3 the quarter fvalue of this year, 4 last year (fvalue 1) or this year (2). */
    private static LocalDate[] teamPeriod(String ftype, int fvalue) {
        int year = LocalDate.now().getYear();
        if (ftype.equals("2") && fvalue >= 1 && fvalue <= 12) {
            LocalDate from = LocalDate.of(year, fvalue, 1);
            return new LocalDate[] {from, from.plusMonths(1).minusDays(1)};
        }
        if (ftype.equals("3") && fvalue >= 1 && fvalue <= 4) {
            LocalDate from = LocalDate.of(year, fvalue * 3 - 2, 1);
            return new LocalDate[] {from, from.plusMonths(3).minusDays(1)};
        }
        if (ftype.equals("4") && (fvalue == 1 || fvalue == 2)) {
            return new LocalDate[] {LocalDate.of(year + fvalue - 2, 1, 1), LocalDate.of(year + fvalue - 2, 12, 31)};
        }
        return null;
    }

    /** A day as the uploads send it (yyyy-MM-dd), or null. */
    private static String day(String text) {
        try {
            return LocalDate.parse(String.valueOf(text).trim()).toString();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static int count(String text) {
        try {
            return Integer.parseInt(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }
}
