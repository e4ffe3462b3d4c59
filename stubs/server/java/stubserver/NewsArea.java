package stubserver;

import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.okApi;
import static stubserver.BackendServer.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News and articles (types info, InfoAPI; login/getxlcpurl and getxlzxurl of the mental-health screen). An article
 * of news.json sits in a news column (info/infolist) or in a catalog of the themed sections (InfoAPI, by the ftype
 * of its catalog); each is served as a page under /news/. Likes (and flowers) are LikeArea's ftype 2, reads are
 * abase/read ftype 102, comments are CircleArea's, shares are counted here.
 */
public class NewsArea {

    static final String LIKE_TYPE = "2";
    static final String READ_TYPE = "102";

    private final BackendServer s;
    private final Map<String, Object> seed;
    private final List<Map<String, Object>> articles;
    private final Map<String, Integer> shares = new HashMap<>();

    @SuppressWarnings("unchecked")
    NewsArea(BackendServer s) {
        this.s = s;
        this.seed = s.map("news.json");
        this.articles = (List<Map<String, Object>>) seed.get("articles");
        articles.sort(Comparator.comparing((Map<String, Object> a) -> "1".equals(a.get("top")))
                .thenComparing(a -> String.valueOf(a.get("date"))).reversed());
        for (Map<String, Object> a : articles) {
            s.routePath("/news/" + a.get("id") + ".html", r -> "<html><body><h3>" + a.get("title") + "</h3><p>"
                    + a.get("body") + "</p></body></html>");
        }
        s.route("info", "firstinfo", r -> {
            r.user();
            Map<String, Object> m = ok("", null);
            m.put("catalog", seed.get("columns"));
            return m;
        });
        s.route("info", "infolist", this::infoList);
        s.route("InfoAPI", "GetCatalog", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) seed.get("catalogs")) {
                if (String.valueOf(c.get("ftype")).equals(r.get("ftype"))) {
                    out.add(obj("FCATALOGID", c.get("FCATALOGID"), "FCATALOGNAME", c.get("FCATALOGNAME")));
                }
            }
            return okApi("", out);
        });
        s.route("InfoAPI", "GetCatalogInfoList", this::catalogList);
        s.route("InfoAPI", "ShareCount", r -> {
            r.user();
            shares.merge(r.get("fid"), 1, Integer::sum);
            return ok("ok", null);
        });
        for (String method : new String[] {"getxlcpurl", "getxlzxurl"}) {
            Map<String, Object> link = (Map<String, Object>) ((Map<String, Object>) seed.get("links")).get(method);
            String path = String.valueOf(link.get("path"));
            if (!path.isEmpty()) {
                s.routePath("/" + path, r -> "<html><body><h3>心理服务</h3></body></html>");
            }
            s.route("login", method, r -> {
                r.user();
                Map<String, Object> m = ok("", null);
                m.put("furl", path.isEmpty() ? "" : s.url() + path);
                m.put("isclick", link.get("isclick"));
                return m;
            });
        }
        s.badge("10", "资讯", userid -> {
            int n = 0;
            for (Map<String, Object> a : articles) {
                if (a.containsKey("column") && !s.isRead(userid, READ_TYPE, id(a))) {
                    n++;
                }
            }
            return n;
        });
    }

    /** info/infolist: the articles of a news column (cid), or of every column when cid is empty. */
    private Object infoList(Req r) {
        String userid = r.userid();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            if (a.containsKey("column") && (r.get("cid").isEmpty() || r.get("cid").equals(a.get("column")))) {
                boolean link = "1".equals(a.get("link"));
                out.add(obj("xxid", id(a), "xxmc", a.get("title"), "xxnr", link ? url(a) : "<p>" + a.get("body") + "</p>",
                        "xxsj", a.get("date"), "dzs", likes(a), "ftp", "", "fbrid", "", "fbr", a.get("author"),
                        "dzbs", liked(a, userid), "pls", comments(a), "istop", a.get("top"),
                        "readed", readed(a, userid), "link", link ? "1" : "0"));
            }
        }
        return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 10)));
    }

    /** InfoAPI/GetCatalogInfoList: the articles of a catalog of the themed sections. */
    private Object catalogList(Req r) {
        String userid = r.userid();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            if (r.get("cid").equals(a.get("catalog"))) {
                out.add(obj("RN", String.valueOf(out.size() + 1), "XXID", id(a), "XXMC", a.get("title"),
                        "XXSJ", a.get("date"), "DZS", likes(a), "DZBS", liked(a, userid), "FBR", a.get("author"),
                        "FTP", "", "FURL", url(a), "READED", readed(a, userid), "PLS", comments(a),
                        "FXS", String.valueOf(shares.getOrDefault(id(a), 0)), "XXNR", a.get("body"),
                        "FISTOP", "1".equals(a.get("top")) ? "1" : "0", "FEX", a.containsKey("name") ? a.get("name") : ""));
            }
        }
        return okApi("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 10)));
    }

    private static String id(Map<String, Object> a) {
        return String.valueOf(a.get("id"));
    }

    private String url(Map<String, Object> a) {
        return s.url() + "news/" + id(a) + ".html";
    }

    private String likes(Map<String, Object> a) {
        return String.valueOf(s.area(LikeArea.class).count(LIKE_TYPE, id(a)));
    }

    private String liked(Map<String, Object> a, String userid) {
        return s.area(LikeArea.class).liked(LIKE_TYPE, id(a), userid) ? "1" : "0";
    }

    private String readed(Map<String, Object> a, String userid) {
        return s.isRead(userid, READ_TYPE, id(a)) ? "1" : "0";
    }

    private String comments(Map<String, Object> a) {
        return String.valueOf(s.area(CircleArea.class).commentCount(id(a)));
    }
}
