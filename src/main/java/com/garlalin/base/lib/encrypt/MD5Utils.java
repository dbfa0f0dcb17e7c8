/*
 * Computes the MD5 digest of a string as lowercase hex, two characters per byte. It returns an
 * empty string for null or empty input or if MD5 is unavailable. The bytes come from the platform
 * default charset.
 */
package com.garlalin.base.lib.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String md5(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(content.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a signed byte such as -1 into 255, so the hex is "ff" rather than
                // "ffffffff".
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                // Pads one-digit values, e.g. 10 becomes "0a".
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
