/*
 * Holds the result of an init request: the device id, the banner interval and the push time list.
 * All three are bound by their JsonField keys.
 */
package mobi.zendanix.sdk.ad.object;

import mobi.zendanix.sdk.json.JsonField;
import mobi.zendanix.sdk.server.ServerResponse;

public class InitResponse extends ServerResponse {

    @JsonField(key = "device_id")
    private String deviceId;

    @JsonField(key = "banner_interval")
    private int bannerInterval;

    /**
     * A single raw string rather than a parsed list. Any splitting or matching is left to whoever
     * reads it.
     */
    @JsonField(key = "push_time_list")
    private String pushTimeList;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getBannerInterval() {
        return bannerInterval;
    }

    public void setBannerInterval(int bannerInterval) {
        this.bannerInterval = bannerInterval;
    }

    public String getPushTimeList() {
        return pushTimeList;
    }

    public void setPushTimeList(String pushTimeList) {
        this.pushTimeList = pushTimeList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InitResponse{");
        sb.append(super.toString()).append(',');
        // String fields are wrapped in single quotes, so an empty value is visible as '' in logs.
        sb.append("deviceId='").append(deviceId).append('\'');
        sb.append(", bannerInterval=").append(bannerInterval);
        sb.append(", pushTimeList='").append(pushTimeList).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
