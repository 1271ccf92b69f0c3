/*
 * Hashes text with a named MessageDigest algorithm and returns the digest as lower-case hex, two
 * characters per byte.
 */
package com.pc.android.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lower-case hex digest of the text's UTF-8 bytes, e.g. hash("MD5", url).
     */
    public static String hash(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x on a negative byte prints its unsigned value, e.g. -1 gives ff, so MD5
                // always yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked IllegalArgumentException carrying
            // that name.
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
