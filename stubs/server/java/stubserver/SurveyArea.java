package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Questionnaires (type question) of surveys.json, closing a number of days from the server's start: single (ftype
 * 1), multiple (2) and fill-in (3) questions. Answers are saved question by question (saveanswer) for a user,
 * questionnaire and activity, then submitted (submitquestionname), which scores a quiz (type 4: the points of each
 * question whose right choices were all picked) and counts the choices for the result chart.
 */
public class SurveyArea {

    private final BackendServer s;
    private final List<Map<String, Object>> surveys;
    /** user/questionnaire/activity → question id → {"choices": answer id → custom text, "text": fill-in}. */
    private final Map<String, Map<String, Map<String, Object>>> saved = new HashMap<>();
    /** user/questionnaire/activity → score, for the submitted ones. */
    private final Map<String, Integer> submitted = new LinkedHashMap<>();

    SurveyArea(BackendServer s) {
        this.s = s;
        this.surveys = s.list("surveys.json");
        for (Map<String, Object> q : surveys) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, ((Number) q.get("close")).intValue());
            q.put("close", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        s.badge("40", "问卷调查", userid -> {
            int n = 0;
            for (Map<String, Object> q : surveys) {
                n += q.containsKey("activity") || closed(q) || submitted.containsKey(userid + "/" + q.get("id") + "/") ? 0 : 1;
            }
            return n;
        });
        s.route("question", "getmyquestion", r -> {
            String userid = r.userid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> q : surveys) {
                if (q.containsKey("activity")) {
                    continue;
                }
                String key = userid + "/" + q.get("id") + "/";
                out.add(obj("fid", q.get("id"), "fname", q.get("name"), "fremark", q.get("remark"),
                        "fclosedate", q.get("close"), "isclosed", closed(q) ? "0" : "1", "explain", q.get("explain"),
                        "questiontype", q.get("type"), "totalpoints", String.valueOf(submitted.getOrDefault(key, 0)),
                        "isshowresult", q.get("showresult"), "isshowrightkey", q.get("showrightkey"),
                        "questioncount", String.valueOf(questions(q).size()), "status", submitted.containsKey(key) ? "1" : "0"));
            }
            return ok("", page(out, r.getInt("pagemax", 1), r.getInt("pagecount", 20)));
        });
        s.route("question", "getquestiondetail", r -> {
            String userid = r.userid();
            Map<String, Object> q = find(r.get("fquestionnameid"));
            String key = userid + "/" + r.get("fquestionnameid") + "/" + r.get("factivityid");
            if (q == null) {
                return fail("该问卷不存在");
            }
            if (closed(q) && !submitted.containsKey(key)) {
                return fail("已过答题截止时间");
            }
            Map<String, Map<String, Object>> mine = saved.getOrDefault(key, new HashMap<>());
            List<Map<String, Object>> out = new ArrayList<>();
            int no = 1;
            for (Map<String, Object> question : questions(q)) {
                Map<String, Object> answer = mine.getOrDefault(question.get("id"), new HashMap<>());
                Map<String, Object> picked = choices(answer);
                List<Map<String, Object>> choices = new ArrayList<>();
                for (Map<String, Object> a : answers(question)) {
                    choices.add(obj("fanswerid", a.get("id"), "fanswername", a.get("name"), "fanswervalue", a.get("name"),
                            "isanswer", picked.containsKey(a.get("id")) ? "1" : "0",
                            "fharazd", a.getOrDefault("right", "0"), "answercount", String.valueOf(chosen(q, question, a)),
                            "fiscustom", a.getOrDefault("custom", "0"),
                            "fanswercontent", picked.getOrDefault(a.get("id"), "")));
                }
                out.add(obj("fid", question.get("id"), "fname", question.get("name"), "fxh", String.valueOf(no++),
                        "ftype", question.get("type"), "fpoints", question.get("points"),
                        "iscorrect", right(question, picked) ? "1" : "0", "tktcontent", answer.getOrDefault("text", ""),
                        "fanswermodelist", choices));
            }
            Map<String, Object> m = ok("", out);
            m.putAll(obj("explain", q.get("explain"), "qtype", q.get("type"),
                    "totalpoints", String.valueOf(submitted.getOrDefault(key, 0)), "isshowrightkey", q.get("showrightkey"),
                    "isshow", q.get("showresult"), "iscomp", submitted.containsKey(key) ? "1" : "0"));
            return m;
        });
        s.route("question", "getpersonanswercount", r -> {
            String key = r.userid() + "/" + r.get("questionnameid") + "/" + r.get("factivityid");
            Map<String, Object> q = find(r.get("questionnameid"));
            int n = saved.getOrDefault(key, new HashMap<>()).size();
            return ok("", String.valueOf(q == null ? 0 : Math.max(0, Math.min(n, questions(q).size() - 1))));
        });
        s.route("question", "saveanswer", r -> {
            String userid = r.userid();
            Object data = BackendServer.JSON.readValue(r.get("data"), Object.class);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = data instanceof List ? (List<Map<String, Object>>) data
                    : List.of((Map<String, Object>) data);
            for (Map<String, Object> a : list) {
                Map<String, Object> q = find(String.valueOf(a.get("fquestionnameid")));
                String key = userid + "/" + a.get("fquestionnameid") + "/" + (a.get("factivityid") == null ? "" : a.get("factivityid"));
                if (q == null) {
                    return fail("该问卷不存在");
                }
                if (submitted.containsKey(key)) {
                    return fail("您已经提交过该问卷");
                }
                if (closed(q)) {
                    return fail("已过答题截止时间");
                }
                Map<String, Object> choices = new LinkedHashMap<>();
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> items = (List<Map<String, Object>>) a.get("data");
                for (Map<String, Object> item : items == null ? new ArrayList<Map<String, Object>>() : items) {
                    if ("1".equals(String.valueOf(item.get("isanswer")))) {
                        choices.put(String.valueOf(item.get("fanswerid")),
                                item.get("fanswercontent") == null ? "" : item.get("fanswercontent"));
                    }
                }
                saved.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(String.valueOf(a.get("fquestionid")),
                        obj("choices", choices, "text", a.get("tktcontent") == null ? "" : a.get("tktcontent")));
            }
            return ok("保存成功", null);
        });
        s.route("question", "submitquestionname", r -> {
            String userid = r.userid();
            Map<String, Object> q = find(r.get("questionnameid"));
            String key = userid + "/" + r.get("questionnameid") + "/" + r.get("factivityid");
            if (q == null) {
                return fail("该问卷不存在");
            }
            if (submitted.containsKey(key)) {
                return fail("您已经提交过该问卷");
            }
            Map<String, Map<String, Object>> mine = saved.getOrDefault(key, new HashMap<>());
            int score = 0;
            for (Map<String, Object> question : questions(q)) {
                if (!mine.containsKey(question.get("id"))) {
                    return fail("请完成题目");
                }
                score += right(question, choices(mine.get(question.get("id"))))
                        ? Integer.parseInt(String.valueOf(question.get("points"))) : 0;
            }
            submitted.put(key, score);
            s.record(userid, "answer", r.get("questionnameid") + "/" + r.get("factivityid"));
            return ok("提交成功", null);
        });
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> q : surveys) {
            if (q.get("id").equals(id)) {
                return q;
            }
        }
        return null;
    }

    private static boolean closed(Map<String, Object> q) {
        Calendar c = Calendar.getInstance();
        return ((String) q.get("close")).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())) < 0;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> questions(Map<String, Object> q) {
        return (List<Map<String, Object>>) q.get("questions");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> answers(Map<String, Object> question) {
        return (List<Map<String, Object>>) question.get("answers");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> choices(Map<String, Object> answer) {
        return (Map<String, Object>) answer.getOrDefault("choices", new HashMap<>());
    }

    /** A choice question is right when the picked choices are exactly its right ones; a fill-in always is. */
    private static boolean right(Map<String, Object> question, Map<String, Object> picked) {
        Set<Object> rights = new HashSet<>();
        for (Map<String, Object> a : answers(question)) {
            if ("1".equals(a.get("right"))) {
                rights.add(a.get("id"));
            }
        }
        return "3".equals(question.get("type")) || rights.equals(picked.keySet());
    }

    /** How many submitted answers of this questionnaire picked the choice. */
    private int chosen(Map<String, Object> q, Map<String, Object> question, Map<String, Object> choice) {
        int n = 0;
        for (String key : submitted.keySet()) {
            if (key.split("/", -1)[1].equals(q.get("id"))) {
                n += choices(saved.get(key).getOrDefault(question.get("id"), new HashMap<>())).containsKey(choice.get("id")) ? 1 : 0;
            }
        }
        return n;
    }
}
