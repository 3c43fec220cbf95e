/*
 * Declares two callback interfaces for the end of a load: one receives the loaded Drawable and the
 * other receives the raw bytes.
 */
package mobi.zendanix.sdk.resource;

import android.graphics.drawable.Drawable;

/**
 * <b>描述</b>：图片加载回调
 */
public class DrawableCallbacks {
    /**
     * 描述：Drawable图片加载完毕后的回调
     */
    public interface DrawableListener {
        public void onLoaded(Drawable drawable);
    }

    /**
     * <b>描述</b>：字节数组加载完毕后的回调
     */
    public interface BytesListener {
        public void onLoaded(byte[] bytes);
    }
}
