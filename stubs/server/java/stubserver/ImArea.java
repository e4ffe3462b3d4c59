package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.okApi;
import static stubserver.BackendServer.page;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.hyphenate.chat.ChatService;

/**
 * Friends, groups, dynamics, group notices and the map (type im, InteractionAPI, CommonAPI/GetUserInfoByUid). The im
 * calls name the user by chat uid (uid), the InteractionAPI calls by token. Friendships go both ways, each side
 * keeping its own remark and whether the other may see its dynamics; a dynamic is seen by its author and by the
 * author's friends its visibility lets in. Seeded from im.json. The chat service (in-process, ChatService) is told of
 * the groups' members and of ended friendships, as this backend would tell it through its REST API.
 */
public class ImArea {

    private static final double NEARBY_METRES = 5000;

    /** A friendship as one side keeps it. */
    private static class Friend {
        String remark = "";
        String allow = "0";
        final String date = now();
    }

    private static class Group {
        String id;
        String serverId;
        String name;
        String desc;
        String owner;
        String state;
        String maxusers = "2000";
        final String created = now();
        final Set<String> members = new LinkedHashSet<>();
    }

    private static class Reply {
        String id;
        String uid;
        String msg;
        String quid = "";
    }

    private static class Post {
        String id;
        String uid;
        String msg;
        int state;
        Set<String> users = new LinkedHashSet<>();
        List<String> links = new ArrayList<>();
        String location = "";
        final String date = now();
        final List<Reply> replies = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
    }

    private static class Notice {
        String id;
        String creator;
        String title;
        String content;
        String img = "";
        String groupIds;
        String groupNames;
        final String time = now();
        final Set<String> recipients = new LinkedHashSet<>();
        final Map<String, String> seen = new HashMap<>();
    }

    private final BackendServer s;
    private final Map<String, Map<String, Friend>> friends = new HashMap<>();
    private final Map<String, double[]> locations = new HashMap<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Map<String, Object>> discountTypes = new ArrayList<>();
    private final List<Map<String, Object>> merchants = new ArrayList<>();
    private final Map<String, String> icons = new HashMap<>();
    private final Map<String, String> covers = new HashMap<>();
    private final Map<String, List<String>> searches = new HashMap<>();
    private int nextId = 1;

    @SuppressWarnings("unchecked")
    ImArea(BackendServer s) {
        this.s = s;
        Map<String, Object> seed = s.map("im.json");
        for (List<String> pair : (List<List<String>>) seed.get("friends")) {
            befriend(pair.get(0), pair.get(1));
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("locations")).entrySet()) {
            List<Number> ll = (List<Number>) e.getValue();
            locations.put(e.getKey(), new double[] {ll.get(0).doubleValue(), ll.get(1).doubleValue()});
        }
        for (Map<String, Object> g : (List<Map<String, Object>>) seed.get("groups")) {
            Group group = newGroup(str(g.get("groupname")), str(g.get("desc")), str(g.get("createor")), str(g.get("publicstate")));
            group.members.addAll((List<String>) g.get("members"));
        }
        for (Map<String, Object> p : (List<Map<String, Object>>) seed.get("posts")) {
            Post post = newPost(str(p.get("uid")), str(p.get("msg")), ((Number) p.get("state")).intValue());
            post.location = str(p.get("location"));
            for (List<String> reply : (List<List<String>>) p.get("replies")) {
                newReply(post, reply.get(0), reply.get(1), "");
            }
            post.likes.addAll((List<String>) p.get("likes"));
        }
        for (Map<String, Object> n : (List<Map<String, Object>>) seed.get("notices")) {
            Group group = null;
            for (Group g : groups) {
                if (g.name.equals(n.get("groupname"))) {
                    group = g;
                }
            }
            newNotice(str(n.get("creator")), str(n.get("title")), str(n.get("content")), "", Arrays.asList(group));
        }
        ChatService.start(serverId -> {
            for (Group g : new ArrayList<>(groups)) {
                if (g.serverId.equals(serverId)) {
                    return new ArrayList<>(g.members);
                }
            }
            return new ArrayList<>();
        });
        discountTypes.addAll((List<Map<String, Object>>) seed.get("discountTypes"));
        for (Map<String, Object> m : (List<Map<String, Object>>) seed.get("merchants")) {
            Map<String, Object> merchant = new LinkedHashMap<>(m);
            merchant.put("FDID", id());
            merchants.add(merchant);
        }

