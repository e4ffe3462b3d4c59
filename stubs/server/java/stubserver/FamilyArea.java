package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.okApi;
import static stubserver.BackendServer.page;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Family members (type family) and the family-time album (FourHealthAPI). A user adds a family member found by
 * name and ID card: a member who has an account of their own must approve the binding (status 0, then 1 by
 * updateauditstatus); one without an account is bound at once. An album (时光轴) holds entries of text (FTYPE 1),
 * text with a photo (2) or photos (3), grouped by their date. The photos are uploaded by im/webupload (ImArea).
 */
public class FamilyArea {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final BackendServer s;
    private final List<Map<String, Object>> types;
    private final List<Map<String, Object>> relations;
    private final List<Map<String, Object>> albums;
    private final List<Map<String, Object>> entries;
    private int lastId;

    @SuppressWarnings("unchecked")
    FamilyArea(BackendServer s) {
        this.s = s;
        Map<String, Object> seed = s.map("family.json");
        types = (List<Map<String, Object>>) seed.get("relationtypes");
        relations = (List<Map<String, Object>>) seed.get("relations");
        albums = (List<Map<String, Object>>) seed.get("albums");
        entries = (List<Map<String, Object>>) seed.get("entries");
        for (Map<String, Object> m : relations) {
            m.put("fid", "R" + ++lastId);
        }
        for (Map<String, Object> m : entries) {
            m.put("FDID", m.get("FSGWID") + "-" + m.get("FDATE"));
            m.put("FIMGURLBIG", m.get("FIMGURL"));
        }
        s.route("family", "getrelationtype", r -> {
            r.user();
            return ok("", types);
        });
        s.route("family", "getfamilybyidcard", this::verify);
        s.route("family", "savefamilyrelation", this::save);
        s.route("family", "getmyrelationlist", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : relations) {
                if (m.get("owner").equals(userid)) {
                    out.add(row(m, m.get("code"), m.get("name")));
                } else if (m.get("member").equals(userid) && m.get("status").equals("1")) {
                    out.add(row(m, m.get("owner"), s.user(String.valueOf(m.get("owner"))).get("xm")));
                }
            }
            return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("family", "getmyunauditrelation", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : relations) {
                if (m.get("member").equals(userid) && m.get("status").equals("0")) {
                    out.add(row(m, m.get("owner"), s.user(String.valueOf(m.get("owner"))).get("xm")));
                }
            }
            return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("family", "updateauditstatus", r -> {
            String userid = r.userid();
            for (Map<String, Object> m : relations) {
                if (m.get("fid").equals(r.get("fid")) && m.get("member").equals(userid) && m.get("status").equals("0")) {
                    m.put("status", "1");
                    m.put("auditdate", LocalDate.now().format(DAY));
                    return ok("审核通过", null);
                }
            }
            return fail("该申请不存在或已审核");
        });

        s.route("FourHealthAPI", "GetSGWList", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : albums) {
                if (a.get("FUSERID").equals(userid)) {
                    Map<String, Object> row = new LinkedHashMap<>(a);
                    row.put("FUSERNAME", s.user(userid).get("xm"));
                    out.add(0, row);
                }
            }
            return okApi("", out);
        });
        s.route("FourHealthAPI", "SubmitSGW", this::submitAlbum);
        s.route("FourHealthAPI", "SubmitSGWInfo", this::submitEntries);
        s.route("FourHealthAPI", "GetSGWInfoList", r -> {
            Map<String, Object> album = album(r.get("fid"), r.userid());
            if (album == null) {
                return fail("时光轴不存在");
            }
            TreeMap<String, TreeMap<String, List<Map<String, Object>>>> days = new TreeMap<>();
            for (Map<String, Object> e : entries) {
                if (e.get("FSGWID").equals(album.get("FSGWID"))) {
                    days.computeIfAbsent(String.valueOf(e.get("FDATE")), k -> new TreeMap<>())
                            .computeIfAbsent(String.valueOf(e.get("FTYPE")), k -> new ArrayList<>()).add(e);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, TreeMap<String, List<Map<String, Object>>>> day : days.descendingMap().entrySet()) {
                String fdid = album.get("FSGWID") + "-" + day.getKey();
                List<Map<String, Object>> kinds = new ArrayList<>();
                for (Map.Entry<String, List<Map<String, Object>>> kind : day.getValue().entrySet()) {
                    kinds.add(obj("FDATE", day.getKey(), "FDID", fdid, "FSGWID", album.get("FSGWID"), "FTYPE", kind.getKey(),
                            "SgwInfo", kind.getValue()));
                }
                out.add(obj("FDATE", day.getKey(), "FDID", fdid, "FSGWID", album.get("FSGWID"), "SgwType", kinds));
            }
            return okApi("", obj("SgwDate", page(out, r.getInt("curpage", 1), r.getInt("pagesize", 20))));
        });
        s.route("FourHealthAPI", "UpdateSGWInfo", r -> {
            Map<String, Object> e = entry(r.get("fcid"), r.userid());
            if (e == null || !e.get("FSGWID").equals(r.get("fid"))) {
                return fail("该内容不存在");
            }
            if (r.get("ftitle").trim().isEmpty()) {
                return fail("文字内容不能为空!");
            }
            e.put("FTITLE", r.get("ftitle"));
            return ok("保存成功", null);
        });
        s.route("FourHealthAPI", "DeleteSGWInfo", r -> {
            Map<String, Object> e = entry(r.get("fcid"), r.userid());
            if (e == null || !e.get("FDID").equals(r.get("fdid"))) {
                return fail("该内容不存在");
            }
            entries.remove(e);
            return ok("删除成功", null);
        });
    }

    /** family/getfamilybyidcard: flag 1 = a user of the app, 2 = a person without an account, 0 = oneself, 3 = bound. */
    private Object verify(Req r) {
        Map<String, Object> me = r.user();
        String idcard = r.get("idcard").trim().toUpperCase();
        LocalDate born = birthday(idcard);
        if (born == null) {
            return fail("身份证号码不正确");
        }
        Map<String, Object> m = ok("", null);
        Map<String, Object> u = userByIdcard(idcard);
        if (idcard.equals(me.get("idcard")) || bound(me, idcard)) {
            m.put("msg", "不可添加为家庭成员");
            m.putAll(obj("flag", idcard.equals(me.get("idcard")) ? "0" : "3", "code", "", "name", r.get("name"),
                    "phone", "", "birthday", "", "sex", "", "idcard", idcard));
        } else if (u != null) {
            if (!u.get("xm").equals(r.get("name").trim())) {
                return fail("姓名与身份证号不符");
            }
            m.putAll(obj("flag", "1", "code", u.get("userid"), "name", u.get("xm"), "phone", u.get("lxfs"),
                    "birthday", u.get("csrq"), "sex", u.get("sex"), "idcard", idcard));
        } else {
            m.putAll(obj("flag", "2", "code", "", "name", r.get("name").trim(), "phone", "",
                    "birthday", born.format(DAY), "sex", sex(idcard), "idcard", idcard));
        }
        return m;
    }

    /** family/savefamilyrelation: data is JSON, or the "key":value text of the verified form (which has no sex). */
    private Object save(Req r) {
        Map<String, Object> me = r.user();
        Map<String, String> d = Req.pairs(r.get("data"));
        String idcard = d.getOrDefault("idcard", "").trim().toUpperCase();
        String name = d.getOrDefault("name", "").trim();
        Map<String, Object> type = null;
        for (Map<String, Object> t : types) {
            if (t.get("fid").equals(d.getOrDefault("relationid", "").trim())) {
                type = t;
            }
        }
        if (name.isEmpty() || birthday(idcard) == null) {
            return fail("姓名或身份证号码不正确");
        }
        if (type == null) {
            return fail("请选择家庭关系");
        }
        if (idcard.equals(me.get("idcard")) || bound(me, idcard)) {
            return fail("不可添加为家庭成员");
        }
        Map<String, Object> u = userByIdcard(idcard);
        if (u != null && !u.get("xm").equals(name)) {
            return fail("姓名与身份证号不符");
        }
        String today = LocalDate.now().format(DAY);
        relations.add(obj("owner", me.get("userid"), "member", u == null ? "" : u.get("userid"),
                "code", d.getOrDefault("code", "").trim(), "name", name, "relationid", type.get("fid"),
                "phone", d.getOrDefault("phone", "").trim(),
                "sex", u != null ? u.get("sex") : d.getOrDefault("sex", sex(idcard)).trim(), "idcard", idcard,
                "birthday", birthday(idcard).format(DAY), "status", u == null ? "1" : "0", "createdate", today,
                "auditdate", u == null ? today : "", "fid", "R" + ++lastId));
        return ok(u == null ? "添加成功" : "添加成功，请等待对方审核", null);
    }

    private Map<String, Object> row(Map<String, Object> m, Object code, Object name) {
        String relation = "";
        for (Map<String, Object> t : types) {
            if (t.get("fid").equals(m.get("relationid"))) {
                relation = String.valueOf(t.get("name"));
            }
        }
        return obj("fid", m.get("fid"), "code", code, "name", name, "relationname", relation, "status", m.get("status"),
                "statusname", m.get("status").equals("1") ? "已审核" : "未审核", "auditdate", m.get("auditdate"),
                "createdate", m.get("createdate"));
    }

    /** Whether this ID card is already one of the user's family members, or one who asked to bind the user. */
    private boolean bound(Map<String, Object> me, String idcard) {
        for (Map<String, Object> m : relations) {
            if (m.get("owner").equals(me.get("userid")) && m.get("idcard").equals(idcard)) {
                return true;
            }
            Map<String, Object> owner = s.user(String.valueOf(m.get("owner")));
            if (m.get("member").equals(me.get("userid")) && owner != null && idcard.equals(owner.get("idcard"))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> userByIdcard(String idcard) {
        for (Map<String, Object> u : s.users()) {
            if (idcard.equals(u.get("idcard"))) {
                return u;
            }
        }
        return null;
    }

    /** The birth date an 18-digit ID card carries, or null when it is not one. */
    static LocalDate birthday(String idcard) {
        if (!idcard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String sex(String idcard) {
        return (idcard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /** FourHealthAPI/SubmitSGW: a new album (fid empty) or a new name and photo for one of the user's. */
    private Object submitAlbum(Req r) {
        String userid = r.userid();
        if (r.get("ftitle").trim().isEmpty()) {
            return fail("您尚未录入时光轴名称!");
        }
        if (r.get("fimgurl").trim().isEmpty()) {
            return fail("您尚未上传照片!");
        }
        Map<String, Object> a;
        if (r.get("fid").isEmpty()) {
            a = obj("FSGWID", "S" + ++lastId, "FTIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                    "FUSERID", userid, "FREMARK", "");
            albums.add(a);
        } else {
            a = album(r.get("fid"), userid);
            if (a == null) {
                return fail("时光轴不存在");
            }
        }
        a.put("FTITLE", r.get("ftitle").trim());
        a.put("FIMGURL", r.get("fimgurl").trim());
        Map<String, Object> m = ok("保存成功", null);
        m.put("FID", a.get("FSGWID"));
        return m;
    }

    /**
     * FourHealthAPI/SubmitSGWInfo: ftype 1 = text (ftitle), 2 = text with one photo, 3 = photos; fimgurls and fdate
     * are comma lists, one date per photo.
     */
    private Object submitEntries(Req r) {
        Map<String, Object> album = album(r.get("fid"), r.userid());
        if (album == null) {
            return fail("时光轴不存在");
        }
        String type = r.get("ftype");
        String title = r.get("ftitle").trim();
        List<String> urls = new ArrayList<>();
        for (String u : r.get("fimgurls").split(",")) {
            if (!u.trim().isEmpty()) {
                urls.add(u.trim());
            }
        }
        List<String> dates = Arrays.asList(r.get("fdate").split(","));
        if (!type.equals("3") && title.isEmpty()) {
            return fail("文字内容不能为空!");
        }
        if (!type.equals("1") && urls.isEmpty()) {
            return fail("请选择至少一张图片");
        }
        if (type.equals("1")) {
            urls.add("");
        }
        for (int i = 0; i < urls.size(); i++) {
            String day = day(dates.get(Math.min(i, dates.size() - 1)));
            entries.add(obj("FCID", "C" + ++lastId, "FDID", album.get("FSGWID") + "-" + day, "FSGWID", album.get("FSGWID"),
                    "FDATE", day, "FTYPE", type, "FTITLE", type.equals("3") ? "" : title, "FIMGURL", urls.get(i),
                    "FIMGURLBIG", urls.get(i)));
        }
        return ok("上传成功", null);
    }

    /** A date as the screens send it (e.g. 2026-6-5), as yyyy-MM-dd; today when it is not one. */
    private static String day(String text) {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-M-d")).format(DAY);
        } catch (DateTimeParseException e) {
            return LocalDate.now().format(DAY);
        }
    }

    private Map<String, Object> album(String fid, String userid) {
        for (Map<String, Object> a : albums) {
            if (a.get("FSGWID").equals(fid) && a.get("FUSERID").equals(userid)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> entry(String fcid, String userid) {
        for (Map<String, Object> e : entries) {
            if (e.get("FCID").equals(fcid) && album(String.valueOf(e.get("FSGWID")), userid) != null) {
                return e;
            }
        }
        return null;
    }
}
