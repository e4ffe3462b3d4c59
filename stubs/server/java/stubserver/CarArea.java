package stubserver;

import static stubserver.BackendServer.car;
import static stubserver.BackendServer.obj;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Vehicle entry applications (the car API on CAR_URL, persons known by their fpersonid). An application is saved
 * with AuditState 0, its applicant submits it (1) or withdraws it again (back to 0), and the approver of the
 * applicant's unit passes (3) or rejects (4) it. Organisations, their units and the plates come from car.json; the
 * departments and persons of a unit from users.json.
 */
public class CarArea {

    static final String[] KEYS = {"ID", "CarNo", "CompanyId", "DepartmentId", "Department", "IsSelfDrive", "DesDriver",
            "UsedBy", "UsedByName", "UserPhone", "ApplyId", "ApplyName", "ApplyPhone", "CarUsingTypeID", "CarUsingType",
            "UserCount", "StartTime", "EndTime", "Memo", "AuditState", "CarId", "ApplyDate"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final BackendServer s;
    private final Map<String, Object> seed;
    private final List<Map<String, Object>> applies = new ArrayList<>();
    /** Who audited which application: ID, AuditUserId, AuditState, AuditMemo. */
    private final List<Map<String, Object>> audits = new ArrayList<>();
    private int nextId = 1;

    @SuppressWarnings("unchecked")
    CarArea(BackendServer s) {
        this.s = s;
        this.seed = s.map("car.json");
        for (Map<String, Object> a : (List<Map<String, Object>>) seed.get("applies")) {
            save(a);
        }
        s.routeCar("Jkjd/GetAllCoimpanyJson", r -> car(true, "", seed.get("companies")));
        s.routeCar("Jkjd/GetDicItemsJson", r -> car(true, "", dictionary(r.get("Code"))));
        s.routeCar("Jkjd/GetCarNoJson", r -> {
            Map<String, Object> me = person(r.get("fpersonid"));
            if (me == null) {
                return car(false, "未找到人员信息", new ArrayList<>());
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) seed.get("cars")) {
                if (c.get("CompanyId").equals(me.get("compid")) && c.get("State").equals(r.get("State"))
                        && String.valueOf(c.get("CarNo")).contains(r.get("Keywords"))) {
                    out.add(obj("CarNo", c.get("CarNo"), "State", c.get("State")));
                }
            }
            return car(true, "", out);
        });
        s.routeCar("Jkjd/GetDepartmentJson", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            for (Map<String, Object> u : s.users()) {
                if (u.get("compid").equals(r.get("CompanyId")) && !seen.contains(u.get("deptid"))) {
                    seen.add(u.get("deptid"));
                    out.add(obj("Code", u.get("deptid"), "CompanyId", u.get("compid"), "DepartmentId", u.get("deptid"),
                            "FullName", u.get("deptname"), "ShortName", u.get("deptname"), "ParentId", u.get("compid"),
                            "Enabled", "1", "DeleteMark", "0", "SortCode", String.valueOf(seen.size())));
                }
            }
            return car(true, "", out);
        });
        s.routeCar("Jkjd/GetUser", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : s.users()) {
                if (u.get("compid").equals(r.get("CompanyId")) && u.get("deptid").equals(r.get("DepartmentId"))
                        && String.valueOf(u.get("xm")).contains(r.get("UserName"))) {
                    out.add(obj("company", u.get("compname"), "department", u.get("deptname"), "mobile", u.get("lxfs"),
                            "realname", u.get("xm"), "userid", u.get("fpersonid")));
                }
            }
            return car(true, "", out);
        });
        s.routeCar("Jkjd/SubmitCarApplyForm", this::submit);
        s.routeCar("Jkjd/GetCarApplyListJson", this::list);
        s.routeCar("Utility/ExcuteFlow", this::excuteFlow);
        s.routeCar("Utility/CancelSubmit", r -> {
            Map<String, Object> a = apply(r.get("KeyValue"));
            if (a == null || !a.get("AuditState").equals(1)) {
                return car(false, "该申请单不在审核中，不能撤销", null);
            }
            a.put("AuditState", 0);
            return car(true, "撤销成功", null);
        });
        s.routeCar("Utility/GetCustomHtml", r -> {
            Map<String, Object> a = apply(r.get("KeyValue"));
            boolean driver = a != null && r.get("AuditUserId").equals(auditor(a)) && "0".equals(a.get("IsSelfDrive"));
            return car(driver, "", null);
        });
        s.routeCar("C_Car_Apply/UpdateDrive", r -> {
            Map<String, Object> a = apply(r.get("KeyValue"));
            if (a == null) {
                return car(false, "申请单不存在", null);
            }
            a.put("DesDriver", r.get("DriveName"));
            return car(true, "司机已修改", null);
        });
    }

    /** Jkjd/SubmitCarApplyForm: a new application (ID 0) is saved unsubmitted; an unsubmitted one is changed. */
    @SuppressWarnings("unchecked")
    private Object submit(Req r) throws Exception {
        Map<String, Object> e = BackendServer.JSON.readValue(r.get("entity"), LinkedHashMap.class);
        if (person(String.valueOf(e.get("ApplyId"))) == null) {
            return car(false, "未找到申请人信息", null);
        }
        String key = r.get("KeyValue").isEmpty() ? String.valueOf(e.get("ID")) : r.get("KeyValue");
        if (key.equals("0")) {
            save(e);
            return car(true, "申请单已保存，请在待审核中提交审核", null);
        }
        Map<String, Object> a = apply(key);
        if (a == null || !a.get("ApplyId").equals(e.get("ApplyId")) || !a.get("AuditState").equals(0)) {
            return car(false, "该申请单已提交，不能修改", null);
        }
        e.put("ApplyDate", a.get("ApplyDate"));
        e.put("AuditState", 0);
        applies.set(applies.indexOf(a), fill(e, (Integer) a.get("ID")));
        return car(true, "申请单已修改", null);
    }

    /** Jkjd/GetCarApplyListJson, newest first: QueryType 0 my open applications, 1 waiting for my audit, 2 all mine, 3 audited by me. */
    private Object list(Req r) {
        String me = r.get("fpersonid");
        if (person(me) == null) {
            return car(false, "未找到人员信息", new ArrayList<>());
        }
        String type = r.get("QueryType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = applies.size() - 1; i >= 0; i--) {
            Map<String, Object> a = applies.get(i);
            int state = (Integer) a.get("AuditState");
            boolean mine = me.equals(a.get("ApplyId"));
            if (type.equals("0") && mine && state <= 1 || type.equals("1") && state == 1 && me.equals(auditor(a))
                    || type.equals("2") && mine || type.equals("3") && auditedBy(a, me)) {
                out.add(a);
            }
        }
        return car(true, "", BackendServer.page(out, r.getInt("PageNo", 1), r.getInt("RowCount", 20)));
    }

    /** Utility/ExcuteFlow: node 0 is the applicant submitting, node -1 the approver passing (3) or rejecting (4). */
    private Object excuteFlow(Req r) {
        Map<String, Object> a = apply(r.get("KeyValue"));
        if (a == null) {
            return car(false, "申请单不存在", null);
        }
        String who = r.get("AuditUserId");
        if (r.get("NodeId").equals("0") && a.get("AuditState").equals(0) && who.equals(a.get("ApplyId"))) {
            a.put("AuditState", 1);
            return car(true, "已提交审核", null);
        }
        int state = r.getInt("AuditState", -1);
        if (r.get("NodeId").equals("-1") && a.get("AuditState").equals(1) && who.equals(auditor(a)) && (state == 3 || state == 4)) {
            a.put("AuditState", state);
            audits.add(obj("ID", a.get("ID"), "AuditUserId", who, "AuditState", state, "AuditMemo", r.get("AuditMemo")));
            return car(true, state == 3 ? "审核通过" : "已驳回", null);
        }
        return car(false, "当前状态不能进行该操作", null);
    }

    private void save(Map<String, Object> e) {
        e.put("ApplyDate", LocalDateTime.now().format(TIME));
        applies.add(fill(e, nextId++));
    }

    /** The stored record: the keys of CarApply, the unit and department of the car's user where the form left them empty. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> fill(Map<String, Object> e, int id) {
        Map<String, Object> user = person(String.valueOf(e.get("UsedBy")));
        if (user != null && String.valueOf(e.get("DepartmentId")).isEmpty()) {
            e.put("CompanyId", user.get("compid"));
            e.put("DepartmentId", user.get("deptid"));
            e.put("Department", user.get("deptname"));
        }
        for (Map<String, Object> t : dictionary("CarUsingType")) {
            if (String.valueOf(e.get("CarUsingTypeID")).equals(t.get("DataDictionaryDetailId"))) {
                e.put("CarUsingType", t.get("FullName"));
            }
        }
        Map<String, Object> a = new LinkedHashMap<>();
        for (String k : KEYS) {
            a.put(k, e.get(k));
        }
        a.put("ID", id);
        return a;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> dictionary(String code) {
        Object items = ((Map<String, Object>) seed.get("dictionaries")).get(code);
        return items == null ? new ArrayList<>() : (List<Map<String, Object>>) items;
    }

    private Map<String, Object> apply(String id) {
        for (Map<String, Object> a : applies) {
            if (String.valueOf(a.get("ID")).equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> person(String fpersonid) {
        for (Map<String, Object> u : s.users()) {
            if (u.get("fpersonid").equals(fpersonid)) {
                return u;
            }
        }
        return null;
    }

    /** The approver of the applicant's unit. */
    @SuppressWarnings("unchecked")
    private Object auditor(Map<String, Object> a) {
        Map<String, Object> applicant = person(String.valueOf(a.get("ApplyId")));
        return applicant == null ? null : ((Map<String, Object>) seed.get("auditors")).get(applicant.get("compid"));
    }

    private boolean auditedBy(Map<String, Object> a, String who) {
        for (Map<String, Object> d : audits) {
            if (d.get("ID").equals(a.get("ID")) && d.get("AuditUserId").equals(who)) {
                return true;
            }
        }
        return false;
    }
}
