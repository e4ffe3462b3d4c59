package com.solsavan.healthbutler_hnsgat.util;

import android.util.Base64;

import com.solsavan.healthbutler_hnsgat.constant.AppConstant;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

/**
 * 同步 POST 请求（在子线程中调用）
 */
public class HttpPostServer {

    /**
     * Posts the params as a form to BASE_URL?type=&method= and returns the answer's body, or null
     * when the server can't be reached in timeoutSeconds or answers with an error status. Once
     * the RSA public key is known, pwd is sent encrypted with it (PKCS#1, Base64).
     */
    public static String send(String type, String method, int timeoutSeconds, List<BasicNameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (BasicNameValuePair pair : params) {
                String value = pair.getValue() == null ? "" : pair.getValue();
                if ("pwd".equals(pair.getName()) && RSAUtil.RSA_PUBLICE != null && RSAUtil.RSA_PUBLICE.length() > 0) {
                    value = encrypt(value);
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            URL url = new URL(AppConstant.BASE_URL + "?type=" + type + "&method=" + method);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeoutSeconds * 1000);
            conn.setReadTimeout(timeoutSeconds * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encrypt(String text) throws GeneralSecurityException, IOException {
        byte[] keyBytes = Base64.decode(RSAUtil.RSA_PUBLICE, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
