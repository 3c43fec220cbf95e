/*
 * Throws IllegalArgumentException at the first null value among value-name pairs, naming that pair
 * in the message.
 */
package mobi.zendanix.sdk.util;

public class ParamChecker {
	// Arguments come in pairs: a value followed by its name.
	public static void checkParams(Object... values)
			throws IllegalArgumentException {
		// A null varargs array passes without error.
		if (values != null) {
			// Odd counts fail before any value is checked.
			if ((values.length % 2) != 0) {
				throw new IllegalArgumentException("參數錯誤！");
			}

			for (int i = 0; i < values.length; i += 2) {
				Object value = values[i];
				String name = String.valueOf(values[i + 1]);

				if (value == null) {
					throw new IllegalArgumentException(String.format(
							"%s 參數錯誤！", name));
				}
			}
		}
	}
}