        s.route("im", "myfriend", this::myFriends);
        s.route("im", "getfriendinfo", this::friendInfo);
        s.route("im", "updatefriend", this::updateFriend);
        s.route("im", "delfriend", this::deleteFriend);
        s.route("CommonAPI", "GetUserInfoByUid", this::userInfo);

        s.route("im", "mygroup", r -> ok("", groupsJson(groupsOf(me(r)))));
        s.route("im", "querygroup", this::queryGroups);
        s.route("im", "creategroup", this::createGroup);
        s.route("im", "joingroup", this::joinGroup);
        s.route("im", "groupuser", this::groupUsers);
        s.route("im", "updategroup", this::updateGroup);
        s.route("im", "transfergroup", this::transferGroup);
        s.route("im", "exitgroup", this::exitGroup);
        s.route("im", "delgroup", this::deleteGroup);

        s.route("im", "mymsglist", this::feed);
        s.route("im", "msglist", this::postsOf);
        s.route("im", "updatemsg", this::savePost);
        s.route("im", "replymsg", this::reply);
        s.route("im", "delmsg", this::deletePost);
        s.route("InteractionAPI", "DTTHumb", this::like);
        s.route("InteractionAPI", "GetUserZT", this::cover);
        s.route("im", "webupload", this::upload);

