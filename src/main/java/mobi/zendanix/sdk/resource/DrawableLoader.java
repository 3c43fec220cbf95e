/*
 * Loads image drawables by URL through the shared image cache from CacheManager, fetching missing
 * bytes with a BytesLoadTask. Cached bytes are decoded and delivered at once on the calling
 * thread. Otherwise the task's result is first stored in the cache and then decoded, so a later
 * call for the same URL is served from the cache. preload only fills the cache, and isCached only
 * checks it. Each entry point rejects a null context or URL with IllegalArgumentException.
 */
package mobi.zendanix.sdk.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import mobi.zendanix.sdk.cache.CacheManager;
import mobi.zendanix.sdk.cache.ImageCache;
import mobi.zendanix.sdk.resource.DrawableCallbacks.BytesListener;
import mobi.zendanix.sdk.resource.DrawableCallbacks.DrawableListener;

/**
 * <b>描述</b>：图片加载器
 */
public class DrawableLoader {
    /**
     * <b>描述</b>：判断图片是否被缓存
     *
     * @param context 上下文
     * @param url     要检查的图片路径
     * @return 是否被缓存
     */
    public static boolean isCached(Context context, final String url) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        if (url == null) {
            throw new IllegalArgumentException("url can not be null!");
        }

        final ImageCache cache = CacheManager.getInstance(context).getImageCache();

        return cache.contains(url);
    }

    /**
     * <b>描述</b>：预加载图片
     *
     * @param context 上下文
     * @param url     要预加载图片的路径
     */
    public static void preload(Context context, final String url) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        if (url == null) {
            throw new IllegalArgumentException("url can not be null!");
        }

        final ImageCache cache = CacheManager.getInstance(context).getImageCache();

        byte[] bytes = cache.get(url);

        // Nothing is fetched when the bytes are already cached, and a null result from the task is
        // not stored.
        if (bytes == null) {// 缓存中没有
            // 异步加载
            BytesLoadTask task = new BytesLoadTask(
                    new BytesListener() {

                        @Override
                        public void onLoaded(byte[] data) {
                            if (data != null) {
                                cache.put(url, data);
                            }
                        }
                    });

            task.execute(url);
        }
    }

    /**
     * <b>描述</b>：加载图片
     *
     * @param context  上下文
     * @param url      图片的路径
     * @param listener 回调
     */
    public static void loadDrawableAsync(Context context, final String url,
                                         final DrawableListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        if (url == null) {
            throw new IllegalArgumentException("url can not be null!");
        }
        if (listener == null) {
            throw new IllegalArgumentException(
                    "ResourceAsync.DrawableListener can not be null");
        }

        final ImageCache cache = CacheManager.getInstance(context).getImageCache();

        byte[] bytes = cache.get(url);

        Drawable drawable;
        // On a hit the listener runs before this method returns; on a miss it runs later, from the
        // task's callback.
        if (bytes != null) {
            // 创建Drawable
            drawable = createDrawable(bytes);
            // The listener is not called when the bytes do not decode into a drawable, nor when
            // the task yields no data, so the caller gets no signal in those cases.
            if (drawable != null) {
                listener.onLoaded(drawable);
            }
        } else {
            BytesLoadTask task = new BytesLoadTask(
                    new BytesListener() {
                        @Override
                        public void onLoaded(byte[] data) {
                            if (data != null) {
                                // Cached before decoding, so bytes that fail to decode stay in the
                                // cache and are decoded again on each later hit.
                                cache.put(url, data);
                                // 创建Drawable
                                Drawable drawable = createDrawable(data);
                                if (drawable != null) {
                                    listener.onLoaded(drawable);
                                }
                            }
                        }

                    });

            task.execute(url);
        }
    }

    /**
     * <b>描述</b>：通过byte数组创建图片
     *
     * @param bytes byte数组
     * @return 图片
     */
    public static Drawable createDrawable(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes can not be null.");
        }

        InputStream inputStream = new ByteArrayInputStream(bytes);

        // Decodes from an in-memory stream, and the empty source name is only a label.
        // Drawable.createFromStream returns null for data it cannot decode.
        return Drawable.createFromStream(inputStream, "");
    }
}
