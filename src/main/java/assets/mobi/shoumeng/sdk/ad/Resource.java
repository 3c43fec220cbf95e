package assets.mobi.shoumeng.sdk.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK内嵌图片，Base64编码
 *
 * The SDK's art is missing: every key holds the same blank 1x1 placeholder PNG.
 */
public class Resource {
    private static final String BLANK_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVR4nGNgAAIAAAUAAXpeqz8AAAAASUVORK5CYII=";

    private static final Map<String, String> RESOURCES = new HashMap<String, String>();

    static {
        String[] keys = {"close.png", "default_icon.png", "zendanix_tuijian_bg.png",
                "zendanix_tuijian_title_bg.png", "zendanix_tuijian_yijian2.png",
                "install2.png", "cancel.png", "title_bg.png", "mid_title.png",
                "download.png"};
        for (String key : keys) {
            RESOURCES.put(key, BLANK_PNG);
        }
    }

    public static String get(String key) {
        return RESOURCES.get(key);
    }
}
