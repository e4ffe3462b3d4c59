package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Health records and interventions (type inter: blood pressure, glucose, oxygen, weight, medication, doctor visits,
 * intervention programmes, plans). Each user keeps his own records, written by the "opr" methods (oprtype insert,
 * update, delete; the pseudo-JSON content) and listed back newest first, a page at a time, with the person fields
 * the server adds. Interventions are set for each user from the seed; reading one (abase/read ftype 52) and rating
 * it (eventcode/eventappcz, kept by ActivityArea) show in its list row.
 */
public class HealthRecordArea {

    /**
     * One kind of record: the key of its id, the date it is ordered by, the key naming the person, what the server
     * works out from a record written (or null), and the keys the writer sends.
     */
    private static class Kind {
        final String id;
        final String date;
        final String person;
        final List<String> keys;
        final Consumer<Map<String, Object>> derive;
        final List<Map<String, Object>> all = new ArrayList<>();

        Kind(String id, String date, String person, Consumer<Map<String, Object>> derive, String... keys) {
            this.id = id;
            this.date = date;
            this.person = person;
            this.derive = derive;
            this.keys = Arrays.asList(keys);
        }
    }

    private final BackendServer s;
    private final List<Map<String, Object>> interventions = new ArrayList<>();
    private final Map<String, Object> mealWeeks = new HashMap<>();
    private final Map<String, Map<String, Object>> sports = new HashMap<>();
    private int nextId = 1;

