/*
 * Wraps Drawable.createFromStream to turn an input stream into a Drawable, passing null as the
 * source name.
 */
package mobi.zendanix.sdk.resource;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * <b>描述</b>：由输入流创建图片
 */
public class DrawableFactory {
    public static Drawable fromStream(InputStream inputStream) {
        return Drawable.createFromStream(inputStream, null);
    }
}
