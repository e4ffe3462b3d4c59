package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Likes (eventcode/eventappdz): ftype 2 = news, 5 = encyclopedia entry, 6 = circle post. One like per user and
 * thing; the counts are read back by the areas that list those things.
 */
public class LikeArea {

    private final Map<String, Set<String>> likes = new HashMap<>();

    LikeArea(BackendServer s) {
        s.route("eventcode", "eventappdz", r -> {
            String userid = r.userid();
            if (!likes.computeIfAbsent(r.get("ftype") + "/" + r.get("ftid"), k -> new HashSet<>()).add(userid)) {
                return BackendServer.fail("您已经点过赞了！");
            }
            s.record(userid, "like", r.get("ftype") + "/" + r.get("ftid"));
            return BackendServer.ok("点赞成功", null);
        });
    }

    public int count(String ftype, String ftid) {
        Set<String> who = likes.get(ftype + "/" + ftid);
        return who == null ? 0 : who.size();
    }

    public boolean liked(String ftype, String ftid, String userid) {
        Set<String> who = likes.get(ftype + "/" + ftid);
        return who != null && who.contains(userid);
    }
}
