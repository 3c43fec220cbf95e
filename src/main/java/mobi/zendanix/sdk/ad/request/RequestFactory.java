/*
 * Builds the ServerRequest for each SDK protocol call, all sent to sdk.getURL(). Every request
 * starts from buildParams with the protocol code, device id and app id, and each factory method
 * adds its own fields and picks the response class used to parse the reply. Building the activate
 * request has a side effect, because it reads and writes a stored date in AppPreferences.
 */
package mobi.zendanix.sdk.ad.request;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.Constants;
import mobi.zendanix.sdk.ad.object.ActivateResponse;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.object.AdvertiseResponse;
import mobi.zendanix.sdk.ad.object.AppInfoResponse;
import mobi.zendanix.sdk.ad.object.InitResponse;
import mobi.zendanix.sdk.server.ServerRequest;
import mobi.zendanix.sdk.util.AppInfoUtil;
import mobi.zendanix.sdk.util.DateUtil;
import mobi.zendanix.sdk.util.AppPreferences;
import mobi.zendanix.sdk.util.DeviceCollector;
import mobi.zendanix.sdk.util.StringUtil;

public class RequestFactory {

    /**
     * Returns a new map on each call; the device id is stored as given, so it may be empty or null
     * before init has assigned one.
     */
    public static Map<String, Object> buildParams(int protocol, ADSDK sdk) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constants.PROTOCOL_KEY, protocol);
        params.put(Constants.DEVICE_ID, sdk.getDeviceId());
        params.put(Constants.APP_ID, sdk.getAppId());
        return params;
    }

    public static ServerRequest createInitRequest(ADSDK sdk) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_INIT, sdk);

        // 设备ID为空时上传设备信息
        if (StringUtil.isEmpty(sdk.getDeviceId()) ||
                "null".equals(sdk.getDeviceId())) {
            // The literal text null is also treated as a missing id, and in that case the
            // collected device details are sent so the server can identify the device.
            params.put("device_info", DeviceCollector.collect(sdk.getContext()));
        }

        // InitResponse is the class used to parse the reply.
        return new ServerRequest(sdk.getURL(), params, InitResponse.class);
    }

    public static ServerRequest createActivateRequest(ADSDK sdk) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_ACTIVATE, sdk);

        // 传递应用信息
        params.put("app_info", AppInfoUtil.getAppInfo(sdk.getContext()));

        // 判断今天是否发送过激活请求
        AppPreferences storage = AppPreferences.obtain(sdk.getContext());
        // On first use nothing is stored yet; currentDate.equals(null) is false, so mark is sent.
        String lastActiveDate = storage.getString(Constants.LAST_ACTIVE_DATE);
        String currentDate = DateUtil.getCurrentDate();
        if (!currentDate.equals(lastActiveDate)) {
            // When the dates differ, mark is true; on the same day the key is left out entirely
            // rather than sent as false.
            params.put("mark", true);
            // The date is saved when the request is built, before any reply, so a second build on
            // the same day omits mark whatever happened to the first.
            storage.putString(Constants.LAST_ACTIVE_DATE, currentDate);
        }

        return new ServerRequest(sdk.getURL(), params, ActivateResponse.class);
    }

    public static ServerRequest requestAppWallList(ADSDK sdk) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_APP_WALL, sdk);
        // The four list requests differ only in protocol code and all parse an AdvertiseResponse.
        return new ServerRequest(sdk.getURL(), params, AdvertiseResponse.class);
    }

    public static ServerRequest requestBannerList(ADSDK sdk) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_BANNER, sdk);
        return new ServerRequest(sdk.getURL(), params, AdvertiseResponse.class);
    }

    public static ServerRequest requestCoverScreenList(ADSDK sdk) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_COVER_SCREEN, sdk);
        return new ServerRequest(sdk.getURL(), params, AdvertiseResponse.class);
    }

    public static ServerRequest requestExitAdList(ADSDK sdk) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_EXIT_AD, sdk);
        return new ServerRequest(sdk.getURL(), params, AdvertiseResponse.class);
    }

    public static ServerRequest requestPushMessages(ADSDK sdk, String lastPushId) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_PUSH_AD, sdk);
        // The id is passed through unchanged and may be null.
        params.put("last_push_id", lastPushId);
        return new ServerRequest(sdk.getURL(), params, AdvertiseResponse.class);
    }

    public static ServerRequest requestReportView(ADSDK sdk, AdvertiseItem item) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_REPORT_VIEW, sdk);
        // The item must be non-null because its id is read here; view and click reports parse an
        // AdvertiseResponse.
        params.put("ad_id", item.getId());
        return new ServerRequest(sdk.getURL(), params, AdvertiseResponse.class);
    }

    public static ServerRequest requestReportClick(ADSDK sdk, AdvertiseItem item) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_REPORT_CLICK, sdk);
        params.put("ad_id", item.getId());
        return new ServerRequest(sdk.getURL(), params, AdvertiseResponse.class);
    }

    public static ServerRequest requestReportDownload(ADSDK sdk, AdvertiseItem item) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_REPORT_DOWNLOAD, sdk);
        params.put("ad_id", item.getId());
        // Download, download-complete and install reports parse an InitResponse instead.
        return new ServerRequest(sdk.getURL(), params, InitResponse.class);
    }

    public static ServerRequest requestReportDownloadComplete(ADSDK sdk, AdvertiseItem item) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_REPORT_DOWNLOAD_COMPLETE, sdk);
        params.put("ad_id", item.getId());
        return new ServerRequest(sdk.getURL(), params, InitResponse.class);
    }

    public static ServerRequest requestReportInstall(ADSDK sdk, AdvertiseItem item) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_REPORT_INSTALL, sdk);
        params.put("ad_id", item.getId());
        return new ServerRequest(sdk.getURL(), params, InitResponse.class);
    }

    public static ServerRequest requestAppInfo(ADSDK sdk, String packageName) {
        Map<String, Object> params = buildParams(Constants.PROTOCOL_APP_INFO, sdk);
        // Asks the server about the given package, and the reply is parsed as an AppInfoResponse.
        params.put("package_name", packageName);
        return new ServerRequest(sdk.getURL(), params, AppInfoResponse.class);
    }

}
