package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.okApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Votes (VoteAPI on BASE_URL1): the contests of votes.json (dates in days from the server's start) with their
 * items and the votes cast, seeded ones included. A contest of big type 0 takes one vote per user, one of big
 * type 1 one vote per user and item; an ended contest takes none. Each vote is noted in the event log (points).
 */
public class VoteArea {

    private final List<Map<String, Object>> contests;

    @SuppressWarnings("unchecked")
    VoteArea(BackendServer s) {
        this.contests = s.list("votes.json");
        for (Map<String, Object> c : contests) {
            c.put("start", day(((Number) c.get("start")).intValue()));
            c.put("end", day(((Number) c.get("end")).intValue()));
            for (Map<String, Object> v : (List<Map<String, Object>>) c.get("votes")) {
                s.record((String) v.get("userid"), "vote", c.get("id") + "/" + v.get("item"));
            }
        }
        s.route("VoteAPI", "GetVoteByType", r -> {
            r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : contests) {
                out.add(obj("FVOTEID", c.get("id"), "FTITLE", c.get("title"), "FTYPE", c.get("type"),
                        "FBIGTYPE", c.get("bigtype"), "FCOMPANYNAME", c.get("company"), "FSTARTTIME", c.get("start"),
                        "FENDTIME", c.get("end"), "FISEND", ended(c) ? 1 : 0, "FSTATUS", 1, "FALLOWREPEAT", 0,
                        "FIMAGEURL", "", "FRULE", c.get("rule")));
            }
            return okApi("", out);
        });
        s.route("VoteAPI", "GetContestList", r -> {
            String userid = r.userid();
            Map<String, Object> c = find(r.get("fvoteid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> item : c == null ? new ArrayList<Map<String, Object>>()
                    : (List<Map<String, Object>>) c.get("items")) {
                int nums = 0;
                boolean mine = false;
                for (Map<String, Object> v : (List<Map<String, Object>>) c.get("votes")) {
                    if (v.get("item").equals(item.get("id"))) {
                        nums++;
                        mine |= v.get("userid").equals(userid);
                    }
                }
                out.add(obj("FITEMID", item.get("id"), "FITEMNAME", item.get("name"), "FEX01", item.get("no"),
                        "FEX02", item.get("song"), "FEX03", "", "FEX04", "", "FEX05", item.get("detail"),
                        "FEX06", item.get("comp"), "FISVOTE", mine ? 1 : 0, "FNUMS", nums));
            }
            return okApi("", out);
        });
        s.route("VoteAPI", "VoteInsert", r -> {
            String userid = r.userid();
            Map<String, Object> c = find(r.get("fvoteid"));
            Map<String, Object> item = null;
            for (Map<String, Object> i : c == null ? new ArrayList<Map<String, Object>>()
                    : (List<Map<String, Object>>) c.get("items")) {
                item = i.get("id").equals(r.get("fitemid")) ? i : item;
            }
            if (item == null) {
                return fail("该投票不存在");
            }
            if (ended(c)) {
                return fail("比赛已结束,不能再进行投票");
            }
            List<Map<String, Object>> votes = (List<Map<String, Object>>) c.get("votes");
            for (Map<String, Object> v : votes) {
                if (v.get("userid").equals(userid)
                        && (((Number) c.get("bigtype")).intValue() == 0 || v.get("item").equals(item.get("id")))) {
                    return fail("您已经投过票了");
                }
            }
            votes.add(obj("userid", userid, "item", item.get("id")));
            s.record(userid, "vote", c.get("id") + "/" + item.get("id"));
            return okApi("投票成功", null);
        });
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> c : contests) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static boolean ended(Map<String, Object> c) {
        return ((String) c.get("end")).compareTo(day(0)) < 0;
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
