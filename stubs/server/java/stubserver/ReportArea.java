package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports (types mereport, myreport) of report.json, the same for every user: exam reports with their results (the
 * abnormal ones and the conclusion computed from the reference ranges; results point at the indicators of
 * EncyclopediaArea by their number BH), comparisons of two or three reports, and the assessments with their unread
 * badges 601..605 (health risk, fitness, physical tests, body posture and the BMI history computed from the tests).
 */
public class ReportArea {

    private final BackendServer s;
    private final Map<String, Object> seed;

    @SuppressWarnings("unchecked")
    ReportArea(BackendServer s) {
        this.s = s;
        this.seed = s.map("report.json");
        for (Map<String, Object> risk : list("risks")) {
            s.routePath("/report/risk/" + risk.get("id") + ".pdf", r -> pdf("Health risk assessment",
                    "Date: " + risk.get("date"), "Score: " + risk.get("jf")));
        }
        for (Map<String, Object> f : list("fitness")) {
            s.routePath("/report/fitness/" + f.get("fid") + ".html", r -> "<html><body><h3>体能评估 " + f.get("date")
                    + "</h3><p>评分：" + f.get("jf") + "</p><p>" + f.get("advice") + "</p></body></html>");
        }

        s.route("mereport", "mymereportlist", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : list("exams")) {
                out.add(obj("tjrq", e.get("date"), "yymc", e.get("hospital"), "jcid", userid + "-" + e.get("id")));
            }
            Collections.reverse(out);
            return ok("", out);
        });
        s.route("mereport", "mygetreportdetail", r -> {
            Map<String, Object> e = exam(r.userid(), r.get("fcjid"));
            if (e == null) {
                return fail("该体检报告不存在");
            }
            Map<String, Object> exceptions = new LinkedHashMap<>();
            Map<String, Map<String, List<Object>>> detail = new LinkedHashMap<>();
            for (Map<String, Object> x : results(e)) {
                if (abnormal(x)) {
                    ((List<Object>) exceptions.computeIfAbsent((String) x.get("dept"), k -> new ArrayList<>())).add(obj(
                            "name", x.get("name"), "valueunit", valueUnit(x), "rang", range(x),
                            "ispush", !"".equals(x.get("bh")), "pushbh", x.get("bh")));
                }
                detail.computeIfAbsent((String) x.get("dept"), k -> new LinkedHashMap<>())
                        .computeIfAbsent((String) x.get("item"), k -> new ArrayList<>()).add(row(x, valueUnit(x), abnormal(x)));
            }
            return ok("", obj("exceptionreport", obj("details", exceptions.isEmpty() ? null : exceptions),
                    "healthresult", obj("description", conclusion(e)), "suggestcontent", e.get("suggest"),
                    "healthdetail", detail));
        });
        s.route("mereport", "myreportcompare2", this::compare);
        s.route("mereport", "myreportcompare3", this::compare);

        s.route("myreport", "myriskassessmentlist", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : list("risks")) {
                int jf = Integer.parseInt((String) x.get("jf"));
                out.add(obj("id", x.get("id"), "path", s.url() + "report/risk/" + x.get("id") + ".pdf", "jf", x.get("jf"),
                        "cssj", x.get("date"), "dj", String.valueOf(jf >= 85 ? 4 : jf >= 75 ? 3 : jf >= 65 ? 2 : jf >= 55 ? 1 : 0),
                        "readed", readed(userid, "601", x.get("id")), "checkorgname", x.get("org"), "pc", x.get("pc")));
            }
            return ok("", newestFirst(out, r));
        });
        s.route("myreport", "myphysicalftnesslist", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : list("fitness")) {
                out.add(obj("custkey", userid, "fid", x.get("fid"), "jf", x.get("jf"), "lastdate", x.get("date"),
                        "readed", readed(userid, "602", x.get("fid")), "testtime", x.get("date") + " " + x.get("time")));
            }
            return ok("", newestFirst(out, r));
        });
        s.route("myreport", "myphysicalftnessdetail", r -> {
            r.user();
            for (Map<String, Object> x : list("fitness")) {
                if (x.get("date").equals(r.get("testdate"))) {
                    return ok("", s.url() + "report/fitness/" + x.get("fid") + ".html");
                }
            }
            return fail("没有该次体能评估");
        });
        s.route("myreport", "myphysicaltestlist", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Integer> years = new LinkedHashMap<>();
            for (Map<String, Object> x : list("tests")) {
                int standard = standard(Integer.parseInt((String) x.get("jf")));
                out.add(obj("personid", s.user(userid).get("fpersonid"), "pc", x.get("pc"), "jddbms", x.get("name"),
                        "standard", String.valueOf(standard), "dbms", grade(standard), "cssj", x.get("date"),
                        "readed", readed(userid, "603", x.get("pc")), "year", x.get("year")));
                years.merge((String) x.get("year"), standard, Math::min);
            }
            List<Map<String, Object>> yeardata = new ArrayList<>();
            for (Map.Entry<String, Integer> y : years.entrySet()) {
                yeardata.add(obj("year", y.getKey(), "title", y.getKey() + "年度体能测试", "yeardbms", grade(y.getValue()),
                        "isdb", String.valueOf(y.getValue())));
            }
            Map<String, Object> m = ok("", newestFirst(out, r));
            m.put("yeardata", r.getInt("pagemax", 1) > 1 ? new ArrayList<>() : yeardata);
            return m;
        });
        s.route("myreport", "myphysicaltestdetail", r -> {
            r.user();
            for (Map<String, Object> x : list("tests")) {
                if (x.get("pc").equals(r.get("pc"))) {
                    double bmi = bmi(x);
                    double whtr = whtr(x);
                    int jf = Integer.parseInt((String) x.get("jf"));
                    Map<String, Object> m = ok("", null);
                    m.putAll(obj("bmiresult", String.valueOf(bmi >= 28 ? 0 : bmi >= 24 || bmi < 18.5 ? 1 : 2),
                            "physicaltestresult", String.valueOf(standard(jf)),
                            "whtrresult", String.valueOf(whtr >= 0.55 ? 0 : whtr >= 0.5 ? 1 : 2),
                            "height", x.get("height") + "cm", "weight", x.get("weight") + "kg", "waist", x.get("waist") + "cm",
                            "heartrate", x.get("heartrate"), "isshow", x.get("isshow"), "pushup", x.get("pushup"),
                            "situp", x.get("situp"), "csxm", x.get("item"), "csz", x.get("value"), "jf", x.get("jf"),
                            "bmi", String.valueOf(bmi), "whtr", String.valueOf(whtr), "wxts", advice(bmi, whtr, jf)));
                    return m;
                }
            }
            return fail("没有该次体能测试");
        });
        s.route("myreport", "mybodyposturelist", r -> {
            String userid = r.userid();
            EncyclopediaArea pictures = s.area(EncyclopediaArea.class);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : list("postures")) {
                List<String> colors = (List<String>) x.get("colors");
                Map<String, Object> m = obj("id", x.get("id"));
                for (int i = 0; i < 3; i++) {
                    m.put("path" + (i + 1), pictures.picture(x.get("id") + "-" + (i + 1), colors.get(i)));
                }
                m.putAll(obj("suggest", x.get("suggest"), "cssj", x.get("date"), "readed", readed(userid, "604", x.get("id"))));
                out.add(m);
            }
            return ok("", newestFirst(out, r));
        });
        s.route("myreport", "myallbmilist", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : list("tests")) {
                double bmi = bmi(x);
                double whtr = whtr(x);
                out.add(obj("id", x.get("pc"), "bmi", String.valueOf(bmi), "sg", String.valueOf(x.get("height")),
                        "tz", String.valueOf(x.get("weight")), "cssj", x.get("date"), "pc", x.get("pc"),
                        "yw", String.valueOf(x.get("waist")), "bmiwhtrremark", advice(bmi, whtr, 100), "whtr", String.valueOf(whtr),
                        "tt", String.valueOf(bmi < 18.5 ? 1 : bmi < 24 ? 2 : bmi < 28 ? 3 : 4)));
            }
            return ok("", newestFirst(out, r));
        });

        s.badge("601", "健康风险评估", userid -> unread(userid, "601", "risks", "id"));
        s.badge("602", "体能评估", userid -> unread(userid, "602", "fitness", "fid"));
        s.badge("603", "体能测试报告", userid -> unread(userid, "603", "tests", "pc"));
        s.badge("604", "体姿体态", userid -> unread(userid, "604", "postures", "id"));
        s.badge("605", "BMI", userid -> unread(userid, "605", "tests", "pc"));
    }

    /** Two or three of the user's reports side by side: each result with its values by date. */
    private Object compare(Req r) {
        String userid = r.userid();
        List<Map<String, Object>> exams = new ArrayList<>();
        for (int i = 1; i <= 3 && r.has("fcjid" + i); i++) {
            Map<String, Object> e = exam(userid, r.get("fcjid" + i));
            if (e == null) {
                return fail("该体检报告不存在");
            }
            exams.add(e);
        }
        if (exams.size() < 2) {
            return fail("请选择至少两份报告");
        }
        exams.sort((a, b) -> String.valueOf(a.get("date")).compareTo(String.valueOf(b.get("date"))));
        Map<String, Map<String, List<Object>>> items = new LinkedHashMap<>();
        Map<String, Object> conclusions = new LinkedHashMap<>();
        for (Map<String, Object> x : results(exams.get(exams.size() - 1))) {
            StringBuilder values = new StringBuilder();
            for (Map<String, Object> e : exams) {
                for (Map<String, Object> y : results(e)) {
                    if (y.get("name").equals(x.get("name"))) {
                        values.append(values.length() > 0 ? "；" : "").append(e.get("date")).append("：").append(valueUnit(y));
                    }
                }
            }
            items.computeIfAbsent((String) x.get("dept"), k -> new LinkedHashMap<>())
                    .computeIfAbsent((String) x.get("item"), k -> new ArrayList<>()).add(row(x, values.toString(), abnormal(x)));
        }
        for (Map<String, Object> e : exams) {
            conclusions.put((String) e.get("date"), conclusion(e));
        }
        return ok("", obj("examItem", items, "healthresult", conclusions));
    }

    /** A result row of the report screens; isexception marks it abnormal. */
    private static Map<String, Object> row(Map<String, Object> x, String valueUnit, boolean abnormal) {
        return obj("name", x.get("name"), "valueunit", valueUnit, "rang", range(x), "isexception", abnormal,
                "ispush", !"".equals(x.get("bh")), "pushbh", x.get("bh"));
    }

    private Map<String, Object> exam(String userid, String jcid) {
        for (Map<String, Object> e : list("exams")) {
            if ((userid + "-" + e.get("id")).equals(jcid)) {
                return e;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> results(Map<String, Object> e) {
        return (List<Map<String, Object>>) e.get("results");
    }

    private static boolean abnormal(Map<String, Object> x) {
        double v;
        try {
            v = Double.parseDouble((String) x.get("value"));
        } catch (NumberFormatException e) {
            return false;
        }
        return x.containsKey("low") && v < ((Number) x.get("low")).doubleValue()
                || x.containsKey("high") && v > ((Number) x.get("high")).doubleValue();
    }

    private static String valueUnit(Map<String, Object> x) {
        String arrow = !abnormal(x) ? "" : x.containsKey("high") && Double.parseDouble((String) x.get("value"))
                > ((Number) x.get("high")).doubleValue() ? " ↑" : " ↓";
        return (x.get("value") + " " + x.get("unit")).trim() + arrow;
    }

    private static String range(Map<String, Object> x) {
        if (x.containsKey("low")) {
            return x.get("low") + "～" + x.get("high");
        }
        return x.containsKey("high") ? "＜" + x.get("high") : "";
    }

    private static String conclusion(Map<String, Object> e) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> x : results(e)) {
            if (abnormal(x)) {
                names.add(x.get("name") + (valueUnit(x).endsWith("↑") ? "偏高" : "偏低"));
            }
        }
        return names.isEmpty() ? "本次体检各项指标未见明显异常。"
                : "本次体检共" + results(e).size() + "项，异常" + names.size() + "项：" + String.join("、", names) + "。";
    }

    private static int standard(int jf) {
        return jf >= 80 ? 2 : jf >= 60 ? 1 : 0;
    }

    private static String grade(int standard) {
        return standard == 2 ? "达标" : standard == 1 ? "基本达标" : "未达标";
    }

    private static double bmi(Map<String, Object> x) {
        double h = ((Number) x.get("height")).doubleValue() / 100;
        return Math.round(((Number) x.get("weight")).doubleValue() / (h * h) * 10) / 10.0;
    }

    private static double whtr(Map<String, Object> x) {
        return Math.round(((Number) x.get("waist")).doubleValue() / ((Number) x.get("height")).doubleValue() * 100) / 100.0;
    }

    private static String advice(double bmi, double whtr, int jf) {
        List<String> out = new ArrayList<>();
        out.add(bmi >= 28 ? "BMI达到肥胖" : bmi >= 24 ? "BMI超重" : bmi < 18.5 ? "BMI偏低" : "BMI正常");
        out.add(whtr >= 0.5 ? "腰高比偏高，注意腹部肥胖" : "腰高比正常");
        if (jf < 60) {
            out.add("体能测试未达标，请加强锻炼");
        }
        return String.join("，", out) + "。";
    }

    private String readed(String userid, String ftype, Object id) {
        return s.isRead(userid, ftype, String.valueOf(id)) ? "1" : "0";
    }

    private int unread(String userid, String ftype, String kind, String idKey) {
        int n = 0;
        for (Map<String, Object> x : list(kind)) {
            n += s.isRead(userid, ftype, String.valueOf(x.get(idKey))) ? 0 : 1;
        }
        return n;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> all, Req r) {
        Collections.reverse(all);
        return page(all, r.getInt("pagemax", 1), r.getInt("pagecount", 0));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) seed.get(key);
    }

    /** A one-page PDF of a few lines of text. */
    private static String pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String l : lines) {
            text.append(" (").append(l).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            out.append(String.format("%010d 00000 n \n", o));
        }
        return out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n").toString();
    }
}
