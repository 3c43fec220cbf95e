/*
 * Reads an int from the app's manifest meta-data, returning the default when there is no meta-data
 * bundle, the key is absent, or the lookup fails.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取应用的meta-data
 */
public class MetaDataUtil {
    public static int getInt(Context context, String key, int defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            if (info.metaData != null) {
                return info.metaData.getInt(key, defValue);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return defValue;
    }
}
