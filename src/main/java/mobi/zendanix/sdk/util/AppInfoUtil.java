/*
 * Collects the host app's package name, version code and version name into a map.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息
 */
public class AppInfoUtil {
    public static Map<String, Object> getAppInfo(Context context) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("package_name", context.getPackageName());
        // If the package lookup fails, the error is logged and the map holds only package_name, so
        // callers must cope with missing version keys.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Stored boxed as an Integer in the Object-valued map.
            info.put("version_code", packageInfo.versionCode);
            info.put("version_name", packageInfo.versionName);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return info;
    }
}
