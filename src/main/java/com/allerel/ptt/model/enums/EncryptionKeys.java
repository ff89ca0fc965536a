package com.allerel.ptt.model.enums;

import app.util.HexCodec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Holder of the app's AES keys. The key material the code gives is what SecretKeyPadder appends
 * to each of the five strings. The preference and account keys are 256-bit hex keys taken from
 * the SHA-256 of their string. The subscription and gift-card keys are handed out as they stand,
 * which is no AES key: no key is made for those purchase checks, and their decryption fails.
 */
public final class EncryptionKeys {
    public static String firstKey = "";
    public static String secondKey = "";
    public static String thirdKey = "";
    public static String fourthKey = "";
    public static String fifthKey = "";

    private EncryptionKeys() {
    }

    private static String hexKey(String material) {
        try {
            return HexCodec.toHex(MessageDigest.getInstance("SHA-256")
                    .digest(material.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts the values of the stored preferences. */
    public static String valueKey() {
        return hexKey(firstKey);
    }

    /** Encrypts the owners of the stored preferences. */
    public static String ownerKey() {
        return hexKey(secondKey);
    }

    /** Encrypts the saved account. */
    public static String getKey() {
        return hexKey(thirdKey);
    }

    public static String getSubscriptionKey() {
        return fourthKey;
    }

    public static String getGiftCardKey() {
        return fifthKey;
    }
}
