/*
 * Encrypts and decrypts strings with AES, passing keys and ciphertexts around as hexadecimal text
 * through HexCodec. generateKey produces a random 256-bit key as hex. encryptToHex decodes that
 * hex key, encrypts the input's bytes in the given charset and hex-encodes the result, and
 * decryptFromHex reverses those steps. Encryption failures are rethrown unchecked, while
 * decryption lets the checked JCE exceptions reach the caller.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

    /**
     * A non-null key always takes the hex branch, so callers get a 64-character uppercase hex
     * string (32 bytes) and must assign the result to String; if the AES generator is unavailable,
     * null is returned.
     */
    public static <T> T generateKey() {
        byte[] key = null;

        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            SecretKey secretKey = keyGen.generateKey();
            key = secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (key != null && "HEX".equals("HEX")) {
            return (T) HexCodec.toHex(key);
        }

        return (T) key;
    }

    /**
     * @param pwd 长度需设定成 128, 192 或 256 bits
     * @throws UnsupportedEncodingException
     */
    private static byte[] encrypt(String input, byte[] pwd, String charsetName)
            throws UnsupportedEncodingException {
        // A non-empty key of any length other than 16, 24 or 32 bytes makes init fail with
        // InvalidKeyException, which is rethrown below as IllegalArgumentException.
        SecretKeySpec skeySpec = new SecretKeySpec(pwd, "AES");

        Cipher cipher;
        byte[] encrypted = null;

        try {
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(input.getBytes(charsetName));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchPaddingException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalBlockSizeException e) {
            throw new IllegalStateException(e);
        } catch (BadPaddingException e) {
            throw new IllegalStateException(e);
        }

        return encrypted;
    }

    public static String encryptToHex(String input, String key, String charsetName)
            throws UnsupportedEncodingException {
        byte[] hashedEncryptText =
                AesCrypto.encrypt(input, HexCodec.fromHex(key), charsetName);

        return HexCodec.toHex(hashedEncryptText);
    }

    /**
     * 使用指定的十六进制密钥解密十六进制密文，返回字符串
     */
    public static String decryptFromHex(String input, String key, String charsetName)
            throws UnsupportedEncodingException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   NoSuchPaddingException,
                   IllegalBlockSizeException,
                   BadPaddingException {
        // Ciphertext and key are both expected in the hex form produced by encryptToHex and
        // generateKey, and the same plain "AES" transformation is used so the padding matches.
        byte[] value = HexCodec.fromHex(input);
        byte[] keyData = HexCodec.fromHex(key);
        SecretKeySpec keySpec = new SecretKeySpec(keyData, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] byteEndecryptText = cipher.doFinal(value);

        return new String(byteEndecryptText, charsetName);
    }
}
