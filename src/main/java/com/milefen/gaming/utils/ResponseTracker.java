/*
 * Logs rejected or empty heartbeat replies as warnings, and computes HMAC-SHA256 signatures as
 * hex.
 */
package com.milefen.gaming.utils;

import com.milefen.gaming.event.HeartbeatResponse;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ResponseTracker {

    private static final Logger logger = new Logger(ResponseTracker.class.getSimpleName());

    /**
     * Logs a heartbeat answer that was not applied.
     */
    public static void track(HeartbeatResponse response) {
        // Only a null reply or a non-zero code is logged; code 0 passes silently.
        if (response == null) {
            logger.warn("empty heartbeat response");
        } else if (response.getCode() != 0) {
            logger.warn(String.format("heartbeat refused: %s %s", response.getCode(), response.getMessage()));
        }
    }

    /**
     * HMAC-SHA256 of source under secret, in lower-case hex.
     */
    public static String sign(String source, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(source.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte gives two digits even for negatives, so a 32-byte digest becomes
                // 64 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null or unusable secret, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
