/*
 * Server reply that describes one app; because it extends ServerResponse, it also carries the code
 * and message. Each field maps to a JSON key through JsonField, and the "advertises" array becomes
 * a list of AdvertiseItem entries. ServerResponse.isOK checks the inherited code.
 */
package mobi.zendanix.sdk.ad.object;

import java.util.List;

import mobi.zendanix.sdk.json.JsonField;
import mobi.zendanix.sdk.server.ServerResponse;

public class AppInfoResponse extends ServerResponse {

    @JsonField(key = "app_name")
    private String appName;

    @JsonField(key = "icon")
    private String icon;

    @JsonField(key = "version")
    private String version;

    // 字节数
    @JsonField(key = "size")
    private long size;

    @JsonField(key = "description")
    private String description;

    @JsonField(key = "pic1")
    private String pic1;

    @JsonField(key = "pic2")
    private String pic2;

    @JsonField(key = "advertises")
    private List<AdvertiseItem> advertiseItems;

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    /**
     * Returns the list held in the field, not a copy, so changes a caller makes show up in this
     * response.
     */
    public List<AdvertiseItem> getAdvertiseItems() {
        return advertiseItems;
    }
}
