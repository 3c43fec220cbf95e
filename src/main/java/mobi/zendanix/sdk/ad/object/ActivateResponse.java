/*
 * Holds the result of an activate request. Each field is filled from the JSON key named in its
 * JsonField annotation. The base ServerResponse carries whatever shared fields the server returns.
 */
package mobi.zendanix.sdk.ad.object;

import mobi.zendanix.sdk.json.JsonField;
import mobi.zendanix.sdk.server.ServerResponse;

public class ActivateResponse extends ServerResponse {

    /**
     * Any field the parser never sets keeps Java's default value: false for the boolean, 0 for the
     * ints.
     */
    @JsonField(key = "update")
    private boolean update;

    @JsonField(key = "banner_interval")
    private int bannerInterval;

    @JsonField(key = "push_delay")
    private int pushDelay;

    @JsonField(key = "push_interval")
    private int pushInterval;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public int getBannerInterval() {
        return bannerInterval;
    }

    public void setBannerInterval(int bannerInterval) {
        this.bannerInterval = bannerInterval;
    }

    public int getPushDelay() {
        return pushDelay;
    }

    public void setPushDelay(int pushDelay) {
        this.pushDelay = pushDelay;
    }

    public int getPushInterval() {
        return pushInterval;
    }

    public void setPushInterval(int pushInterval) {
        this.pushInterval = pushInterval;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ActivateResponse{");
        // Includes the base class's string, so shared response fields appear in the same log line
        // as these values.
        sb.append(super.toString()).append(',');
        sb.append("update=").append(update);
        sb.append(", bannerInterval=").append(bannerInterval);
        sb.append(", pushDelay=").append(pushDelay);
        sb.append(", pushInterval=").append(pushInterval);
        sb.append('}');
        return sb.toString();
    }
}
