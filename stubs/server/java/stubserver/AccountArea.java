/*
 * Registers the login and visit handlers on a BackendServer, with seed data from version.json and
 * account.json and an RSA key pair made in the constructor. Every password sent goes through
 * password(), which RSA-decrypts Base64 text with the private key and otherwise keeps the text as
 * sent, before it is matched against or saved as pwd. apkUrl() stores a zip of the version text
 * again only when the version name changes, and QR images are cached per user id or package URL.
 * compare() reads dotted names part by part, digits only, a missing part as 0, so 1.10 against
 * 1.9.5 gives 10 - 9 = 1: newer.
 */
package stubserver;

import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.obj;
import static stubserver.BackendServer.ok;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Accounts (type login): the RSA key made at start, login with the users of users.json, tokens, the version
 * check and the update package, the user's home page and QR code, profile edits, e-mail binding, password change
 * and recovery, sharing, suggestions; and the visit statistics (visit/android).
 */
public class AccountArea {

    private final BackendServer s;
    private final KeyPair rsa;
    private final Map<String, Object> version;
    private final Map<String, Object> seed;
    private final Map<String, String> qrUrls = new HashMap<>();
    private final Map<String, byte[]> heads = new HashMap<>();
    private final List<Map<String, Object>> mails = new ArrayList<>();
    private final List<Map<String, Object>> suggestions = new ArrayList<>();
    private String apkUrl;
    private String apkVersion;

