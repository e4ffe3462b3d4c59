/*
 * Holds consultation tickets and the doctor list from consult.json, and answers eadv and eventcode
 * requests through HTTP routes and a UDP channel on 127.0.0.1. freeAdvice assigns a new ticket to
 * the doctor with the fewest tickets in status 0; when several doctors tie, the first in the list
 * wins. The UDP socket and its daemon thread are static. They start on the first myticket call
 * that manages to bind the port, and each packet goes to whichever ConsultArea last called
 * myTickets. A packet is a 14-character header followed by JSON. A login packet binds the sender's
 * address to the user's chatuid in sessions, and later send or history packets find the ticket by
 * that chatuid and a doctor id. Ticket ids and message ids share the one counter nextId, and
 * newTicket, addMessage, ticket and answer synchronize on the area.
 */
package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Free consultations (type eadv), their rating (eventcode/eventappdf) and their UDP message channel: a responder on
 * 127.0.0.1 port 3344 speaking the protocol of the app's UdpClientThread2 (a 14-character header, then JSON). A
 * consultation gets the doctor with the fewest open ones. Seeded from consult.json.
 */
public class ConsultArea {

    /** The port MyConsultationMessageActivity names. */
    static final int UDP_PORT = 3344;
    private static final String LOGIN = "00010100000000";
    private static final String SEND = "00010200000000";
    private static final String HISTORY = "00010300000000";
    private static final String SENT = "00019800000000";

    /** The responder is one per process (the port is fixed); it answers for the area that last listed consultations. */
    private static DatagramSocket udp;
    private static volatile ConsultArea current;

    private static class Message {
        String id;
        String from;
        String text;
        final String time = now();
    }

    private static class Ticket {
        String id;
        String userid;
        String doctorid;
        String title;
        String age;
        String gender;
        String reportid;
        String star = "0";
        String status = "0";
        final String submitted = now();
        String updated = submitted;
        final List<Message> messages = new ArrayList<>();
    }

    private final BackendServer s;
    private final List<Map<String, Object>> doctors;
    private final List<Ticket> tickets = new ArrayList<>();
    private final Map<SocketAddress, String> sessions = new HashMap<>();
    private int nextId = 1;

    @SuppressWarnings("unchecked")
    ConsultArea(BackendServer s) {
        this.s = s;
        Map<String, Object> seed = s.map("consult.json");
        doctors = (List<Map<String, Object>>) seed.get("doctors");
        for (Map<String, Object> t : (List<Map<String, Object>>) seed.get("tickets")) {
            Ticket ticket = newTicket(String.valueOf(t.get("userid")), String.valueOf(t.get("title")), String.valueOf(t.get("age")),
                    String.valueOf(t.get("gender")), String.valueOf(t.get("reportid")));
            ticket.doctorid = String.valueOf(t.get("doctorid"));
            for (List<String> m : (List<List<String>>) t.get("messages")) {
                Map<String, Object> u = s.user(m.get(0));
                addMessage(ticket, u == null ? m.get(0) : String.valueOf(u.get("chatuid")), m.get(1));
            }
        }

        s.route("eadv", "freeadvice", this::freeAdvice);
        s.route("eadv", "doctor", r -> {
            Ticket t = ticket(r.get("adviceid"), r.userid());
            return t == null ? fail("咨询不存在") : ok("", assignment(t));
        });
        s.route("eadv", "myticket", this::myTickets);
        s.route("eventcode", "eventappdf", this::rate);
    }

    private Object freeAdvice(Req r) {
        String userid = r.userid();
        if (r.get("problem").trim().isEmpty()) {
            return fail("请输入问题描述");
        }
        Ticket t = newTicket(userid, r.get("problem").trim(), r.get("age").trim(), r.get("sex"), r.get("bgid"));
        Map<String, Object> doctor = null;
        int fewest = Integer.MAX_VALUE;
        for (Map<String, Object> d : doctors) {
            int open = 0;
            for (Ticket each : tickets) {
                if (d.get("doctorid").equals(each.doctorid) && each.status.equals("0")) {
                    open++;
                }
            }
            if (open < fewest) {
                fewest = open;
                doctor = d;
            }
        }
        t.doctorid = doctor == null ? "" : String.valueOf(doctor.get("doctorid"));
        return ok("提交成功", assignment(t));
    }

    private Object myTickets(Req r) {
        String userid = r.userid();
        listen(this);
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (this) {
            for (Ticket t : tickets) {
                if (t.userid.equals(userid)) {
                    Map<String, Object> u = s.user(userid);
                    out.add(obj("username", u.get("xm"), "gender", t.gender, "age", t.age, "title", t.title,
                            "submitdate", t.submitted, "reportid", t.reportid, "statuscode", t.status, "ticketid", t.id,
                            "userchatid", u.get("chatuid"), "userid", userid, "doctoruserid", t.doctorid, "doctorid", t.doctorid,
                            "doctorname", doctorName(t.doctorid), "updatedate", t.updated, "starvalue", t.star));
                }
            }
        }
        return ok("", out);
    }

