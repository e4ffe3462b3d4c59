/*
 * Keeps circles, their member sets and a single flat list of Post records in memory, all seeded
 * from circle.json in the constructor, which then registers the bbs handlers on the BackendServer.
 * A Post's parent field sets its kind: 0 for a top-level post, a post id for a reply, and -1 for a
 * comment tied to fid. A seeded reply copies its band from find(parent), so the post it answers
 * must come earlier in the seed list. Deleting only sets a flag, and find, replies, comments and
 * quotes all skip deleted records. New records go through add, which numbers them after lastId,
 * the highest seeded id. List handlers build each entry with row, which takes author details from
 * BackendServer.user and like counts from LikeArea under type 6, and then page the result with
 * BackendServer.page.
 */
package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Health circles and posts (type bbs). A circle has members (joinband, quitmyband); a post sits in a circle (qzid)
 * or in the discussion area of a thing (qzid -2 with its fid); a reply belongs to a post (tzpid), a comment to an
 * article (qzid -1 with its fid), and either may quote another (yyhfid). Likes are LikeArea's ftype 6; pictures
 * arrive as Base64 and are stored as files. circle.json seeds circles, members and posts.
 */
public class CircleArea {

    static final String LIKE_TYPE = "6";
    static final String SUPERADMIN = "superadmin";

    private static class Post {
        int id;
        String band = "";
        String fid = "";
        int parent;
        String title = "";
        String content = "";
        String author;
        String date;
        String from = "";
        String top = "0";
        int quote;
        List<String> img = new ArrayList<>();
        boolean deleted;
    }

    private final BackendServer s;
    private final List<Map<String, Object>> circles;
    private final Map<String, Set<String>> members = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private int lastId;

    @SuppressWarnings("unchecked")
    CircleArea(BackendServer s) {
        this.s = s;
        Map<String, Object> seed = s.map("circle.json");
        this.circles = (List<Map<String, Object>>) seed.get("circles");
        for (Map<String, Object> c : circles) {
            Object m = ((Map<String, Object>) seed.get("members")).get(c.get("qzid"));
            members.put(String.valueOf(c.get("qzid")), new HashSet<>(m == null ? new ArrayList<>() : (List<String>) m));
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) seed.get("posts")) {
            Post p = new Post();
            p.id = (Integer) m.get("id");
            p.author = String.valueOf(m.get("author"));
            p.date = String.valueOf(m.get("date"));
            p.content = String.valueOf(m.get("content"));
            p.title = m.containsKey("title") ? String.valueOf(m.get("title")) : "";
            p.top = m.containsKey("top") ? String.valueOf(m.get("top")) : "0";
            if (m.containsKey("parent")) {
                p.parent = (Integer) m.get("parent");
                p.band = find(p.parent).band;
            } else if (m.containsKey("fid")) {
                p.band = "-1";
                p.parent = -1;
                p.fid = String.valueOf(m.get("fid"));
            } else {
                p.band = String.valueOf(m.get("band"));
            }
            posts.add(p);
            lastId = Math.max(lastId, p.id);
        }
        s.route("bbs", "bandlist", this::circleList);
        s.route("bbs", "joinband", r -> {
            String userid = r.userid();
            Set<String> who = members.get(r.get("bandid"));
            if (who == null) {
                return fail("圈子不存在");
            }
            return who.add(userid) ? ok("加入成功", null) : fail("您已加入该圈子");
        });
        s.route("bbs", "quitmyband", r -> {
            String userid = r.userid();
            Set<String> who = members.get(r.get("bandid"));
            return who != null && who.remove(userid) ? ok("退出成功", null) : fail("您尚未加入该圈子");
        });
        s.route("bbs", "bandpostlist", r -> postList(r, r.get("bandid"), ""));
        s.route("bbs", "bandpostotherlist", r -> postList(r, "-2", r.get("fid")));
        s.route("bbs", "postreplylist", r -> {
            String userid = r.userid();
            Post post = find(r.getInt("postid", 0));
            if (post == null || post.parent != 0) {
                return fail("帖子不存在或已删除");
            }
            List<Post> thread = new ArrayList<>();
            thread.add(post);
            thread.addAll(replies(post.id));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Post p : thread) {
                Map<String, Object> row = row(p, userid);
                Post q = find(p.quote);
                row.put("lc", (thread.indexOf(p) + 1) + "楼");
                row.put("yybt", q == null ? "" : q.content);
                row.put("yysj", q == null ? "" : q.date);
                row.put("yylc", q == null || !thread.contains(q) ? "" : (thread.indexOf(q) + 1) + "楼");
                out.add(row);
            }
            return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("bbs", "postreplyotherlist", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Post p : comments(r.get("fid"))) {
                out.add(row(p, userid));
            }
            return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("bbs", "replypost2", this::reply);
        s.route("bbs", "delpost", r -> {
            String userid = r.userid();
            Post p = find(r.getInt("fid", 0));
            if (p == null) {
                return fail("帖子不存在或已删除");
            }
            if (!p.author.equals(userid) && !SUPERADMIN.equals(userid)) {
                return fail("只能删除自己发的帖子");
            }
            p.deleted = true;
            return ok("删除成功", null);
        });
        s.route("bbs", "postspost2", this::publish);
        s.route("bbs", "postspost", this::publish);
    }

