/*
 * Turns byte arrays into uppercase hex text and strings into UTF-8 bytes.
 */
package mobi.zendanix.sdk.util;

import java.nio.charset.Charset;

public class ByteUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Emits the high nibble, then the low one; masking with 0x0f undoes sign extension, so
			// byte -1 gives "FF" and 10 gives "0A".
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	public static byte[] toBytes(String str) {
		return str.getBytes(Charset.forName("UTF-8"));
	}
}
