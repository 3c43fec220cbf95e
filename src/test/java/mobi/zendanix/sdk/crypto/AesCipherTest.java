/*
 * Checks AesCipher through the StringCipher interface. Text with Chinese characters round-trips
 * under a 16-character key, and the ciphertext differs from the input. A null key or null input
 * gives null. The 5- and 17-character keys tried make both encrypt and decrypt throw
 * IllegalArgumentException.
 */
package mobi.zendanix.sdk.crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    private final StringCipher cipher = new AesCipher();

    @Test
    public void roundTripsWithA16ByteKey() throws Exception {
        String encrypted = cipher.encrypt("1234567890abcdef", "疯狂猜美食 level 7");
        assertNotEquals("疯狂猜美食 level 7", encrypted);
        assertEquals("疯狂猜美食 level 7", cipher.decrypt("1234567890abcdef", encrypted));
        assertNull(cipher.encrypt(null, "x"));
        assertNull(cipher.decrypt("1234567890abcdef", null));
    }

    @Test
    public void refusesOtherKeyLengths() throws Exception {
        // One key shorter and one just longer than 16 characters are tried; fail(key) names any
        // key that was accepted.
        for (String key : new String[]{"short", "1234567890abcdefg"}) {
            try {
                cipher.encrypt(key, "x");
                fail(key);
            } catch (IllegalArgumentException expected) {
            }
            try {
                cipher.decrypt(key, "x");
                fail(key);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
