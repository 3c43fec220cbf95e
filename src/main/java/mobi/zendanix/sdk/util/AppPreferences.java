/*
 * Wraps one private SharedPreferences file named by PREFS_NAME. Each obtain call builds a new
 * wrapper, and string reads and writes return early on an empty key.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    public static final String PREFS_NAME = "Moko";

    private SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences obtain(Context context) {
        return new AppPreferences(context);
    }

    public boolean hasKey(String key) {
        return !StringUtil.isEmpty(key) && prefs.contains(key);
    }

    public void putString(String key, String value) {
        // If StringUtil.isEmpty judges either the key or the value empty, the call returns without
        // writing anything.
        if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
            return;
        }
        // commit writes synchronously, so the caller blocks until the change is saved.
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String... defValues) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        // Only the first optional default is used. With none given, a missing key yields the empty
        // string, while an empty key yields null.
        String defValue = "";
        if (defValues.length >= 1) {
            defValue = defValues[0];
        }
        return prefs.getString(key, defValue);
    }
}
