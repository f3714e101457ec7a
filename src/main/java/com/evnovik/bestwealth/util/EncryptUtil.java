/*
 * Hashes a string with SHA-256 and writes the digest as hex.
 */
package com.evnovik.bestwealth.util;

import java.security.MessageDigest;

public class EncryptUtil {

    /**
     * SHA-256（UTF-8 字节），返回 64 位小写十六进制串
     */
    public static String EncryptSHA256(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255 so %02x prints two digits,
                // e.g. byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
