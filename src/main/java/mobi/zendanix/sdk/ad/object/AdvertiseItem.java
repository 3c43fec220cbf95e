/*
 * Holds one advertised app as read from JSON, with each field bound to a key through the JsonField
 * annotation. It has getters and no setters. DownloadRequest copies its url and app name from this
 * item.
 */
package mobi.zendanix.sdk.ad.object;

import java.io.Serializable;

import mobi.zendanix.sdk.json.JsonField;

public class AdvertiseItem implements Serializable {

    /**
     * This explicit version id lets serialized items stay readable across compatible field
     * changes; change it only when old serialized data must be rejected.
     */
    private static final long serialVersionUID = 1L;

    @JsonField(key = "id")
    private int id;

    @JsonField(key = "app_name")
    private String appName;

    @JsonField(key = "package_name")
    private String packageName;

    @JsonField(key = "img")
    private String img;

    @JsonField(key = "description")
    private String description;

    @JsonField(key = "url")
    private String url;

    // 1,下载应用;2,打开链接
    @JsonField(key = "url_type")
    private int urlType;

    public int getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImg() {
        return img;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlType() {
        return urlType;
    }

    @Override
    public String toString() {
        // Leaves out description, so logged output shows only the other six fields.
        final StringBuilder sb = new StringBuilder("AdvertiseItem{");
        sb.append("id=").append(id);
        sb.append(", appName='").append(appName).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", img='").append(img).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", urlType=").append(urlType);
        sb.append('}');
        return sb.toString();
    }
}
