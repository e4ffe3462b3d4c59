/*
 * Loads encyclopedia.json once and indexes it by id: the entries of the five kinds, the exam
 * indicators and the abnormal results. It also builds a children map from each category or group
 * id to id–name pairs, then registers the bitertanol routes. Every id listed under examItems must
 * already be in indicators, or construction throws a NullPointerException. thirdtjxmdetail looks
 * in indicators first, then abnormal results, then entries, so an id found in more than one place
 * is answered from the first. Entries come back as an XML string, and a color field becomes a
 * one-colour PNG stored through BackendServer.storeFile and cached by name. Likes are counted
 * through LikeArea under type 5, and error reports are added to an in-memory list.
 */
package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The encyclopedias (type bitertanol) of encyclopedia.json: disease, symptom, drug, gene and sport entries with their
 * categories, whose detail (thirdtjxmdetail) is XML; the exam indicators explained (ftype 1, detail JSON, also looked
 * up by their number BH from the exam reports) and the abnormal results (ftype 2, detail JSON). Likes are LikeArea's
 * ftype 5; error reports are kept here.
 */
public class EncyclopediaArea {

    static final String LIKE_TYPE = "5";
    private static final Map<String, String> NAME_KEY = Map.of("disease", "JBMC", "symptom", "MC", "drug", "YPMC",
            "gene", "JYJBMC", "sport", "MC");

    private final BackendServer s;
    private final Map<String, Object> seed;
    /** id → {kind, entry} of every encyclopedia entry. */
    private final Map<String, Object[]> entries = new HashMap<>();
    private final Map<String, Map<String, Object>> indicators = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> abnormal = new HashMap<>();
    /** group id → the ids and names under it (encyclopedia categories, exam item groups, abnormal result groups). */
    private final Map<String, List<Map<String, Object>>> children = new HashMap<>();
    private final Map<String, String> categoryNames = new HashMap<>();
    private final Map<String, String> pictures = new HashMap<>();
    private final List<Map<String, Object>> errors = new ArrayList<>();

