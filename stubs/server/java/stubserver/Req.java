package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request to the stand-in backend: query string, url-encoded body and multipart fields merged. */
public class Req {

    /** An uploaded file of a multipart request. */
    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"([^\"]*)\"|(.*?))\\s*(?=,\\s*\"?\\w+\"\\s*:|$)", Pattern.DOTALL);

    public final BackendServer server;
    public final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    Req(BackendServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.path = ex.getRequestURI().getPath();
        decodeForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            decodeMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** A parameter, or "" when absent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Upload upload(String key) {
        return uploads.get(key);
    }

    public Map<String, Upload> uploads() {
        return uploads;
    }

    /** The user of the authtoken sent; an unknown or expired token answers sign "1". */
    public Map<String, Object> user() {
        Map<String, Object> u = server.userOfToken(get("authtoken"));
        if (u == null) {
            throw new BackendServer.Relogin();
        }
        return u;
    }

    public String userid() {
        return String.valueOf(user().get("userid"));
    }

    /**
     * The pseudo-JSON text the health-record writers send: "Key":value pairs joined by commas, without braces,
     * values quoted or not.
     */
    public Map<String, String> content(String key) {
        return pairs(get(key));
    }

    public static Map<String, String> pairs(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        String t = text.trim();
        if (t.startsWith("{") && t.endsWith("}")) {
            t = t.substring(1, t.length() - 1);
        }
        if (!t.startsWith("\"")) {
            t = "\"" + t;
        }
        Matcher mt = PAIR.matcher(t);
        while (mt.find()) {
            m.put(mt.group(1), mt.group(3) != null ? mt.group(3) : mt.group(4).trim());
        }
        return m;
    }

    private void decodeForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void decodeMultipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    uploads.put(name.group(1), new Upload(file.group(1), data));
                } else {
                    params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
