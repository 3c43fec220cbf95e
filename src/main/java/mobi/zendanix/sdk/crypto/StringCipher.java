/*
 * Declares string encryption and decryption under a caller-given key, where implementations may
 * throw any exception.
 */
package mobi.zendanix.sdk.crypto;

/**
 * 字符串加密接口
 *
 */
public interface StringCipher {

    public abstract String encrypt(String key, String content) throws Exception;

    public abstract String decrypt(String key, String content) throws Exception;

}
