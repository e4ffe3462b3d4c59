package stubserver;

import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.okApi;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Personal reminders (InteractionAPI ReminderAdd / ReminderUpdate / ReminderDelete / GetReminderList): ftype 2 life,
 * 3 work, 4 health, 99 other; frepeattype 0 never to 4 yearly. The time the picker writes ("2020年01月05日 09:30
 * 星期日", the weekday in the phone's language) is kept as "yyyy-MM-dd HH:mm", the form the screens read back.
 */
public class ReminderArea {

    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm");
    private static final DateTimeFormatter KEPT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final List<Map<String, Object>> reminds;
    private int nextId = 1;

    ReminderArea(BackendServer s) {
        reminds = s.list("reminder.json");
        nextId += reminds.size();
        s.route("InteractionAPI", "GetReminderList", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = reminds.size() - 1; i >= 0; i--) {
                Map<String, Object> m = reminds.get(i);
                if (m.get("FUSERID").equals(userid) && (r.get("ftype").isEmpty() || r.get("ftype").equals(m.get("FTYPE")))) {
                    out.add(m);
                }
            }
            return okApi("", out);
        });
        s.route("InteractionAPI", "ReminderAdd", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> m = obj("FID", "R" + nextId++, "FUSERID", u.get("userid"), "FUSERNAME", u.get("xm"),
                    "FUID", u.get("userid"), "FCTIME", LocalDateTime.now().format(KEPT), "FISEND", "0");
            fill(m, r);
            reminds.add(m);
            Map<String, Object> answer = okApi("创建成功", null);
            answer.put("FID", m.get("FID"));
            return answer;
        });
        s.route("InteractionAPI", "ReminderUpdate", r -> {
            Map<String, Object> m = find(r);
            if (m == null) {
                return BackendServer.fail("该提醒不存在");
            }
            fill(m, r);
            return okApi("修改成功", null);
        });
        s.route("InteractionAPI", "ReminderDelete", r -> {
            Map<String, Object> m = find(r);
            if (m == null) {
                return BackendServer.fail("该提醒不存在");
            }
            reminds.remove(m);
            return okApi("删除成功", null);
        });
    }

    /** The user's reminder of the fid sent. */
    private Map<String, Object> find(Req r) {
        String userid = r.userid();
        for (Map<String, Object> m : reminds) {
            if (m.get("FID").equals(r.get("fid")) && m.get("FUSERID").equals(userid)) {
                return m;
            }
        }
        return null;
    }

    private static void fill(Map<String, Object> m, Req r) {
        String time = r.get("ftime");
        String week = "";
        try {
            LocalDateTime t = time.contains("年") ? LocalDateTime.parse(time.substring(0, 17), PICKED) : LocalDateTime.parse(time, KEPT);
            time = t.format(KEPT);
            week = WEEK[t.getDayOfWeek().getValue() - 1];
        } catch (DateTimeParseException | IndexOutOfBoundsException e) {
            // kept as sent
        }
        m.put("FTITLE", r.get("ftitle"));
        m.put("FCONTENT", r.get("fcontent"));
        m.put("FTIME", time);
        m.put("FWEEK", week);
        m.put("FREPEATTYPE", r.get("frepeattype"));
        m.put("FENDTIME", r.get("fendtime"));
        m.put("FTYPE", r.get("ftype"));
    }
}
