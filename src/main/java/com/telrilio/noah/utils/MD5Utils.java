/*
 * One static helper that hashes text as UTF-8 bytes.
 */
package com.telrilio.noah.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits, for request signatures.
 */
public class MD5Utils {

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The positive BigInteger and zero padding keep leading zero bytes, so a digest
            // starting 0x00 0x1f prints as 32 digits that begin "001f".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required JDK digest, so this branch only turns a checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