    /** How many comments an article (or other thing) has: for the news lists' pls. */
    public int commentCount(String fid) {
        return comments(fid).size();
    }

    private Object circleList(Req r) {
        String userid = r.userid();
        List<Map<String, Object>> recommended = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> c : circles) {
            String id = String.valueOf(c.get("qzid"));
            boolean joined = members.get(id).contains(userid);
            int count = 0;
            for (Post p : posts) {
                count += !p.deleted && p.parent == 0 && p.band.equals(id) ? 1 : 0;
            }
            Map<String, Object> founder = s.user(String.valueOf(c.get("tjrid")));
            Map<String, Object> row = obj("qzid", id, "qzmc", c.get("qzmc"), "xh", String.valueOf(circles.indexOf(c) + 1),
                    "qzms", c.get("qzms"), "zt", "1", "tjrid", c.get("tjrid"), "tjrmc", founder == null ? "" : founder.get("xm"),
                    "tjsj", c.get("tjsj"), "qzflid", c.get("qzflid"), "qzfl", c.get("qzfl"), "uid", joined ? userid : "",
                    "wjr", joined ? "1" : "0", "pic", "", "tps", String.valueOf(count),
                    "mes", String.valueOf(members.get(id).size()));
            (joined ? mine : recommended).add(row);
        }
        Map<String, Object> m = ok("", null);
        m.put("data0", page(recommended, r.getInt("pagemax", 1), r.getInt("pagecount", 50)));
        m.put("data1", page(mine, r.getInt("pagemax", 1), r.getInt("pagecount", 50)));
        return m;
    }

    /** The posts of a circle, or of the discussion area (band -2) of the thing fid: the top ones first, then newest. */
    private Object postList(Req r, String band, String fid) {
        String userid = r.userid();
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (!p.deleted && p.parent == 0 && p.band.equals(band) && p.fid.equals(fid)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing((Post p) -> p.top.equals("1")).thenComparing(p -> p.id).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : list) {
            out.add(row(p, userid));
        }
        return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
    }

    /** replypost2: a reply to a post (postid), or with postid -1 a comment on the thing fid; replyid quotes one. */
    private Object reply(Req r) {
        String userid = r.userid();
        if (r.get("content").trim().isEmpty()) {
            return fail("回复内容不能为空");
        }
        Post p = new Post();
        if (r.get("postid").equals("-1")) {
            if (r.get("fid").isEmpty()) {
                return fail("评论的内容不存在");
            }
            p.band = "-1";
            p.parent = -1;
            p.fid = r.get("fid");
        } else {
            Post post = find(r.getInt("postid", 0));
            if (post == null || post.parent != 0) {
                return fail("帖子不存在或已删除");
            }
            p.band = post.band;
            p.parent = post.id;
        }
        if (!r.get("replyid").isEmpty()) {
            Post q = find(r.getInt("replyid", 0));
            if (q == null) {
                return fail("回复的内容不存在或已删除");
            }
            p.quote = q.id;
        }
        p.content = r.get("content").trim();
        add(p, userid, r.get("from"));
        return ok("回复成功", null);
    }

    /**
     * postspost2 (a post to a circle or a discussion area) and postspost (how the health records are shared): data
     * is the post as JSON (bandid, fid, title, content, from, picture0..8 in Base64); without data nothing is posted.
     * returndata=1 answers with a page of the user's own posts.
     */
    @SuppressWarnings("unchecked")
    private Object publish(Req r) throws Exception {
        String userid = r.userid();
        String msg = "";
        if (!r.get("data").isEmpty()) {
            Map<String, Object> d = BackendServer.JSON.readValue(r.get("data"), LinkedHashMap.class);
            Post p = new Post();
            p.title = text(d.get("title"));
            p.content = text(d.get("content"));
            p.band = text(d.get("bandid"));
            p.fid = p.band.equals("-2") ? text(d.get("fid")) : "";
            if (p.title.isEmpty() || p.content.isEmpty()) {
                return fail("标题和内容不能为空");
            }
            if (p.band.equals("-2") ? p.fid.isEmpty() : !members.containsKey(p.band)) {
                return fail("圈子不存在");
            }
            for (int i = 0; i < 9; i++) {
                String pic = text(d.get("picture" + i));
                if (!pic.isEmpty()) {
                    p.img.add(s.storeFile("picture" + i + ".jpg", Base64.getMimeDecoder().decode(pic)));
                }
            }
            add(p, userid, text(d.get("from")));
            msg = "发布成功";
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (r.get("returndata").equals("1")) {
            for (int i = posts.size() - 1; i >= 0; i--) {
                Post p = posts.get(i);
                if (!p.deleted && p.parent == 0 && p.author.equals(userid)) {
                    Map<String, Object> u = s.user(p.author);
                    out.add(obj("tzid", p.id, "qzid", Integer.parseInt(p.band), "tzpid", p.parent, "tzbt", p.title,
                            "tznr", p.content, "top", p.top, "hot", hot(p), "hfs", replies(p.id).size(),
                            "tjrid", p.author, "tjrmc", u.get("xm"),
                            "tjsj", p.date, "nc", u.get("nc"), "tx", ""));
                }
            }
        }
        return ok(msg, page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 5)));
    }

    private void add(Post p, String userid, String from) {
        p.id = ++lastId;
        p.author = userid;
        p.from = from;
        p.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        posts.add(p);
    }

    /** A post, reply or comment as the lists show it. */
    private Map<String, Object> row(Post p, String userid) {
        Map<String, Object> u = s.user(p.author);
        Post q = find(p.quote);
        Map<String, Object> qu = q == null ? null : s.user(q.author);
        LikeArea likes = s.area(LikeArea.class);
        int answers = p.parent == -1 ? quotes(p.id) : replies(p.id).size();
        return obj("tzid", String.valueOf(p.id), "tzpid", String.valueOf(p.parent), "qzid", p.band, "tzbt", p.title,
                "tznr", p.content, "top", p.top, "hot", hot(p), "hfs", String.valueOf(answers), "tjrid", p.author,
                "tjrmc", u.get("xm"), "tjsj", p.date, "nc", u.get("nc"), "tx", "", "tztp", String.join(",", p.img),
                "dzs", String.valueOf(likes.count(LIKE_TYPE, String.valueOf(p.id))),
                "dzbs", likes.liked(LIKE_TYPE, String.valueOf(p.id), userid) ? "1" : "0", "ly", p.from,
                "yync", qu == null ? "" : qu.get("nc"), "yyhfid", q == null ? 0 : q.id, "img", p.img);
    }

    /** A post with three replies or more is hot. */
    private String hot(Post p) {
        return p.parent == 0 && replies(p.id).size() >= 3 ? "1" : "0";
    }

    private List<Post> replies(int postId) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts) {
            if (!p.deleted && p.parent == postId && postId > 0) {
                out.add(p);
            }
        }
        return out;
    }

    /** The comments on a thing, newest first. */
    private List<Post> comments(String fid) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts) {
            if (!p.deleted && p.parent == -1 && p.fid.equals(fid)) {
                out.add(0, p);
            }
        }
        return out;
    }

    private int quotes(int id) {
        int n = 0;
        for (Post p : posts) {
            n += !p.deleted && p.quote == id ? 1 : 0;
        }
        return n;
    }

    private Post find(int id) {
        for (Post p : posts) {
            if (p.id == id && !p.deleted) {
                return p;
            }
        }
        return null;
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o).trim();
    }
}