    AccountArea(BackendServer s) {
        this.s = s;
        this.version = s.map("version.json");
        this.seed = s.map("account.json");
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
            byte[] head = heads.get(String.valueOf(u.get("userid")));
            return ok("", obj("xm", u.get("xm"), "sex", u.get("sex"), "lxfs", u.get("lxfs"), "lxfs2", u.get("lxfs2"),
                    "jybh", u.get("jybh"), "gxqm", u.get("gxqm"), "nc", u.get("nc"), "csrq", u.get("csrq"),
                    "jkglh", u.get("jkglh"), "dwdz", u.get("dwdz"), "cph", u.get("cph"), "ewm", qrCode(u),
                    "headimage", head == null ? "null" : Base64.getEncoder().encodeToString(head),
                    "grjf", String.valueOf(s.area(PointsArea.class).total(String.valueOf(u.get("userid"))))));
        });
        s.route("visit", "android", r -> {
            r.user();
            return ok("", null);
        });

        s.route("login", "sendmail", this::sendMail);
        s.route("login", "getuseremail", r -> obj("success", "true", "msg", "", "sign", "0", "email", r.user().get("email")));
        s.route("login", "savepwdemail", r -> {
            Map<String, Object> u = r.user();
            if (!r.get("email").trim().matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
                return fail("邮箱格式不正确");
            }
            u.put("email", r.get("email").trim());
            return ok("邮箱绑定成功", null);
        });
        s.route("login", "updatemypwd", r -> {
            Map<String, Object> u = r.user();
            if (!String.valueOf(u.get("pwd")).equals(password(r.get("oldpwd")))) {
                return fail("旧密码不正确");
            }
            if (r.get("newpwd").trim().isEmpty()) {
                return fail("新密码不能为空");
            }
            u.put("pwd", password(r.get("newpwd")));
            return ok("密码修改成功，请重新登录", null);
        });
        s.route("login", "updatemynickname", r -> edit(r, "nc", "nc", "昵称"));
        s.route("login", "updatemypersonsign", r -> edit(r, "gxqm", "gxqm", "个性签名"));
        s.route("login", "setinsertphone", r -> phone(r, "phone", "lxfs", "电话号码1"));
        s.route("login", "setinsertphone2", r -> phone(r, "phone2", "lxfs2", "电话号码2"));
        s.route("login", "updatemyplatenum", r -> edit(r, "platenum", "cph", "车牌号"));
        s.route("login", "updatemyheadimage", r -> {
            Map<String, Object> u = r.user();
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(r.get("grtx"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return fail("头像图片不能为空");
            }
            boolean png = image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            String url = s.storeFile(png ? "head.png" : "head.jpg", image);
            heads.put(String.valueOf(u.get("userid")), image);
            u.put("headimage", url);
            return obj("success", "true", "msg", "头像修改成功", "sign", "0", "FVARCHAR27", url);
        });
        s.route("login", "shareinfo", r -> {
            Map<String, Object> u = r.user();
            return ok("", u.get("xm") + "邀请您使用健康管家，扫描二维码或打开链接下载安装：" + apkUrl());
        });
        s.route("login", "getsuggesttypelist", r -> {
            r.user();
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> t : suggestTypes()) {
                types.add(obj("id", t.get("id"), "name", t.get("name"), "isselected", false));
            }
            return ok("", types);
        });
        s.route("login", "savesuggest", this::saveSuggest);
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
                "appewm", appQrCode(), "andappdownurl", apkUrl(),
                "chatuid", u.get("chatuid"), "chattoken", u.get("chattoken"), "avatar", u.get("headimage"),
                "nickname", u.get("nc"), "fpersonid", u.get("fpersonid"), "compname", u.get("compname"),
                "ticket", s.issueToken(userid));
    }

    /** login/sendmail: the password goes to the e-mail the account has bound; code is the user id. */
    private Map<String, Object> sendMail(Req r) {
        Map<String, Object> u = s.user(r.get("code").trim());
        if (u == null) {
            return fail("用户不存在！");
        }
        String email = String.valueOf(u.get("email"));
        if (email.isEmpty()) {
            return fail("该账号还没有绑定邮箱，请联系管理员重置密码");
        }
        mails.add(obj("to", email, "subject", "健康管家密码找回",
                "text", u.get("xm") + "，您的健康管家账号 " + u.get("userid") + " 的密码是：" + u.get("pwd")));
        return ok("密码已发送到您绑定的邮箱" + email.replaceAll("(?<=^.).*(?=@)", "***") + "，请查收", null);
    }

    private Map<String, Object> saveSuggest(Req r) throws IOException {
        Map<String, Object> u = r.user();
        Map<?, ?> data = BackendServer.JSON.readValue(r.get("data"), Map.class);
        String content = data.get("content") == null ? "" : String.valueOf(data.get("content"));
        List<String> types = new ArrayList<>();
        if (data.get("data") instanceof List) {
            for (Object item : (List<?>) data.get("data")) {
                Object id = ((Map<?, ?>) item).get("typeid");
                if (suggestTypes().stream().anyMatch(t -> String.valueOf(t.get("id")).equals(String.valueOf(id)))
                        && !types.contains(String.valueOf(id))) {
                    types.add(String.valueOf(id));
                }
            }
        }
        if (content.trim().length() <= 10) {
            return fail("内容请输入10个字以上");
        }
        if (types.isEmpty()) {
            return fail("意见类型不能为空");
        }
        suggestions.add(0, obj("fid", String.valueOf(suggestions.size() + 1), "userid", u.get("userid"),
                "content", content, "types", types, "time", System.currentTimeMillis()));
        s.record(String.valueOf(u.get("userid")), "suggest", String.valueOf(suggestions.size()));
        return ok("提交成功，感谢您的宝贵意见", null);
    }

    private Map<String, Object> edit(Req r, String param, String field, String name) {
        Map<String, Object> u = r.user();
        if (r.get(param).trim().isEmpty()) {
            return fail(name + "不能为空");
        }
        u.put(field, r.get(param));
        return ok(name + "修改成功", null);
    }

    private Map<String, Object> phone(Req r, String param, String field, String name) {
        Map<String, Object> u = r.user();
        if (!r.get(param).trim().matches("^1[3-9]\\d{9}$")) {
            return fail("请输入正确的手机号码");
        }
        u.put(field, r.get(param).trim());
        return ok(name + "修改成功", null);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> suggestTypes() {
        return (List<Map<String, Object>>) seed.get("suggestTypes");
    }

    /** The mails sent (password recovery), oldest first. */
    public List<Map<String, Object>> mails() {
        return mails;
    }

    /** The suggestions received, newest first. */
    public List<Map<String, Object>> suggestions() {
        return suggestions;
    }

    /** The release offered to the app (version, versionCode, must, updatecontent); a new one can be published. */
    public Map<String, Object> version() {
        return version;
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

    /** The update package of the current release, served under /files/. */
    private String apkUrl() {
        String v = String.valueOf(version.get("version"));
        if (!v.equals(apkVersion)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write((v + "\n" + version.get("updatecontent")).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            apkUrl = s.storeFile(String.valueOf(version.get("apk")), bytes.toByteArray());
            apkVersion = v;
        }
        return apkUrl;
    }

    /** The user's QR code: what the app's scanner reads as a person card (act_person_info with the chat uid). */
    private String qrCode(Map<String, Object> u) {
        return qrUrls.computeIfAbsent(String.valueOf(u.get("userid")), id -> s.storeFile("ewm.png",
                qrPng("{\"ftype\":\"act_person_info\",\"uid\":\"" + u.get("chatuid") + "\"}")));
    }

    /** The app's QR code: the address of the update package. */
    private String appQrCode() {
        String url = apkUrl();
        return qrUrls.computeIfAbsent(url, k -> s.storeFile("appewm.png", qrPng(url)));
    }

    static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            return png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0x000000 : 0xFFFFFF);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG image whose pixel colours (RGB) come from colour(x, y). */
    static byte[] png(int width, int height, IntBinaryOperator colour) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, colour.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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
