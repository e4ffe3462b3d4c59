package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Accounts (type login): the RSA key made at start, login with the users of users.json, tokens, the version
 * check, the user's home page; and the visit statistics (visit/android).
 */
public class AccountArea {

    private final BackendServer s;
    private final KeyPair rsa;
    private final Map<String, Object> version;

    AccountArea(BackendServer s) {
        this.s = s;
        this.version = s.map("version.json");
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        s.route("login", "getrsaencryptpublickey", r -> obj("success", "true", "msg", "", "sign", "0",
                "rsapublickey", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())));
        s.route("login", "androidlog", this::login);
        s.route("login", "autolog", r -> {
            r.user();
            return ok("ok", null);
        });
        s.route("login", "checkversion", r -> {
            boolean newer = compare(String.valueOf(version.get("version")), r.get("fversion")) > 0;
            return obj("success", "true", "msg", version.get("updatecontent"), "sign", "0",
                    "flag", newer ? "1" : "0", "must", newer ? version.get("must") : "0",
                    "version", version.get("version"), "downurl", apkUrl());
        });
        s.route("login", "getlastandroidversion", r -> ok("", obj("code", String.valueOf(version.get("versionCode")),
                "version", version.get("version"), "updatecontent", version.get("updatecontent"), "downloadurl", apkUrl())));
        s.route("login", "myhomepage", r -> {
            Map<String, Object> u = r.user();
            return ok("", obj("xm", u.get("xm"), "sex", u.get("sex"), "lxfs", u.get("lxfs"), "lxfs2", u.get("lxfs2"),
                    "jybh", u.get("jybh"), "gxqm", u.get("gxqm"), "nc", u.get("nc"), "csrq", u.get("csrq"),
                    "jkglh", u.get("jkglh"), "dwdz", u.get("dwdz"), "cph", u.get("cph"), "ewm", qrCode(u),
                    "headimage", u.get("headimage"), "grjf", "0"));
        });
        s.route("visit", "android", r -> {
            r.user();
            return ok("", null);
        });
    }

    private Map<String, Object> login(Req r) {
        Map<String, Object> u = s.user(r.get("userid").trim());
        if (u == null) {
            return obj("success", "false", "msg", "用户不存在！", "token", "");
        }
        if (!String.valueOf(u.get("pwd")).equals(password(r.get("pwd")))) {
            return obj("success", "false", "msg", "密码错误！", "token", "");
        }
        String userid = String.valueOf(u.get("userid"));
        s.record(userid, "login", "");
        return obj("success", "true", "msg", "登录成功", "token", s.issueToken(userid),
                "appewm", qrCode(u), "andappdownurl", apkUrl(),
                "chatuid", u.get("chatuid"), "chattoken", u.get("chattoken"), "avatar", u.get("headimage"),
                "nickname", u.get("nc"), "fpersonid", u.get("fpersonid"), "compname", u.get("compname"),
                "ticket", s.issueToken(userid));
    }

    /** The password as sent: RSA-encrypted with this server's key (Base64), or plain text. */
    private String password(String sent) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(c.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return sent;
        }
    }

    private String apkUrl() {
        return s.url() + "uploadfile/Version/" + version.get("apk");
    }

    private String qrCode(Map<String, Object> u) {
        return s.url() + "qrcode/" + u.get("userid") + ".png";
    }

    /** Compares dotted version names. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
