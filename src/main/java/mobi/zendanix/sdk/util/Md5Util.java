/*
 * Hashes a UTF-8 string or a byte array with MD5 and returns the digest as hex text from
 * ByteUtils. Both methods return null for null input or when hashing throws.
 */
package mobi.zendanix.sdk.util;

import java.security.MessageDigest;

public class Md5Util {
	public static String md5(String string) {

		String result = null;
		if (string != null) {
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] digestBytes = md5.digest(string.getBytes("UTF-8"));
				result = ByteUtils.toHexString(digestBytes);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	public static String md5Bytes(byte[] bytes) {
		String result = null;
		if (bytes != null) {
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] digestBytes = md5.digest(bytes);
				result = ByteUtils.toHexString(digestBytes);
			} catch (Exception ex) {
			}
		}
		return result;
	}
}
