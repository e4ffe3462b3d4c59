package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Physical exam booking (type tjyy) of exam.json, its dates as days from the server's start: the hospitals of this
 * year with their booking windows, exam dates (a day is full at its limit, counting the users who chose it),
 * packages (for the user's sex), packaged and optional items and the hospital's sites. A user picks one hospital, a
 * date and a package, then books items; the booking shows as the user's (HospitaldesOrderInfo) and in the history,
 * beside a booking of last year every user has.
 */
public class ExamArea {

    private final BackendServer s;
    private final Map<String, Object> seed;
    private final Map<String, Map<String, Object>> plans = new HashMap<>();
    /** userid → the hospital (plan), date and package chosen so far. */
    private final Map<String, Map<String, Object>> choices = new HashMap<>();
    /** userid/plan → the booking: package, item ids, date, site, price. */
    private final Map<String, Map<String, Object>> orders = new HashMap<>();

    @SuppressWarnings("unchecked")
    ExamArea(BackendServer s) {
        this.s = s;
        this.seed = s.map("exam.json");
        for (Map<String, Object> p : list(seed, "plans")) {
            plans.put((String) p.get("Fdesid"), p);
        }
        s.routePath("/tjyy/explain.html", r -> "<html><body>" + seed.get("explain") + "</body></html>");

        s.route("tjyy", "HospitaldesToPreList", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : list(seed, "plans")) {
                if (!Boolean.TRUE.equals(p.get("past"))) {
                    out.add(plan(userid, p));
                }
            }
            Map<String, Object> m = ok("", out);
            m.put("Furl", s.url() + "tjyy/explain.html");
            return m;
        });
        s.route("tjyy", "HospitaldesToPreHistoryList", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : list(seed, "plans")) {
                if (order(userid, (String) p.get("Fdesid")) != null) {
                    out.add(plan(userid, p));
                }
            }
            out.sort((a, b) -> String.valueOf(b.get("Fyystartdate")).compareTo(String.valueOf(a.get("Fyystartdate"))));
            return ok("", out);
        });
        s.route("tjyy", "HospitaldesNext", r -> {
            String userid = r.userid();
            Map<String, Object> p = plans.get(r.get("nfid"));
            if (p == null) {
                return fail("您没有选择体检医院");
            }
            for (String id : plans.keySet()) {
                if (!Boolean.TRUE.equals(plans.get(id).get("past")) && order(userid, id) != null) {
                    return fail("您已预约" + plans.get(id).get("Fhospitalname") + "的体检，不能更换医院");
                }
            }
            String closed = closed(p);
            if (closed != null) {
                return fail(closed);
            }
            choices.put(userid, obj("plan", p.get("Fdesid")));
            return ok("", null);
        });
        s.route("tjyy", "HospitaldesDateList", r -> {
            String userid = r.userid();
            Map<String, Object> p = plans.get(r.get("fid"));
            if (p == null) {
                return fail("该医院不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : list(p, "dates")) {
                String date = day(((Number) d.get("day")).intValue());
                out.add(obj("Fid", p.get("Fdesid") + "-" + date, "Fdesid", p.get("Fdesid"), "Fhospitalid", p.get("Fhospitalid"),
                        "Fdate", date, "Flimidatenums", String.valueOf(d.get("limit")), "Fnums", String.valueOf(taken(p, d)),
                        "Fstatus", date.equals(chosen(userid, p, "date")) ? "1" : "0", "Fyear", year(p)));
            }
            return ok("", out);
        });
        s.route("tjyy", "HospitaldesDateNext", r -> {
            String userid = r.userid();
            Map<String, Object> p = plans.get(r.get("fid"));
            if (p == null || chosen(userid, p, "plan") == null) {
                return fail("您没有选择体检医院");
            }
            for (Map<String, Object> d : list(p, "dates")) {
                if (day(((Number) d.get("day")).intValue()).equals(r.get("date"))) {
                    if (!r.get("date").equals(chosen(userid, p, "date")) && taken(p, d) >= ((Number) d.get("limit")).intValue()) {
                        return fail("该日期预约人数已满，请选择其他日期");
                    }
                    choices.get(userid).put("date", r.get("date"));
                    return ok("", null);
                }
            }
            return fail("您没有选择体检日期");
        });
        s.route("tjyy", "HospitaldesSetsList", r -> {
            String userid = r.userid();
            Map<String, Object> p = plans.get(r.get("fid"));
            if (p == null) {
                return fail("该医院不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            String sex = String.valueOf(s.user(userid).get("sex"));
            for (Map<String, Object> set : packages(p)) {
                if (String.valueOf(set.get("Fsex")).isEmpty() || sex.equals(set.get("Fsex"))) {
                    float price = 0;
                    float discount = 0;
                    for (Object id : (List<Object>) set.get("items")) {
                        Map<String, Object> item = item(id);
                        if ("3".equals(item.get("canselect"))) {
                            price += Float.parseFloat((String) item.get("price"));
                            discount += Float.parseFloat((String) item.get("discount"));
                        }
                    }
                    out.add(obj("Fsetid", set.get("Fsetid"), "Fsetname", set.get("Fsetname"), "Fsetprice", money(price),
                            "Fsex", set.get("Fsex"), "Fsetdes", set.get("Fsetdes"), "Fcanselectitem", "1",
                            "Fdiscountprice", money(discount), "Fdiscountnum", String.valueOf(((List<Object>) set.get("items")).size()),
                            "Fdesid", p.get("Fdesid"), "Fstatus", set.get("Fsetid").equals(chosen(userid, p, "sid")) ? "1" : "0"));
                }
            }
            return ok("", out);
        });
        s.route("tjyy", "HospitaldesSetsNext", r -> {
            String userid = r.userid();
            Map<String, Object> p = plans.get(r.get("fid"));
            if (p == null || chosen(userid, p, "plan") == null) {
                return fail("您没有选择体检医院");
            }
            for (Map<String, Object> set : packages(p)) {
                if (set.get("Fsetid").equals(r.get("sid"))) {
                    choices.get(userid).put("sid", r.get("sid"));
                    return ok("", null);
                }
            }
            return fail("您没有选择体检套餐");
        });
        s.route("tjyy", "HospitaldesItemList", r -> {
            r.user();
            Map<String, Object> p = plans.get(r.get("fid"));
            if (p == null) {
                return fail("该医院不存在");
            }
            List<Map<String, Object>> sites = new ArrayList<>();
            for (Map<String, Object> site : list(p, "ccdata")) {
                List<Map<String, Object>> dates = new ArrayList<>();
                for (Object d : (List<Object>) site.get("days")) {
                    dates.add(obj("date", day(((Number) d).intValue())));
                }
                sites.add(obj("Fhosid", site.get("Fhosid"), "Fhosname", site.get("Fhosname"), "data", dates));
            }
            Map<String, Object> m = ok("", null);
            m.putAll(obj("price", seed.get("allowance"), "tcdata", tree(p, packageItems(p, r.get("sid")), "", null),
                    "itdata", tree(p, (List<Object>) p.get("itdata"), "", null), "ccdata", sites));
            return m;
        });
        s.route("tjyy", "HospitaldesItem", this::book);
        s.route("tjyy", "HospitaldesOrderInfo", r -> {
            String userid = r.userid();
            Map<String, Object> p = plans.get(r.get("fid"));
            Map<String, Object> o = p == null ? null : order(userid, (String) p.get("Fdesid"));
            if (o == null) {
                return fail("您还没有预约该医院的体检");
            }
            Set<Object> ids = new HashSet<>((List<Object>) o.get("ids"));
            Map<String, Object> m = ok("", null);
            m.putAll(obj("tcdata", tree(p, packageItems(p, (String) o.get("sid")), "", ids),
                    "itdata", tree(p, (List<Object>) p.get("itdata"), "", ids), "date", o.get("date"),
                    "hname", o.get("hname"), "price", o.get("price")));
            return m;
        });
    }

    /** HospitaldesItem: books the chosen items of the user's hospital, on the chosen date (or a site's date). */
    @SuppressWarnings("unchecked")
    private Object book(Req r) {
        String userid = r.userid();
        Map<String, Object> p = plans.get(r.get("fid"));
        if (p == null || chosen(userid, p, "plan") == null) {
            return fail("您没有选择体检医院");
        }
        String closed = closed(p);
        if (closed != null) {
            return fail(closed);
        }
        if (order(userid, (String) p.get("Fdesid")) != null) {
            return fail("您已经预约过了");
        }
        String date = r.get("date").isEmpty() ? (String) chosen(userid, p, "date") : r.get("date");
        if (date == null) {
            return fail("您没有选择体检日期");
        }
        List<Object> offered = new ArrayList<>();
        collect(packageItems(p, (String) chosen(userid, p, "sid")), offered);
        collect((List<Object>) p.get("itdata"), offered);
        List<Object> ids = new ArrayList<>();
        float price = 0;
        for (String id : r.get("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                if (!offered.contains(id.trim())) {
                    return fail("所选项目不在本次体检范围内");
                }
                ids.add(id.trim());
                String discount = (String) item(id.trim()).get("discount");
                price += discount.isEmpty() ? 0 : Float.parseFloat(discount);
            }
        }
        if (ids.isEmpty()) {
            return fail("您还没有选择任何项目！");
        }
        orders.put(userid + "/" + p.get("Fdesid"), obj("sid", chosen(userid, p, "sid"), "ids", ids, "date", date,
                "hid", r.get("hid"), "hname", r.get("hname"), "price", money(price), "complete", "0"));
        s.record(userid, "exambook", (String) p.get("Fdesid"));
        float own = price - Float.parseFloat((String) seed.get("allowance"));
        return ok(own > 0 ? "预约成功，超出部分" + money(own) + "元需自费" : "预约成功", null);
    }

    /** A hospital of the list (MedicalExam, HistoryExam) with the user's state: -1 not chosen, 0 chosen, 1 booked. */
    private Map<String, Object> plan(String userid, Map<String, Object> p) {
        List<Object> yy = window(p, "yy");
        List<Object> tj = window(p, "tj");
        Map<String, Object> o = order(userid, (String) p.get("Fdesid"));
        String closed = closed(p);
        String start = closed == null ? "1" : closed.equals("预约还未开始") ? "0" : "2";
        return obj("Fdesid", p.get("Fdesid"), "Fquesid", p.get("Fquesid"), "Fstart", start,
                "Fdescription", p.get("Fdescription"), "Fhospitalid", p.get("Fhospitalid"),
                "Fhospitalname", p.get("Fhospitalname"), "Fyear", year(p),
                "Fstatus", o != null ? "1" : chosen(userid, p, "plan") != null ? "0" : "-1", "Fremark", p.get("Fremark"),
                "Ftjstartdate", tj.get(0), "Ftjenddate", tj.get(1), "Fyystartdate", yy.get(0), "Fyyenddate", yy.get(1),
                "Flimitnums", p.get("Flimitnums"), "Fonlyselectset", "0",
                "Fhassets", packages(p).isEmpty() ? "0" : "1", "Fisusing", "1",
                "Fcomplete", o != null ? o.get("complete") : "0");
    }

    /** The items (and groups) as the item screens read them; with booked ids, only those and the groups holding them. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> tree(Map<String, Object> p, List<Object> ids, String parent, Set<Object> booked) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> item = item(id);
            List<Object> sub = (List<Object>) item.get("children");
            boolean whole = booked == null || booked.contains(id);
            List<Map<String, Object>> children = sub == null ? null : tree(p, sub, (String) id, whole ? null : booked);
            if (whole || children != null && !children.isEmpty()) {
                out.add(obj("Fcanselect", item.get("canselect"), "Fdesid", p.get("Fdesid"), "Fdiscountprice", item.get("discount"),
                        "Ffitempid", parent, "Fitemid", id, "Fitemname", item.get("name"), "Fneedpay", "0", "Fpreid", "",
                        "Fprice", item.get("price"), "Fremark", "", "Fsignificance", item.get("significance"),
                        "Fstatus", "0", "data", children));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private void collect(List<Object> ids, List<Object> out) {
        for (Object id : ids) {
            out.add(id);
            if (item(id).containsKey("children")) {
                collect((List<Object>) item(id).get("children"), out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> item(Object id) {
        return (Map<String, Object>) ((Map<String, Object>) seed.get("items")).get(id);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> packages(Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> set : list(seed, "packages")) {
            if (((List<Object>) p.get("packages")).contains(set.get("Fsetid"))) {
                out.add(set);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private List<Object> packageItems(Map<String, Object> p, String sid) {
        for (Map<String, Object> set : packages(p)) {
            if (set.get("Fsetid").equals(sid)) {
                return (List<Object>) set.get("items");
            }
        }
        return new ArrayList<>();
    }

    /** The user's booking of a plan: made here, or the seeded one of last year. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> order(String userid, String plan) {
        Map<String, Object> o = orders.get(userid + "/" + plan);
        if (o != null) {
            return o;
        }
        for (Map<String, Object> h : list(seed, "history")) {
            if (h.get("plan").equals(plan)) {
                return obj("sid", h.get("sid"), "ids", h.get("ids"), "date", day(((Number) h.get("day")).intValue()),
                        "hid", "", "hname", "", "price", "", "complete", h.get("complete"));
            }
        }
        return null;
    }

    /** What the user chose of this plan (plan, date, sid), or null. */
    private Object chosen(String userid, Map<String, Object> p, String key) {
        Map<String, Object> c = choices.get(userid);
        return c == null || !p.get("Fdesid").equals(c.get("plan")) ? null : c.get(key);
    }

    /** How many places of an exam date are taken: the seeded ones and the users who chose it. */
    private int taken(Map<String, Object> p, Map<String, Object> d) {
        int n = ((Number) d.get("booked")).intValue();
        String date = day(((Number) d.get("day")).intValue());
        for (Map<String, Object> c : choices.values()) {
            n += p.get("Fdesid").equals(c.get("plan")) && date.equals(c.get("date")) ? 1 : 0;
        }
        return n;
    }

    /** Why the booking window is closed today, or null when it is open. */
    private String closed(Map<String, Object> p) {
        List<Object> yy = window(p, "yy");
        return today().compareTo((String) yy.get(0)) < 0 ? "预约还未开始"
                : today().compareTo((String) yy.get(1)) > 0 ? "预约已经结束" : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> window(Map<String, Object> p, String key) {
        List<Object> days = (List<Object>) p.get(key);
        return List.of(day(((Number) days.get(0)).intValue()), day(((Number) days.get(1)).intValue()));
    }

    private static String year(Map<String, Object> p) {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + ((Number) p.get("year")).intValue());
    }

    private static String today() {
        return day(0);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String money(float f) {
        return String.format(Locale.ROOT, "%.2f", f);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }
}
