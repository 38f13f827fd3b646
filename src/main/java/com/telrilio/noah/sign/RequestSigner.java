/*
 * Builds the signed liveness parameter for the face service from an access key, a secret key and
 * two timestamps, all in one static call. The raw text gets a fresh random tail, is signed with
 * HMAC-SHA1, and the signature and raw text are packed together and Base64-encoded.
 */
package com.telrilio.noah.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a liveness request the way the face service expects (hmac_sha1): the raw text
 * "a=key&b=expire&c=now&d=random" is signed with the secret, and the signature followed by the
 * raw text is Base64-encoded.
 */
public class RequestSigner {

    public static String generateSignedParams(String accessKey, String secretKey, long currentTime, long expireTime) {
        // The random d part is drawn anew on each call, so two calls with the same times give
        // different output.
        String raw = "a=" + accessKey + "&b=" + expireTime + "&c=" + currentTime + "&d=" + Math.abs(new SecureRandom().nextInt());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] signature = mac.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            byte[] rawBytes = raw.getBytes(StandardCharsets.UTF_8);
            // The 20-byte HMAC-SHA1 signature comes first and the raw text follows, so a receiver
            // can split the decoded bytes at byte 20.
            byte[] all = new byte[signature.length + rawBytes.length];
            System.arraycopy(signature, 0, all, 0, signature.length);
            System.arraycopy(rawBytes, 0, all, signature.length, rawBytes.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure inside the try, such as a null secret key, returns null instead of
            // throwing, so callers must check for null.
            return null;
        }
    }
}
