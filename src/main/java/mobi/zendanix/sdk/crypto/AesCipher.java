/*
 * Encrypts and decrypts UTF-8 text with AES, using a key string that must convert to exactly 16
 * bytes. The ciphertext travels as unpadded, unwrapped Base64. Both methods return null when the
 * key or the content is null.
 */
package mobi.zendanix.sdk.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import mobi.zendanix.sdk.util.ByteUtils;

/**
 * AES加密算法
 *
 */
public class AesCipher implements StringCipher {

    @Override
    public String encrypt(String key, String content) throws Exception {
        if (key == null || content == null) {
            return null;
        }

        byte[] keyData = ByteUtils.toBytes(key);
        // A 16-byte key means AES-128, and any other length from ByteUtils.toBytes is rejected
        // before the cipher is created.
        if (keyData.length != 16) {
            throw new IllegalArgumentException("key length must be 16.");
        }
        SecretKeySpec skeySpec = new SecretKeySpec(keyData, "AES");

        // The bare "AES" name leaves mode and padding to the provider's default, so decrypt must
        // run where that default matches.
        Cipher cipher = Cipher.getInstance("AES");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_CLOSE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Override
    public String decrypt(String key, String content) throws Exception {
        if (key == null || content == null) {
            return null;
        }

        byte[] keyData = ByteUtils.toBytes(key);
        if (keyData.length != 16) {
            throw new IllegalArgumentException("key length must be 16.");
        }
        SecretKeySpec skeySpec = new SecretKeySpec(keyData, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        // Uses the same flags as encrypt, so the unpadded Base64 that encrypt produces decodes
        // here.
        byte[] data = Base64.decode(content, Base64.NO_CLOSE | Base64.NO_WRAP | Base64.NO_PADDING);
        byte[] originalData = cipher.doFinal(data);
        return new String(originalData, "UTF-8");
    }
}
