package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Announcements and birthdays (type announcement, login/getbirthdayreminder). An announcement is for every unit
 * (compid "") or for one; a user has read it once its page was opened or abase/read was sent for it (ftype 101).
 * Birthdays: the colleagues of the user's unit whose birthday comes within a week, from their birth dates.
 */
public class NoticeArea {

    static final String READ_TYPE = "101";
    static final int BIRTHDAY_DAYS = 7;

    private final BackendServer s;
    private final List<Map<String, Object>> notices;

    NoticeArea(BackendServer s) {
        this.s = s;
        this.notices = s.list("notice.json");
        notices.sort(Comparator.comparing((Map<String, Object> n) -> String.valueOf(n.get("displaydate"))).reversed());
        s.route("announcement", "getmyannouncement", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : mine(s.user(userid))) {
                String fid = String.valueOf(n.get("fid"));
                out.add(obj("fid", fid, "ftitle", n.get("ftitle"), "fsecondtitle", n.get("fsecondtitle"),
                        "ftype", n.get("ftype"), "fisexpired", expired(n) ? "1" : "0",
                        "displaydate", n.get("displaydate"), "readed", s.isRead(userid, READ_TYPE, fid) ? "1" : "0"));
            }
            return ok("", BackendServer.page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("announcement", "geymyannouncementdetail", r -> {
            String userid = r.userid();
            for (Map<String, Object> n : mine(s.user(userid))) {
                if (String.valueOf(n.get("fid")).equals(r.get("announcementid"))) {
                    s.markRead(userid, READ_TYPE, r.get("announcementid"));
                    Map<String, Object> m = ok("", null);
                    m.put("content", n.get("content"));
                    return m;
                }
            }
            return fail("该公告不存在");
        });
        s.route("login", "getbirthdayreminder", r -> {
            Map<String, Object> me = r.user();
            List<Map<String, Object>> out = birthdays(me, LocalDate.now());
            Map<String, Object> m = ok(out.isEmpty() ? "近期没有同事过生日" : "", out);
            m.put("flag", out.isEmpty() ? "0" : "1");
            return m;
        });
    }

    /** The announcements addressed to this user's unit or to all, newest first. */
    private List<Map<String, Object>> mine(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : notices) {
            String comp = String.valueOf(n.get("compid"));
            if (comp.isEmpty() || comp.equals(user.get("compid"))) {
                out.add(n);
            }
        }
        return out;
    }

    private static boolean expired(Map<String, Object> n) {
        String until = String.valueOf(n.get("enddate"));
        return !until.isEmpty() && LocalDate.parse(until).isBefore(LocalDate.now());
    }

    /** The colleagues of the unit (not the user) whose next birthday is at most a week from today, soonest first. */
    private List<Map<String, Object>> birthdays(Map<String, Object> me, LocalDate today) {
        List<Object[]> found = new ArrayList<>();
        for (Map<String, Object> u : s.users()) {
            String csrq = String.valueOf(u.get("csrq"));
            if (u == me || !String.valueOf(u.get("compid")).equals(me.get("compid")) || csrq.length() < 10) {
                continue;
            }
            MonthDay day = MonthDay.from(LocalDate.parse(csrq.substring(0, 10)));
            LocalDate next = day.atYear(today.getYear());
            if (next.isBefore(today)) {
                next = day.atYear(today.getYear() + 1);
            }
            long days = ChronoUnit.DAYS.between(today, next);
            if (days <= BIRTHDAY_DAYS) {
                found.add(new Object[] {days, u, day});
            }
        }
        found.sort(Comparator.comparingLong(f -> (Long) f[0]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] f : found) {
            @SuppressWarnings("unchecked")
            Map<String, Object> u = (Map<String, Object>) f[1];
            MonthDay day = (MonthDay) f[2];
            out.add(obj("fid", u.get("userid"), "headimage", u.get("headimage"), "fname", u.get("xm"),
                    "fbirthday", day.getMonthValue() + "月" + day.getDayOfMonth() + "日",
                    "fphone", u.get("lxfs"), "fcompname", u.get("deptname"), "fdaycount", String.valueOf(f[0]),
                    "ftwodaybirthday", String.format("%02d月%02d日", day.getMonthValue(), day.getDayOfMonth())));
        }
        return out;
    }
}