    @SuppressWarnings("unchecked")
    EncyclopediaArea(BackendServer s) {
        this.s = s;
        this.seed = s.map("encyclopedia.json");
        for (String kind : NAME_KEY.keySet()) {
            Map<String, Object> book = (Map<String, Object>) seed.get(kind);
            for (Map<String, Object> c : list(book, "categories")) {
                categoryNames.put((String) c.get("id"), (String) c.get("name"));
            }
            for (Map<String, Object> e : list(book, "entries")) {
                entries.put((String) e.get("id"), new Object[] {kind, e});
                if (e.containsKey("cat")) {
                    children.computeIfAbsent((String) e.get("cat"), k -> new ArrayList<>()).add(idName(kind, e));
                }
            }
        }
        for (Map<String, Object> i : list(seed, "indicators")) {
            indicators.put((String) i.get("id"), i);
        }
        for (Map<String, Object> section : list(seed, "examItems")) {
            for (Map<String, Object> g : list(section, "children")) {
                for (Object id : (List<Object>) g.get("items")) {
                    children.computeIfAbsent((String) g.get("id"), k -> new ArrayList<>())
                            .add(obj("id", id, "name", indicators.get(id).get("XMMC")));
                }
            }
        }
        for (Map<String, Object> section : list(seed, "abnormal")) {
            for (Map<String, Object> g : list(section, "children")) {
                for (Map<String, Object> i : list(g, "items")) {
                    abnormal.put((String) i.get("id"), i);
                    children.computeIfAbsent((String) g.get("id"), k -> new ArrayList<>())
                            .add(obj("id", i.get("id"), "name", i.get("JBMC")));
                }
            }
        }

        s.route("bitertanol", "firstjbbklist", r -> {
            r.user();
            for (String kind : NAME_KEY.keySet()) {
                Map<String, Object> book = (Map<String, Object>) seed.get(kind);
                if (book.get("ftype").equals(r.get("ftype"))) {
                    List<Map<String, Object>> all = new ArrayList<>();
                    for (Map<String, Object> e : list(book, "entries")) {
                        all.add(idName(kind, e));
                    }
                    Map<String, Object> m = ok("", book.get("categories"));
                    m.put("data2", all);
                    return m;
                }
            }
            return fail("没有该类百科");
        });
        s.route("bitertanol", "secondjbbklist", r -> {
            r.user();
            return ok("", children.getOrDefault(r.get("fparentid"), new ArrayList<>()));
        });
        s.route("bitertanol", "firstzzbklist", r -> {
            r.user();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> e : list((Map<String, Object>) seed.get("symptom"), "entries")) {
                all.add(idName("symptom", e));
            }
            return ok("", all);
        });
        s.route("bitertanol", "firsttjxmlist", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> section : list(seed, "1".equals(r.get("ftype")) ? "examItems" : "abnormal")) {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (Map<String, Object> g : list(section, "children")) {
                    groups.add(obj("id", g.get("id"), "name", g.get("name")));
                }
                out.add(obj("name", section.get("name"), "children", groups));
            }
            return ok("", out);
        });
        s.route("bitertanol", "secondtjxmlist", r -> {
            r.user();
            return ok("", children.getOrDefault(r.get("fparentid"), new ArrayList<>()));
        });
        s.route("bitertanol", "thirdtjxmdetail", this::detail);
        s.route("bitertanol", "thirdtjxmbybh", r -> {
            r.user();
            for (Map<String, Object> i : indicators.values()) {
                if (i.get("BH").equals(r.get("fbh"))) {
                    Map<String, Object> m = ok("", indicator(i));
                    m.put("id", i.get("id"));
                    return m;
                }
            }
            return "";
        });
        s.route("bitertanol", "getupvotecount", r -> {
            String userid = r.userid();
            LikeArea likes = s.area(LikeArea.class);
            Map<String, Object> m = ok("", null);
            m.put("fisupvote", likes.liked(LIKE_TYPE, r.get("fid"), userid) ? "1" : "0");
            m.put("fupvotecount", String.valueOf(likes.count(LIKE_TYPE, r.get("fid"))));
            return m;
        });
        s.route("bitertanol", "savebitertanolerror", r -> {
            String userid = r.userid();
            Map<String, Object> data = BackendServer.JSON.readValue(r.get("data"), LinkedHashMap.class);
            if (String.valueOf(data.getOrDefault("fcontent", "")).trim().isEmpty()) {
                return fail("请输入您对我们的意见！");
            }
            errors.add(obj("userid", userid, "fbkid", data.get("fbkid"), "fcontent", data.get("fcontent"),
                    "time", System.currentTimeMillis()));
            return ok("提交成功，感谢您的纠错！", null);
        });
    }

    /** The error reports sent (savebitertanolerror), oldest first. */
    public List<Map<String, Object>> errors() {
        return errors;
    }

    /** A picture (a small PNG of one colour) kept by the server, by name; its URL. */
    public String picture(String name, String colour) {
        return pictures.computeIfAbsent(name, k -> {
            BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(colour).getRGB();
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return s.storeFile(k + ".png", out.toByteArray());
        });
    }

    /** An encyclopedia entry as the XML its screen reads; an indicator or an abnormal result as JSON. */
    @SuppressWarnings("unchecked")
    private Object detail(Req r) {
        r.user();
        String fid = r.get("fid");
        if (indicators.containsKey(fid)) {
            Map<String, Object> m = ok("", null);
            m.putAll(indicator(indicators.get(fid)));
            return m;
        }
        if (abnormal.containsKey(fid)) {
            Map<String, Object> m = ok("", null);
            m.put("JBMC", abnormal.get(fid).get("JBMC"));
            m.put("JBJD", List.of(obj("description", abnormal.get(fid).get("description"))));
            return m;
        }
        Object[] found = entries.get(fid);
        if (found == null) {
            return fail("该条目不存在");
        }
        Map<String, Object> e = (Map<String, Object>) found[1];
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (Map.Entry<String, Object> f : e.entrySet()) {
            if (f.getKey().equals("id") || f.getKey().equals("cat")) {
                continue;
            }
            if (f.getKey().equals("color")) {
                element(xml, "TPLJ", picture(fid, (String) f.getValue()));
            } else {
                element(xml, f.getKey(), String.valueOf(f.getValue()));
            }
        }
        if ("drug".equals(found[0])) {
            element(xml, "FLMC", categoryNames.get(e.get("cat")));
        }
        return xml.append("</root>").toString();
    }

    /** An indicator as Zbxq_Ay reads it: name, short name, alias, its sections (ML) and related indicators. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> indicator(Map<String, Object> i) {
        List<Map<String, Object>> ml = new ArrayList<>();
        ml.add(section("2", "说明", "检查说明", i.get("desc")));
        ml.add(section("3", "目录", "指标解读", ""));
        ml.add(section("3.1", "标题", "临床意义", i.get("meaning")));
        ml.add(section("3.2", "标题", "参考范围", i.get("range")));
        ml.add(section("4", "目录", "异常处理", ""));
        ml.add(section("4.1", "标题", "偏高", i.get("high")));
        ml.add(section("4.2", "标题", "偏低", i.get("low")));
        List<Map<String, Object>> related = new ArrayList<>();
        for (Object bh : (List<Object>) i.get("related")) {
            for (Map<String, Object> other : indicators.values()) {
                if (other.get("BH").equals(bh)) {
                    related.add(obj("id", other.get("id"), "BH", bh, "MC", other.get("XMMC")));
                }
            }
        }
        return obj("BH", i.get("BH"), "LBBJ", "指标", "MC", i.get("XMMC"), "NR", "", "TP", "", "XMMC", i.get("XMMC"),
                "XMJC", i.get("XMJC"), "XMBM", i.get("XMBM"), "ML", ml, "XGXM", related);
    }

    private static Map<String, Object> section(String bh, String kind, String name, Object html) {
        return obj("BH", bh, "LBBJ", kind, "MC", name, "NR", "".equals(html) ? "" : "<p>" + html + "</p>", "TP", "");
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    private static Map<String, Object> idName(String kind, Map<String, Object> e) {
        return obj("id", e.get("id"), "name", e.get(NAME_KEY.get(kind)));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.getOrDefault(key, new ArrayList<>());
    }
}
