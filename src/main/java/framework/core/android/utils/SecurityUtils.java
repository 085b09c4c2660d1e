/*
 * Encrypts and decrypts byte arrays with AES in ECB mode; the cipher itself adds no padding, so
 * the code pads and unpads in 16-byte blocks on its own. Both directions first pass the key
 * through checkKeySize to get exactly 32 bytes, and decrypt checks and strips the very padding
 * that encrypt writes.
 */
package framework.core.android.utils;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// AES/ECB/NOPADDING
public final class SecurityUtils {
    // Private Constructor
    private SecurityUtils() {
    }

    public static byte[] encrypt(byte[] pKey, byte[] pClearText) throws Exception {
        pKey = checkKeySize(pKey);

        // Padding
        int padding = SecurityConfig.ENC_BLOCK_LENGTH - (pClearText.length % SecurityConfig.ENC_BLOCK_LENGTH);
        byte[] cleartext = new byte[pClearText.length + padding];
        for (int i = 0; i < cleartext.length; i++) {
            if (i < pClearText.length) {
                cleartext[i] = pClearText[i];
            } else {
                cleartext[i] = (byte) padding;
            }
        }

        SecretKeySpec skeyspec = new SecretKeySpec(pKey, "AES");
        // NOPADDING requires a whole number of 16-byte blocks, which the padding above guarantees.
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");
        cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
        return cipher.doFinal(cleartext);
    }

    public static byte[] decrypt(byte[] pKey, byte[] pEncryptedText) throws Exception {
        pKey = checkKeySize(pKey);

        SecretKeySpec skeyspec = new SecretKeySpec(pKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");
        cipher.init(Cipher.DECRYPT_MODE, skeyspec);
        byte[] clearText = cipher.doFinal(pEncryptedText);

        // RemovePadding from message.
        if (clearText.length == 0) {
            throw new BadPaddingException("Invalid padding");
        }
        // Bytes are signed, so a last byte of 128 or more reads as negative and fails the range
        // check.
        int paddedSize = clearText[clearText.length - 1];
        if (paddedSize < 1 || paddedSize > SecurityConfig.ENC_BLOCK_LENGTH || paddedSize > clearText.length) {
            throw new BadPaddingException("Invalid padding");
        }
        for (int i = clearText.length - paddedSize; i < clearText.length; i++) {
            if (clearText[i] != (byte) paddedSize) {
                throw new BadPaddingException("Invalid padding");
            }
        }
        byte[] originalMessage = new byte[clearText.length - paddedSize];
        System.arraycopy(clearText, 0, originalMessage, 0, originalMessage.length);

        return originalMessage;
    }

    /**
     * Keys of 32 bytes or more are cut to their first 32; shorter keys are filled with the count
     * of missing bytes, so a 20-byte key gets 12 bytes of value 12.
     */
    private static byte[] checkKeySize(byte[] pKey) {
        byte[] key = new byte[SecurityConfig.ENC_KEY_LENGTH];

        if (pKey.length >= key.length) {
            System.arraycopy(pKey, 0, key, 0, key.length);
        } else {
            int padding = key.length - pKey.length;
            System.arraycopy(pKey, 0, key, 0, pKey.length);
            for (int i = pKey.length; i < key.length; i++) {
                key[i] = (byte) padding;
            }
        }
        return key;
    }
}
