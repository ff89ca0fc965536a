/*
 * Round-trips mixed Chinese and ASCII text through AesCrypto with a generated key. The hex
 * ciphertext must differ from the text, and decrypting with the same key and charset must give the
 * text back.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AesCryptoTest {

    @Test
    public void hexKeyEncryptsAndDecryptsBack() throws Exception {
        String key = AesCrypto.generateKey();
        String cipherHex = AesCrypto.encryptToHex("密碼 password", key, "utf-8");
        assertNotEquals("密碼 password", cipherHex);
        assertEquals("密碼 password", AesCrypto.decryptFromHex(cipherHex, key, "utf-8"));
    }
}
