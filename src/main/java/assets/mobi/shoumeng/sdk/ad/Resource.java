/*
 * Holds a fixed table of Base64 image text keyed by file name; the table is filled once when the
 * class loads and read only through get. Keys are the same names other code passes to
 * ResourceLoader.decodeDrawable, such as "download.png". Nothing in this class writes to the map
 * after the static block runs, so every caller sees the same ten entries for the life of the
 * process.
 */
package assets.mobi.shoumeng.sdk.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK内嵌图片，Base64编码
 *
 * The SDK's art is missing: each key holds a stand-in PNG of one solid shape
 * (a circle, a rounded rectangle or a fill) at the size its view gives it.
 */
public class Resource {
    /**
     * A plain HashMap with no locking. Only the static initializer writes to it, which the JVM
     * completes before any call to get can run, so its contents do not change after class
     * initialization. Adding a key means adding another put in that block; a second put with a key
     * already present replaces the earlier value rather than keeping both.
     */
    private static final Map<String, String> RESOURCES = new HashMap<String, String>();

    static {
        // 关闭按钮：26x26 浅灰圆
        RESOURCES.put("close.png",
                "iVBORw0KGgoAAAANSUhEUgAAABoAAAAaCAYAAACpSkzOAAAA7klEQVR4Xr2WTQ6CMBCFu/ACHsJ4AO+mB+EyJvycg7iAkt4A99R5CAlMxhR1mJd8TdNp30ApbZ1LKIRw6rruRtzbtn14758AdbQhhj583GaRwYUMSyJupMQY7vNRMcYDDcqIQTBLgTEZPLjvSvRER+pYCQbfUsGL+4+a3kQjyUwlvpl/Txfv/C/ZKsn04X/5JimG1QKhhkLopEUxJmma5iwEVUEOTNuVB7RBDkeVnAd2IHdU1EJAm9pR0QsBbXqHQghoMyYymzqbxWC2vM1+WLMtCDLbVCFvcUxAZgcfZHKUzzK5nCy1+3WLS+sC+QKMq+QiDfIEnwAAAABJRU5ErkJggg==");
        // 默认图标：56x56 蓝灰圆角方块
        RESOURCES.put("default_icon.png",
                "iVBORw0KGgoAAAANSUhEUgAAADgAAAA4CAYAAACohjseAAAAxklEQVR4Xu3bsQ3CMBBGYVcswYqwAxMgMwLClSUnYySddwkDgC8iFMQLvOO39DV2IuXJ7SWEz7rkfLilco5pmJpn84Kxb56swVq2rnVd7/nYDmvnJapqTd+bs43OQ3R1vcn4GE+dQx9aW4ipzLsDN8rcAodlf+DGYoG/m64okE6BdAqkUyCdAukUSKdAOgXSKZBOgXQKpFMgnQLpFEinQDoF0imQToF0CqRTIJ0C6f4i0PswnvdxSu8Dse5Hmt0PpW/L628Fb3LMD56SBveLAAAAAElFTkSuQmCC");
        // 推荐应用背景：浅橙色
        RESOURCES.put("zendanix_tuijian_bg.png",
                "iVBORw0KGgoAAAANSUhEUgAAACAAAAAwCAIAAAD/zu84AAAAe0lEQVR4XrXIMQ0AMAzAsEAfwHLqAORNJV9m553C1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLVwtXC1cLV+pFqwsRQcprAAAAAAElFTkSuQmCC");
        // 推荐应用标题栏：深棕色
        RESOURCES.put("zendanix_tuijian_title_bg.png",
                "iVBORw0KGgoAAAANSUhEUgAAACAAAAAoCAIAAAAQS2/OAAAAPUlEQVR4Xu3NoQ0AIQDAQFbDswr7WwZA1PwLkktO1XTsNX817vQtg2SQDJJBMkgGySAZJINkkAySQXp/cAC+VeI9ACP4bgAAAABJRU5ErkJggg==");
        // 推荐应用列表底板：米白色
        RESOURCES.put("zendanix_tuijian_yijian2.png",
                "iVBORw0KGgoAAAANSUhEUgAAACAAAAAwCAIAAAD/zu84AAAAPklEQVR4Xu3NoQ0AIADAMP5/lCsIHICYAdekamZjr/nVuNNbBskgGSSDZJAMkkEySAbJIBkkg2SQDJJB+j44jVVTACcWJScAAAAASUVORK5CYII=");
        // 安装按钮：120x40 绿色圆角矩形
        RESOURCES.put("install2.png",
                "iVBORw0KGgoAAAANSUhEUgAAAHgAAAAoCAYAAAA16j4lAAAA5ElEQVR4Xu3czQ2CQBBAYU42YV20ID/BxmyBeJbb9gIFKLOKJmYb2Je3yZcYFk8vHGea5nPaW3vq5uHazePjMo/b7qmqbNEuGkbLo2s+/b0/7y+kwp9UpxRNv19uPCi8pLql/CXvP6bCpRimCLwULsSwROC1cCGGNQL/PxSIgeEMDGdgOAPDGRjOwHAGhjMwnIHhDAxnYDgDwxkYzsBwBoYzMJyB4QwMZ2A4A8MZGM7AcAaGMzCcgeEMDGdguAjs8BlXHj5zfJQrj486AM41ucKB673CwSUsSL8lLMdxjVL1imuUXhO4apK/ihfhAAAAAElFTkSuQmCC");
        // 取消按钮：120x40 浅灰圆角矩形
        RESOURCES.put("cancel.png",
                "iVBORw0KGgoAAAANSUhEUgAAAHgAAAAoCAYAAAA16j4lAAAA8klEQVR4Xu3csQ2DMBhE4auyRFYkc0JHRQ9iAzJAYjshkU5egNOz9KHoOVQWpX/pu5ZluW3b9ljXdSyexQuXUs9srGdYz/I817b2fb+XzbnzEq5prmf6+3Jr6PwJ1za3L7n8GDqbyDCoPKbOBjJMKo+js4EMhzoRQeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWeQBWbRy+SxZu3zG9dFc7fooF8BzDYxwyPUZ4cAQlkj/ISznYozS5XXHKL0BpTepVtR2BqoAAAAASUVORK5CYII=");
        // 详情标题栏：靛蓝色
        RESOURCES.put("title_bg.png",
                "iVBORw0KGgoAAAANSUhEUgAAACAAAAAoCAIAAAAQS2/OAAAAPUlEQVR4Xu3NoQ0AIQDAQNZiBGZlSQZA1PwLkktO1XTMtX817vQtg2SQDJJBMkgGySAZJINkkAySQXp/cACFa+FMi9MYNAAAAABJRU5ErkJggg==");
        // 推荐列表标题条：320x24 珊瑚色
        RESOURCES.put("mid_title.png",
                "iVBORw0KGgoAAAANSUhEUgAAAUAAAAAYCAIAAAAEWLPTAAAAZElEQVR4Xu3TMQ0AMAzAsJIdmZHuAAxBJEu+8mf2HiBq/gRUGBjCDAxhBoYwA0OYgSHMwBBmYAgzMIQZGMIMDGEGhjADQ5iBIczAEGZgCDMwhBkYwgwMYQaGMANDmIEhzMAQ9gDs8+dYP8pNdAAAAABJRU5ErkJggg==");
        // 下载按钮：41x30 浅蓝圆角矩形
        RESOURCES.put("download.png",
                "iVBORw0KGgoAAAANSUhEUgAAACkAAAAeCAYAAACxHzfjAAAAoElEQVR4Xu2YMQqAMAxFO3kJryTq4i30kirq1smLVNBs2oh1qI6BJpDAg9JQ+sj2Y8xTzXpmdQ9dNRyzZ/OcCcB/Z/RAn+B2VzHteTWA/XmUELDo9U6Qn2AA7D3RcoT22+QD+hl/WOIGMxaUdD8NTjiUjC/ZoZJUqCQVKkmFSlKhklSoJBUqSYVKUiFGUkR84B/ERERaEcsBEWuWUJwXVhfRlFpjVVszOgAAAABJRU5ErkJggg==");
    }

    /**
     * Looks up an exact, case-sensitive file name such as "close.png". Any name not put in the
     * static block returns null, including "Close.png" or "close" without its extension. A null
     * key also returns null, because HashMap accepts null keys and none is stored. Callers must
     * check for null before decoding the text.
     */
    public static String get(String key) {
        return RESOURCES.get(key);
    }
}