        s.route("InteractionAPI", "GetFriendGroup", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Group g : groupsOf(chatuid(r.user()))) {
                out.add(obj("FID", g.id, "FGROUPNAME", g.name));
            }
            return okApi("", out);
        });
        s.route("InteractionAPI", "Notice", this::sendNotice);
        s.route("InteractionAPI", "GetNoticeList", this::noticeList);
        s.route("InteractionAPI", "GetNoticeDetail", this::noticeDetail);
        s.route("InteractionAPI", "GetNoticeReadAndNoRead", this::noticeReaders);
        s.route("InteractionAPI", "NoticeDelete", this::deleteNotice);

        s.route("InteractionAPI", "GetFriendLocationList", this::nearbyFriends);
        s.route("InteractionAPI", "GetDiscounTypeList", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : discountTypes) {
                if (!icons.containsKey(t.get("CODE"))) {
                    icons.put(str(t.get("CODE")), s.storeFile("type.png", png(Color.decode(str(t.get("color"))))));
                }
                Map<String, Object> type = obj("CODE", t.get("CODE"), "NAME", t.get("NAME"), "IMGURL", icons.get(t.get("CODE")));
                if (t.containsKey("PCODE")) {
                    type.put("PCODE", t.get("PCODE"));
                }
                out.add(type);
            }
            return okApi("", out);
        });
        s.route("InteractionAPI", "GetDiscountList", this::merchants);
        s.route("InteractionAPI", "SetMapSearch", r -> {
            String userid = r.userid();
            if (!r.get("fcontent").trim().isEmpty()) {
                searches.computeIfAbsent(userid, k -> new ArrayList<>()).add(0, r.get("fcontent").trim());
            }
            return okApi("ok", null);
        });
    }

    /** The places a user searched on the map, newest first. */
    public List<String> searches(String userid) {
        List<String> list = searches.get(userid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Whether two chat users are friends. */
    private boolean friends(String chatuid, String other) {
        return friends.containsKey(chatuid) && friends.get(chatuid).containsKey(other);
    }

    // ---- friends ------------------------------------------------------------------------------------------------

    private Object myFriends(Req r) {
        String me = me(r);
        Set<String> exclude = new LinkedHashSet<>();
        Group group = group(r.get("groupid"));
        if (group != null) {
            exclude.addAll(group.members);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Friend> f : friendsOf(me).entrySet()) {
            if (!exclude.contains(f.getKey())) {
                out.add(obj("friendid", f.getKey(), "nickname", f.getValue().remark.isEmpty() ? nick(f.getKey()) : f.getValue().remark,
                        "avatar", avatar(f.getKey())));
            }
        }
        return ok("", out);
    }

    private Object friendInfo(Req r) {
        String me = me(r);
        Map<String, Object> u = chatUser(r.get("friendid"));
        if (u == null) {
            return fail("用户不存在");
        }
        Friend f = friendsOf(me).get(r.get("friendid"));
        return ok("", obj("date", f == null ? "" : f.date, "nickname", u.get("nc"), "avatar", u.get("headimage"), "utype", "1",
                "policenumber", u.get("jybh"), "signature", u.get("gxqm"), "remark", f == null ? "" : f.remark,
                "allowvisit", f == null ? "0" : f.allow));
    }

    /** Saves a remark and who may see my dynamics; for someone not yet a friend, saves the friendship first. */
    private Object updateFriend(Req r) {
        String me = me(r);
        String other = r.get("friendid");
        if (chatUser(other) == null || other.equals(me)) {
            return fail("用户不存在");
        }
        if (!friends(me, other)) {
            befriend(me, other);
        }
        Friend f = friendsOf(me).get(other);
        if (r.has("remark")) {
            f.remark = r.get("remark").trim();
        }
        if (r.has("allow")) {
            f.allow = r.get("allow");
        }
        return ok("更新成功", null);
    }

    private Object deleteFriend(Req r) {
        String me = me(r);
        String other = r.get("friendid");
        if (!friends(me, other)) {
            return fail("该用户不是您的好友");
        }
        friends.get(me).remove(other);
        friends.get(other).remove(me);
        ChatService.contactDeleted(me, other);
        return ok("删除成功", null);
    }

    private Object userInfo(Req r) {
        Map<String, Object> u = chatUser(r.get("uid"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (u != null) {
            out.add(obj("FNAME", u.get("xm"), "TDNAME", u.get("teamname"), "SDNAME", u.get("deptname"), "FCOMPNAME", u.get("compname"),
                    "FNICKNAME", u.get("nc"), "FSEX", u.get("sex"), "FIMGURL", u.get("headimage"), "FPHONE", u.get("lxfs"),
                    "FLAG", friends(r.get("myuid"), r.get("uid")) ? "1" : "0"));
        }
        return okApi("", out);
    }

    // ---- groups -------------------------------------------------------------------------------------------------

    private Object queryGroups(Req r) {
        me(r);
        String key = r.get("key").trim();
        List<Group> found = new ArrayList<>();
        for (Group g : groups) {
            if (g.id.equals(key) || g.name.contains(key)) {
                found.add(g);
            }
        }
        return ok("", groupsJson(page(found, r.getInt("pagemax", 1), r.getInt("pagecount", 10))));
    }

    private Object createGroup(Req r) {
        String me = me(r);
        String name = r.get("groupname").trim();
        if (name.isEmpty()) {
            return fail("群名称不能为空");
        }
        Group g = newGroup(name, r.get("description").trim(), me, r.get("grouptype"));
        if (!r.get("maxusers").isEmpty()) {
            g.maxusers = r.get("maxusers");
        }
        for (String uid : r.get("users").split(",")) {
            if (chatUser(uid.trim()) != null) {
                g.members.add(uid.trim());
            }
        }
        return ok("创建群成功", obj("groupid", g.id, "serverid", g.serverId));
    }

    private Object joinGroup(Req r) {
        String me = me(r);
        Group g = null;
        for (Group each : groups) {
            if (each.serverId.equals(r.get("serverid"))) {
                g = each;
            }
        }
        if (g == null) {
            return fail("群组不存在");
        }
        if (!g.members.contains(me) && (g.state.equals("3") || g.state.equals("4"))) {
            return fail("该群为私有群,只能通过群内人员邀请才能进入!");
        }
        g.members.add(me);
        return ok("加入成功", null);
    }

    private Object groupUsers(Req r) {
        me(r);
        Group g = group(r.get("groupid"));
        if (g == null) {
            return fail("群组不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String uid : g.members) {
            out.add(obj("uid", uid, "nickname", nick(uid), "avatar", avatar(uid), "role", uid.equals(g.owner) ? "owner" : "member"));
        }
        return ok("", out);
    }

    private Object updateGroup(Req r) {
        Group g = ownGroup(r);
        if (g == null) {
            return fail("只有群主可以修改群信息");
        }
        if (r.get("groupname").trim().isEmpty()) {
            return fail("群名称不能为空");
        }
        g.name = r.get("groupname").trim();
        g.desc = r.get("description").trim();
        if (!r.get("maxusers").trim().isEmpty()) {
            g.maxusers = r.get("maxusers").trim();
        }
        return ok("修改成功", null);
    }

    private Object transferGroup(Req r) {
        Group g = ownGroup(r);
        if (g == null) {
            return fail("只有群主可以转让群");
        }
        String to = account(r.get("to").trim());
        if (to == null || !g.members.contains(to)) {
            return fail("接收人不是本群成员");
        }
        g.owner = to;
        return ok("转让成功", null);
    }

    /** Leaves a group, or (the owner, naming friendid) removes members from it. */
    private Object exitGroup(Req r) {
        String me = me(r);
        Group g = group(r.get("groupid"));
        if (g == null || !g.members.contains(me)) {
            return fail("您不在该群中");
        }
        if (!r.get("friendid").isEmpty()) {
            if (!g.owner.equals(me)) {
                return fail("只有群主可以移除成员");
            }
            for (String uid : r.get("friendid").split(",")) {
                if (!uid.equals(me)) {
                    g.members.remove(uid);
                }
            }
            return ok("移除成功", null);
        }
        if (g.owner.equals(me)) {
            return fail("群主不能退出群,请解散该群");
        }
        g.members.remove(me);
        return ok("退出成功", null);
    }

    private Object deleteGroup(Req r) {
        Group g = ownGroup(r);
        if (g == null) {
            return fail("只有群主可以解散群");
        }
        groups.remove(g);
        return ok("解散成功", null);
    }

    private Group newGroup(String name, String desc, String owner, String state) {
        Group g = new Group();
        g.id = String.valueOf(10000 + nextId++);
        g.serverId = String.valueOf(1500000000000L + nextId++);
        g.name = name;
        g.desc = desc;
        g.owner = owner;
        g.state = state.isEmpty() ? "1" : state;
        g.members.add(owner);
        groups.add(0, g);
        return g;
    }

    private Group ownGroup(Req r) {
        String me = me(r);
        Group g = group(r.get("groupid"));
        return g != null && g.owner.equals(me) ? g : null;
    }

    private Group group(String id) {
        for (Group g : groups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private List<Group> groupsOf(String chatuid) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups) {
            if (g.members.contains(chatuid)) {
                out.add(g);
            }
        }
        return out;
    }

    private List<Map<String, Object>> groupsJson(List<Group> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Group g : list) {
            boolean open = g.state.equals("1") || g.state.equals("2");
            out.add(obj("approval", g.state.equals("2") ? "1" : "0", "createdate", g.created, "createor", g.owner,
                    "desc", g.desc, "groupid", g.id, "groupname", g.name, "ispublic", open ? "1" : "0", "managerid", g.owner,
                    "maxuser", g.maxusers, "publicstate", g.state, "serverid", g.serverId, "sys", "0",
                    "usernum", String.valueOf(g.members.size())));
        }
        return out;
    }

    // ---- dynamics -----------------------------------------------------------------------------------------------

    /** My friend circle: my dynamics and those of my friends that I may see, newest first. */
    private Object feed(Req r) {
        String me = me(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : posts) {
            if (visible(p, me)) {
                out.add(postJson(p));
            }
        }
        return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 10)));
    }

    /** One user's dynamics; the call names no viewer, so only the public ones. */
    private Object postsOf(Req r) {
        String uid = r.get("uid");
        if (chatUser(uid) == null) {
            return fail("用户不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : posts) {
            if (p.uid.equals(uid) && p.state == 1) {
                out.add(postJson(p));
            }
        }
        return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 10)));
    }

    /** Publishes a dynamic, or with msgid edits one of mine. */
    private Object savePost(Req r) {
        String me = me(r);
        if (r.get("msg").trim().isEmpty()) {
            return fail("说点儿什么吧...");
        }
        Post p;
        if (r.get("msgid").isEmpty()) {
            p = newPost(me, r.get("msg"), r.getInt("state", 1));
        } else {
            p = post(r.get("msgid"));
            if (p == null || !p.uid.equals(me)) {
                return fail("只能修改自己的动态");
            }
            p.msg = r.get("msg");
            p.state = r.getInt("state", p.state);
        }
        p.users = new LinkedHashSet<>(list(r.get("users")));
        if (r.has("links")) {
            p.links = list(r.get("links"));
        }
        if (r.has("location")) {
            p.location = r.get("location");
        }
        return ok("发布成功", null);
    }

    private Object reply(Req r) {
        String me = me(r);
        Post p = post(r.get("msgid"));
        if (p == null || !visible(p, me)) {
            return fail("该动态已删除");
        }
        if (r.get("msg").trim().isEmpty()) {
            return fail("说点儿什么吧!");
        }
        newReply(p, me, r.get("msg"), r.get("pid").isEmpty() ? "" : r.get("quid"));
        return ok("回复成功", null);
    }

    /** Deletes one of my dynamics, or a comment of mine or under my dynamic. */
    private Object deletePost(Req r) {
        String me = me(r);
        String id = r.get("msgid");
        for (Post p : posts) {
            if (p.id.equals(id)) {
                if (!p.uid.equals(me)) {
                    return fail("只能删除自己的动态");
                }
                posts.remove(p);
                return ok("删除成功", null);
            }
            for (Reply c : p.replies) {
                if (c.id.equals(id)) {
                    if (!c.uid.equals(me) && !p.uid.equals(me)) {
                        return fail("只能删除自己的评论");
                    }
                    p.replies.remove(c);
                    return ok("删除成功", null);
                }
            }
        }
        return fail("该动态已删除");
    }

    /** Likes a dynamic, or takes the like back. */
    private Object like(Req r) {
        String me = chatuid(r.user());
        Post p = post(r.get("fid"));
        if (p == null || !visible(p, me)) {
            return fail("该动态已删除");
        }
        if (p.likes.remove(me)) {
            return obj("success", "true", "msg", "已取消", "sign", "0");
        }
        p.likes.add(me);
        return obj("success", "true", "msg", "点赞成功", "sign", "0");
    }

    /** A user's name, avatar and the cover of their dynamics. */
    private Object cover(Req r) {
        r.user();
        Map<String, Object> u = chatUser(r.get("uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        String cover = covers.get(r.get("uid"));
        return okApi("", obj("fname", u.get("nc"), "imgurl", cover == null ? "" : cover, "txurl", u.get("headimage")));
    }

    /** Stores uploaded pictures; tpath "zt" with a uid makes the picture that user's cover. */
    private Object upload(Req r) {
        List<String> urls = new ArrayList<>();
        for (Req.Upload u : r.uploads().values()) {
            urls.add(s.storeFile(u.fileName, u.data));
        }
        if (urls.isEmpty()) {
            return fail("没有上传的图片");
        }
        if (r.get("tpath").equals("zt") && chatUser(r.get("uid")) != null) {
            covers.put(r.get("uid"), urls.get(0));
        }
        return ok("上传成功", urls);
    }

    private boolean visible(Post p, String viewer) {
        if (p.uid.equals(viewer)) {
            return true;
        }
        Friend f = friendsOf(p.uid).get(viewer);
        if (f == null || f.allow.equals("1")) {
            return false;
        }
        switch (p.state) {
            case 1:
                return true;
            case 2:
                return p.users.contains(viewer);
            case 3:
                return !p.users.contains(viewer);
            default:
                return false;
        }
    }

    private Post newPost(String uid, String msg, int state) {
        Post p = new Post();
        p.id = id();
        p.uid = uid;
        p.msg = msg;
        p.state = state;
        posts.add(0, p);
        return p;
    }

    private void newReply(Post p, String uid, String msg, String quid) {
        Reply c = new Reply();
        c.id = id();
        c.uid = uid;
        c.msg = msg;
        c.quid = quid;
        p.replies.add(c);
    }

    private Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Map<String, Object> postJson(Post p) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (Reply c : p.replies) {
            children.add(obj("id", c.id, "msg", c.msg, "uid", c.uid, "nickname", nick(c.uid), "quid", c.quid,
                    "qnickname", c.quid.isEmpty() ? "" : nick(c.quid)));
        }
        List<Map<String, Object>> likes = new ArrayList<>();
        for (String uid : p.likes) {
            likes.add(obj("fuserid", chatUser(uid).get("userid"), "fuid", uid, "fname", nick(uid)));
        }
        return obj("avatar", avatar(p.uid), "approval", p.likes.size(), "date", p.date, "hits", 0, "id", p.id, "msg", p.msg,
                "publicstate", p.state, "type", p.links.isEmpty() ? 0 : 1, "uid", p.uid, "nickname", nick(p.uid),
                "location", p.location, "links", p.links, "children", children, "thusers", likes);
    }

    // ---- group notices ------------------------------------------------------------------------------------------

    /** Sends a notice (or forwards one) to the members of the chosen friend circles, my groups. */
    private Object sendNotice(Req r) {
        String userid = r.userid();
        if (r.get("ftitle").trim().isEmpty() || r.get("fcontent").trim().isEmpty()) {
            return okFalse("请输入公告标题和内容");
        }
        List<Group> chosen = new ArrayList<>();
        for (String id : r.get("groupid").split(",")) {
            Group g = group(id.trim());
            if (g != null && g.members.contains(chatuid(s.user(userid)))) {
                chosen.add(g);
            }
        }
        if (chosen.isEmpty()) {
            return okFalse("您没有选择转发好友圈");
        }
        newNotice(userid, r.get("ftitle").trim(), r.get("fcontent").trim(), r.get("fimgurl"), chosen);
        return okApi("公告发送成功", null);
    }

    private Object noticeList(Req r) {
        String userid = r.userid();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Notice n : notices) {
            if (n.creator.equals(userid) || n.recipients.contains(userid)) {
                out.add(noticeJson(n, userid, out.size() + 1));
            }
        }
        return okApi("", page(out, r.getInt("curpage", 1), r.getInt("pagesize", 20)));
    }

    /** A notice, read by me from now on. */
    private Object noticeDetail(Req r) {
        String userid = r.userid();
        Notice n = notice(r.get("fid"), userid);
        if (n == null) {
            return okFalse("该公告已删除");
        }
        if (n.recipients.contains(userid) && !n.seen.containsKey(userid)) {
            n.seen.put(userid, now());
        }
        return okApi("", noticeJson(n, userid, 1));
    }

    private Object noticeReaders(Req r) {
        Notice n = notice(r.get("fid"), r.userid());
        if (n == null) {
            return okFalse("该公告已删除");
        }
        List<Map<String, Object>> read = new ArrayList<>();
        List<Map<String, Object>> unread = new ArrayList<>();
        for (String userid : n.recipients) {
            Map<String, Object> u = s.user(userid);
            String seen = n.seen.get(userid);
            (seen == null ? unread : read).add(obj("FNID", n.id, "FNUID", u.get("chatuid"), "FSEETIME", seen == null ? "" : seen,
                    "FSEX", u.get("sex"), "FUSERID", userid, "FUSERNAME", u.get("xm"), "FPHONE", u.get("lxfs"),
                    "FHEADIMAGE", u.get("headimage")));
        }
        Map<String, Object> answer = okApi("", read);
        answer.put("Data1", unread);
        return answer;
    }

    private Object deleteNotice(Req r) {
        String userid = r.userid();
        Notice n = notice(r.get("fid"), userid);
        if (n == null || !n.creator.equals(userid)) {
            return okFalse("只能删除自己发布的公告");
        }
        notices.remove(n);
        return okApi("删除成功", null);
    }

    private void newNotice(String creator, String title, String content, String img, List<Group> to) {
        Notice n = new Notice();
        n.id = id();
        n.creator = creator;
        n.title = title;
        n.content = content;
        n.img = img;
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (Group g : to) {
            ids.append(ids.length() > 0 ? "," : "").append(g.id);
            names.append(names.length() > 0 ? "," : "").append(g.name);
            for (String uid : g.members) {
                String userid = String.valueOf(chatUser(uid).get("userid"));
                if (!userid.equals(creator)) {
                    n.recipients.add(userid);
                }
            }
        }
        n.groupIds = ids.toString();
        n.groupNames = names.toString();
        notices.add(0, n);
    }

    private Notice notice(String id, String userid) {
        for (Notice n : notices) {
            if (n.id.equals(id) && (n.creator.equals(userid) || n.recipients.contains(userid))) {
                return n;
            }
        }
        return null;
    }

    private Map<String, Object> noticeJson(Notice n, String userid, int rn) {
        Map<String, Object> u = s.user(n.creator);
        boolean mine = n.creator.equals(userid);
        return obj("FNID", n.id, "FGROUPID", n.groupIds, "FGROUPNAME", n.groupNames, "FIMGURL", n.img, "FIMGURLBIG", n.img,
                "FIRSTIMG", n.img, "FTYPE", mine ? "1" : "2", "FTITLE", n.title, "FCONTENT", n.content, "FTIME", n.time,
                "FCREATEID", n.creator, "FCREATENAME", u.get("xm"), "FCOMPID", u.get("compid"), "FCOMPNAME", u.get("compname"),
                "FREADED", mine || n.seen.containsKey(userid) ? "1" : "0", "FNUM", String.valueOf(n.seen.size()),
                "FLAG", "0", "N", String.valueOf(n.recipients.size()), "RN", String.valueOf(rn));
    }

    // ---- map ----------------------------------------------------------------------------------------------------

    /** Keeps my position and lists my friends last seen within 5 km of it, nearest first. */
    private Object nearbyFriends(Req r) {
        Map<String, Object> u = r.user();
        final double lat = number(r.get("fwd"));
        final double lng = number(r.get("fjd"));
        String me = chatuid(u);
        locations.put(me, new double[] {lat, lng});
        List<String> near = new ArrayList<>();
        for (String f : friendsOf(me).keySet()) {
            double[] at = locations.get(f);
            if (at != null && distance(lat, lng, at[0], at[1]) <= NEARBY_METRES) {
                near.add(f);
            }
        }
        near.sort(Comparator.comparingDouble(f -> distance(lat, lng, locations.get(f)[0], locations.get(f)[1])));
        List<Map<String, Object>> out = new ArrayList<>();
        for (String f : near) {
            Map<String, Object> friend = chatUser(f);
            Friend mine = friendsOf(me).get(f);
            out.add(obj("Fpersonid", friend.get("fpersonid"), "Fcode", friend.get("jybh"),
                    "Fname", mine.remark.isEmpty() ? friend.get("xm") : mine.remark, "Fcompname", friend.get("compname"),
                    "Fphone", friend.get("lxfs"), "Fjd", locations.get(f)[1], "Fwd", locations.get(f)[0], "Fimg", "",
                    "Fuid", f, "Fimgurl", friend.get("headimage")));
        }
        return okApi("", out);
    }

    /** Discount merchants of a category (ftype) or subcategory (fcode), nearest first, a page at a time. */
    private Object merchants(Req r) {
        r.user();
        final double lat = number(r.get("fwd"));
        final double lng = number(r.get("fjd"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : merchants) {
            if ((r.get("ftype").isEmpty() || r.get("ftype").equals(m.get("FTYPE")))
                    && (r.get("fcode").isEmpty() || r.get("fcode").equals(m.get("FCODE")))
                    && String.valueOf(m.get("FNAME")).contains(r.get("fkey"))) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingDouble(m -> distance(lat, lng, number(m.get("FLATITUDE")), number(m.get("FLONGITUDE")))));
        int size = r.getInt("pagesize", 10);
        int pageNo = r.getInt("curpage", 1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : page(found, pageNo, size)) {
            Map<String, Object> row = new LinkedHashMap<>(m);
            row.put("RN", (pageNo - 1) * size + out.size() + 1);
            out.add(row);
        }
        return okApi("", out);
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** The chat user an im call names by uid; an unknown one is refused. */
    private String me(Req r) {
        if (chatUser(r.get("uid")) == null) {
            throw new IllegalArgumentException("unknown chat user " + r.get("uid"));
        }
        return r.get("uid");
    }

    private Map<String, Object> chatUser(String chatuid) {
        for (Map<String, Object> u : s.users()) {
            if (String.valueOf(u.get("chatuid")).equals(chatuid)) {
                return u;
            }
        }
        return null;
    }

    /** A user named by chat uid or account. */
    private String account(String name) {
        if (chatUser(name) != null) {
            return name;
        }
        Map<String, Object> u = s.user(name);
        return u == null ? null : chatuid(u);
    }

    private static String chatuid(Map<String, Object> u) {
        return String.valueOf(u.get("chatuid"));
    }

    private void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, new Friend());
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, new Friend());
    }

    private Map<String, Friend> friendsOf(String chatuid) {
        Map<String, Friend> f = friends.get(chatuid);
        return f == null ? new LinkedHashMap<>() : f;
    }

    private String nick(String chatuid) {
        Map<String, Object> u = chatUser(chatuid);
        return u == null ? chatuid : String.valueOf(u.get("nc"));
    }

    private String avatar(String chatuid) {
        Map<String, Object> u = chatUser(chatuid);
        return u == null ? "" : String.valueOf(u.get("headimage"));
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static Map<String, Object> okFalse(String msg) {
        return obj("success", "false", "msg", msg, "sign", "0");
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String part : commaList.split(",")) {
            if (!part.trim().isEmpty() && !part.trim().equals("null")) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static double number(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A small solid picture, the icon of a merchant category. */
    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