    HealthRecordArea(BackendServer s) {
        this.s = s;
        Map<String, Object> seed = s.map("healthrecord.json");
        kind(seed, "Intermonitorbplist", "Intermonitorbpopr", new Kind("Fmbpid", "Fexamtime", "Fpersonid", null,
                "Fsbp", "Fdbp", "Fpulse", "Fexamtime", "Fremark"));
        kind(seed, "Intermonitorbslist", "Intermonitorbsopr", new Kind("Fmbsid", "Fexamtime", "Fpersonid", null,
                "Fmonitortypeid", "Fmonitortype", "Fmonitorvalue", "Fexamtime", "Fremark"));
        kind(seed, "Intermonitorbolist", "Intermonitorboopr", new Kind("Fmboid", "Fexamtime", "Fpersonid", null,
                "Foximetry", "Fpulse", "Fexamtime", "Fremark"));
        kind(seed, "Intermonitorweightlist", "Intermonitorweightopr", new Kind("Fmwid", "Fexamtime", "Ffpersonid", HealthRecordArea::weightFields,
                "Fheight", "Fweight", "Ffwaistline", "Fffatrate", "Ffvisceralfatrate", "Fexamtime", "Fremark"));
        kind(seed, "Interusedruglist", "Interusedrugopr", new Kind("Fusedrugid", "Fstartdate", "Fpersonid", null,
                "Fstartdate", "Fenddate", "Fdrugname", "Fmainingredient", "Fspecification", "Feachdose", "Fdailytimes",
                "Fantiproblem", "Fusesituation"));
        kind(seed, "Interseedoctorlist", "Interseedoctoropr", new Kind("Fseeid", "Fseedate", "Ffpersonid", null,
                "Fseetypename", "Fmedicalorganization", "Fseedate", "Fseesections", "Fleavehospitaldate", "Fchargedoctor",
                "Fcurrentstatusid", "Fcurrentstatusname", "Fsubjectivedata", "Fobjectivedata", "Fevaluatediagnostic",
                "Ftreatprograms"));

        for (Map<String, Object> u : s.users()) {
            for (Map<String, Object> t : s.list("healthrecord-interventions.json")) {
                Map<String, Object> row = new LinkedHashMap<>(t);
                String id = String.valueOf(nextId++);
                row.put("Finterplanid", id);
                row.put("Fpersonid", u.get("fpersonid"));
                Object week = row.remove("meal");
                if (week != null) {
                    mealWeeks.put(id, week);
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> sport = (Map<String, Object>) row.remove("sport");
                if (sport != null) {
                    sports.put(id, sport);
                }
                interventions.add(row);
            }
        }
        s.route("inter", "Interplaninterlist", this::interventionList);
        s.route("inter", "Interteamintermealweeklist", r -> {
            Map<String, Object> row = intervention(r.user(), r.get("interid"));
            Object week = row == null ? null : mealWeeks.get(r.get("interid"));
            @SuppressWarnings("unchecked")
            List<Object> days = week == null ? new ArrayList<>() : (List<Object>) week;
            return ok("", page(days, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("inter", "Intermovelist", r -> {
            Map<String, Object> row = intervention(r.user(), r.get("interid"));
            Map<String, Object> sport = row == null ? null : sports.get(r.get("interid"));
            if (sport == null) {
                return fail("没有运动处方");
            }
            Map<String, Object> answer = ok("", null);
            answer.putAll(sport);
            return answer;
        });
        s.badge("52", "健康干预", userid -> {
            int unread = 0;
            for (Map<String, Object> row : interventions) {
                if (row.get("Fpersonid").equals(s.user(userid).get("fpersonid"))
                        && !s.isRead(userid, "52", String.valueOf(row.get("Finterplanid")))) {
                    unread++;
                }
            }
            return unread;
        });
    }

    private void kind(Map<String, Object> seed, String list, String opr, Kind k) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> seeds = (List<Map<String, Object>>) seed.get(list);
        for (Map<String, Object> u : s.users()) {
            for (Map<String, Object> t : seeds) {
                Map<String, String> c = new HashMap<>();
                t.forEach((key, v) -> c.put(key, String.valueOf(v)));
                insert(k, u, c);
            }
        }
        s.route("inter", list, r -> {
            String userid = r.userid();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> rec : k.all) {
                if (userid.equals(rec.get("Fcreateuserid"))) {
                    mine.add(rec);
                }
            }
            newestFirst(mine, k.date, k.id);
            return ok("", page(mine, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("inter", opr, r -> write(k, r));
    }

    private Object write(Kind k, Req r) {
        Map<String, Object> u = r.user();
        Map<String, String> c = r.content("content");
        String op = r.get("oprtype");
        if (op.equals("insert")) {
            insert(k, u, c);
            return ok("添加成功", null);
        }
        Map<String, Object> rec = null;
        for (Map<String, Object> x : k.all) {
            if (x.get(k.id).equals(c.get(k.id)) && x.get("Fcreateuserid").equals(u.get("userid"))) {
                rec = x;
            }
        }
        if (rec == null) {
            return fail("记录不存在");
        }
        if (op.equals("update")) {
            fill(k, rec, c);
            return ok("修改成功", null);
        }
        if (op.equals("delete")) {
            k.all.remove(rec);
            return ok("删除成功", null);
        }
        return fail("未知的操作：" + op);
    }

    private void insert(Kind k, Map<String, Object> u, Map<String, String> c) {
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put(k.id, String.valueOf(nextId++));
        fill(k, rec, c);
        rec.put("Fcreateuserid", u.get("userid"));
        rec.put("Fcreateusername", u.get("xm"));
        rec.put(k.person, u.get("fpersonid"));
        rec.put("Fpcode", u.get("jybh"));
        rec.put("Fpname", u.get("xm"));
        rec.put("Fbday", u.get("csrq"));
        rec.put("Fsex", u.get("sex"));
        k.all.add(rec);
    }

    private static void fill(Kind k, Map<String, Object> rec, Map<String, String> c) {
        for (String key : k.keys) {
            rec.put(key, c.getOrDefault(key, String.valueOf(rec.getOrDefault(key, ""))));
        }
        if (k.derive != null) {
            k.derive.accept(rec);
        }
    }

    /** A weight record's creation time and body-mass index (from the height in cm and weight in kg; "" while one is no number). */
    private static void weightFields(Map<String, Object> rec) {
        rec.putIfAbsent("Fcreatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        try {
            double m = Double.parseDouble(String.valueOf(rec.get("Fheight"))) / 100;
            double kg = Double.parseDouble(String.valueOf(rec.get("Fweight")));
            rec.put("Ffweightindex", m > 0 ? String.format(Locale.ROOT, "%.1f", kg / (m * m)) : "");
        } catch (NumberFormatException e) {
            rec.put("Ffweightindex", "");
        }
    }

    private Map<String, Object> interventionList(Req r) {
        Map<String, Object> u = r.user();
        String userid = String.valueOf(u.get("userid"));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : interventions) {
            if (row.get("Fpersonid").equals(u.get("fpersonid")) && (!r.has("status") || r.get("status").equals(row.get("Fstatus")))) {
                Map<String, Object> out = new LinkedHashMap<>(row);
                String id = String.valueOf(row.get("Finterplanid"));
                String score = s.area(ActivityArea.class).rating(id, userid);
                out.put("Fscore", score.equals("-1") ? "" : score);
                out.put("readed", s.isRead(userid, "52", id) ? "1" : "0");
                mine.add(out);
            }
        }
        newestFirst(mine, "Finterdate", "Finterplanid");
        return ok("", page(mine, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
    }

    /** Orders rows by their date, latest first; rows of one date by their id, the last written first. */
    private static void newestFirst(List<Map<String, Object>> rows, String date, String id) {
        rows.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get(date)))
                .thenComparing(row -> Integer.parseInt(String.valueOf(row.get(id)))).reversed());
    }

    private Map<String, Object> intervention(Map<String, Object> u, String interid) {
        for (Map<String, Object> row : interventions) {
            if (row.get("Finterplanid").equals(interid) && row.get("Fpersonid").equals(u.get("fpersonid"))) {
                return row;
            }
        }
        return null;
    }
}
