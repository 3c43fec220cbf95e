/*
 * Builds a DeviceInfo holding the Wi-Fi MAC, IMEI and IMSI, a network type code, model, SDK level
 * and screen size, plus two MD5-derived identifiers. Each system-service query has its own try
 * block. A failing or denied query is logged and leaves its fields unset while collection goes on.
 * The network type is written up to three times and the last write wins: telephony sets it first,
 * a proxy host sets 4, then an active Wi-Fi network sets 1. Separate helpers report connectivity
 * and whether a package is installed.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceCollector {
    public static DeviceInfo collect(Context context) {
        if (context == null) {
            return null;
        }

        DeviceInfo info = new DeviceInfo();

        // These start empty so the device id hash can still be computed when a query fails.
        String mac = "", imei = "", imsi = "";

        info.setPlatform(1);

        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
                info.setMac(mac);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                info.setImei(imei);
                imsi = telephonyManager.getSubscriberId();
                info.setImsi(imsi);

                // The listed 2G-era codes, NETWORK_TYPE_UNKNOWN among them, map to 2. The listed
                // UMTS, EVDO and HSPA codes map to 3. Any other code maps to 5.
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        info.setNetworkType(2);
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        info.setNetworkType(3);
                        break;

                    default:
                        info.setNetworkType(5);
                        break;
                }

                // A non-null default proxy host overrides the telephony value with 4.
                String proxyHost = Proxy.getDefaultHost();
                if (proxyHost != null) {
                    info.setNetworkType(4);
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.SDK_INT);

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (networkInfo != null) {
                    // Checked last, so Wi-Fi wins: a phone on HSPA behind a proxy with Wi-Fi
                    // active ends with 1.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        info.setNetworkType(1);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                info.setScreenWidth(display.getWidth());
                info.setScreenHeight(display.getHeight());
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        // Hashes the three values joined in this order. Md5Util returns null only when hashing
        // fails, and the id then becomes an empty string.
        String deviceId = Md5Util.md5(mac + imei + imsi);
        info.setDeviceId(deviceId != null ? deviceId.toLowerCase() : "");

        info.setFingerPrint(cpuFingerprint());

        return info;
    }

    /**
     * Runs cat on /proc/cpuinfo and then on /proc/devices, and joins every line of both with no
     * separators. It returns the lowercase MD5 hex of that text; an IOException from either
     * command leaves an empty string.
     */
    private static String cpuFingerprint() {
        String fingerPrint = "";
        try {
            StringBuilder builder = new StringBuilder(1024);
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader br = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));

            String content = br.readLine();
            while (content != null) {
                builder.append(content);
                content = br.readLine();
            }
            br.close();
            process.destroy();

            process = Runtime.getRuntime().exec("cat /proc/devices");
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            content = br.readLine();
            while (content != null) {
                builder.append(content);
                content = br.readLine();
            }
            br.close();
            process.destroy();

            fingerPrint = Md5Util.md5(builder.toString());
            if (fingerPrint != null) {
                fingerPrint = fingerPrint.toLowerCase();
            }
        } catch (IOException ex) {
            Logger.logException(ex);
        }
        return fingerPrint;
    }

    /**
     * True when either the Wi-Fi or the mobile network reports CONNECTED. A null NetworkInfo for
     * mobile counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        boolean success = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo.State state = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        if (NetworkInfo.State.CONNECTED == state) {
            success = true;
        }

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        state = mobileInfo != null ? mobileInfo.getState() : null;

        if (NetworkInfo.State.CONNECTED == state) {
            success = true;
        }

        return success;
    }

    public static boolean isWifiConnected(Context context) {
        boolean success = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        if (NetworkInfo.State.CONNECTED == state) {
            success = true;
        }

        return success;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves the result false. An empty name returns false without any lookup.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (StringUtil.isEmpty(packageName)) {
            return installed;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            Logger.debug(packageName + " found!");
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return installed;
    }
}
