/*
 * Holds a single public mutable static field shared by the whole process.
 */
package com.solsavan.healthbutler_hnsgat.util;

/**
 * RSA公钥（登录时从服务器获取，Base64 编码的 X.509 公钥）
 */
public class RSAUtil {

    public static String RSA_PUBLICE = "";
}