    /** eventappdf ftype 9: the user rates a consultation of theirs (fvalue stars, fmsg the comment). */
    private Object rate(Req r) {
        String userid = r.userid();
        Ticket t = ticket(r.get("fpid"), userid);
        if (!r.get("ftype").equals("9") || t == null) {
            return fail("咨询不存在");
        }
        if (r.get("fmsg").trim().isEmpty()) {
            return fail("请输入评价");
        }
        synchronized (this) {
            t.star = r.get("fvalue");
        }
        s.record(userid, "consultrate", t.id);
        return ok("评价成功", null);
    }

    private synchronized Ticket newTicket(String userid, String title, String age, String gender, String reportid) {
        Ticket t = new Ticket();
        t.id = String.valueOf(nextId++);
        t.userid = userid;
        t.title = title;
        t.age = age;
        t.gender = gender;
        t.reportid = reportid;
        tickets.add(0, t);
        return t;
    }

    private synchronized Ticket ticket(String id, String userid) {
        for (Ticket t : tickets) {
            if (t.id.equals(id) && t.userid.equals(userid)) {
                return t;
            }
        }
        return null;
    }

    private Map<String, Object> assignment(Ticket t) {
        return obj("id", Integer.parseInt(t.id), "doctorid", t.doctorid, "doctorname", doctorName(t.doctorid));
    }

    private String doctorName(String doctorid) {
        for (Map<String, Object> d : doctors) {
            if (d.get("doctorid").equals(doctorid)) {
                return String.valueOf(d.get("doctorname"));
            }
        }
        return "";
    }

    private synchronized Message addMessage(Ticket t, String from, String text) {
        Message m = new Message();
        m.id = String.valueOf(nextId++);
        m.from = from;
        m.text = text;
        t.messages.add(m);
        t.updated = m.time;
        return m;
    }

    // ---- the UDP channel ----------------------------------------------------------------------------------------

    private static synchronized void listen(ConsultArea area) {
        current = area;
        if (udp != null) {
            return;
        }
        try {
            udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), UDP_PORT));
        } catch (IOException e) {
            System.err.println("consultation channel: port " + UDP_PORT + " not available: " + e.getMessage());
            return;
        }
        Thread t = new Thread(() -> {
            byte[] buf = new byte[40 * 1024];
            while (true) {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    udp.receive(in);
                    String answer = current.answer(in.getSocketAddress(), new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
                    if (answer != null) {
                        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                        udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    }
                } catch (IOException | RuntimeException e) {
                    System.err.println("consultation channel: " + e);
                }
            }
        }, "consult-udp");
        t.setDaemon(true);
        t.start();
    }

    /** The answer to one packet of the app's protocol, or null for none. */
    @SuppressWarnings("unchecked")
    synchronized String answer(SocketAddress from, String packet) throws IOException {
        if (packet.length() < 14) {
            return null;
        }
        String header = packet.substring(0, 14);
        Map<String, Object> body = BackendServer.JSON.readValue(packet.substring(14), Map.class);
        if (header.equals(LOGIN)) {
            Map<String, Object> u = s.userOfToken(String.valueOf(body.get("Token")));
            if (u == null) {
                return LOGIN + json(obj("Success", false, "Result", "", "Message", "登录已过期，请重新登录"));
            }
            sessions.put(from, String.valueOf(u.get("chatuid")));
            return LOGIN + json(obj("Success", true, "Result", u.get("chatuid")));
        }
        String chatuid = sessions.get(from);
        Ticket t = chatuid == null ? null : openTicket(chatuid, String.valueOf(body.get(header.equals(SEND) ? "target" : "targetId")));
        if (header.equals(SEND)) {
            String text = String.valueOf(body.get("message")).trim();
            if (t == null || text.isEmpty()) {
                return SENT + json(obj("Success", false, "Message", "发送失败"));
            }
            return SENT + json(obj("Success", true, "Message", addMessage(t, chatuid, text).id));
        }
        if (header.equals(HISTORY)) {
            List<Map<String, Object>> page = new ArrayList<>();
            if (t != null) {
                int end = t.messages.size();
                for (int i = 0; i < t.messages.size(); i++) {
                    if (t.messages.get(i).id.equals(String.valueOf(body.get("messageId")))) {
                        end = i;
                    }
                }
                int rows = body.get("rows") instanceof Number ? ((Number) body.get("rows")).intValue() : 5;
                for (Message m : t.messages.subList(Math.max(0, end - rows), end)) {
                    page.add(obj("messageId", m.id, "message", m.text, "flag", m.from.equals(chatuid) ? 0 : 1, "createDate", m.time,
                            "userName", m.from.equals(chatuid) ? s.user(t.userid).get("xm") : doctorName(m.from), "source", m.from));
                }
            }
            return HISTORY + json(obj("Success", t != null, "Result", page));
        }
        return null;
    }

    /** The user's latest consultation with this doctor. */
    private Ticket openTicket(String chatuid, String doctorid) {
        for (Ticket t : tickets) {
            if (t.doctorid.equals(doctorid) && String.valueOf(s.user(t.userid).get("chatuid")).equals(chatuid)) {
                return t;
            }
        }
        return null;
    }

    private static String json(Object o) throws IOException {
        return BackendServer.JSON.writeValueAsString(o);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
