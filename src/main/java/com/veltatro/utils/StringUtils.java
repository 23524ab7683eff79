/*
 * Hashes text, encoded as UTF-8, with MD5 into 32 lowercase hex digits.
 */
package com.veltatro.utils;

import java.security.MessageDigest;

public class StringUtils {

    /**
     * 32位小写十六进制 MD5
     */
    public static String EncodeMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte positive, so -1 prints as ff and 10 as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
