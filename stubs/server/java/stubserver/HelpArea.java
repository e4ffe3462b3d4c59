package stubserver;

import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Online help (type systeminfo): the help entries of help.json by category, and the hot list, the entries users
 * opened most ("useful" votes, systeminfo/saveupvotecount) first. Open to all: the login screen links to it.
 */
public class HelpArea {

    private final List<Map<String, Object>> groups;
    private final Map<String, Integer> votes = new HashMap<>();

    HelpArea(BackendServer s) {
        groups = s.list("help.json");
        s.route("systeminfo", "firsthelpinfolist", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : groups) {
                if (r.get("fid").isEmpty() || r.get("fid").equals(g.get("fid"))) {
                    out.add(g);
                }
            }
            return ok("", out);
        });
        s.route("systeminfo", "gethothelpinfolist", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> e : entries()) {
                all.add(obj("fid", e.get("fid"), "name", e.get("name"), "content", e.get("content")));
            }
            all.sort((a, b) -> votes.getOrDefault(String.valueOf(b.get("fid")), 0) - votes.getOrDefault(String.valueOf(a.get("fid")), 0));
            return ok("", BackendServer.page(all, 1, r.getInt("pagecount", 30)));
        });
        s.route("systeminfo", "saveupvotecount", r -> {
            for (Map<String, Object> e : entries()) {
                if (e.get("fid").equals(r.get("fid"))) {
                    votes.merge(r.get("fid"), 1, Integer::sum);
                    return ok("ok", null);
                }
            }
            return BackendServer.fail("没有该帮助");
        });
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> entries() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            out.addAll((List<Map<String, Object>>) g.get("data"));
        }
        return out;
    }
}
