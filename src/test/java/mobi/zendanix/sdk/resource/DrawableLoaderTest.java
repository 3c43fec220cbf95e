/*
 * Tests DrawableLoader, its image file cache, and ResourceLoader's embedded images.
 * loadDrawableAsync downloads an image that is not cached, stores the bytes in the image cache and
 * passes the drawable to the listener; a cached image is delivered at once. preload only fills the
 * cache. A failing URL leaves the cache empty and the listener uncalled. Each cache entry lives
 * under file_cache in two directory levels named after the first two and next two characters of
 * md5(url), with ".dat" added.
 */
package mobi.zendanix.sdk.resource;

import android.app.Application;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.cache.CacheManager;
import mobi.zendanix.sdk.cache.ImageCache;
import mobi.zendanix.sdk.util.Md5Util;
import stub.AdServer;
import support.ServerTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DrawableLoaderTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every drawable handed to the listener, so its size counts the callbacks.
     */
    private final List<Drawable> loaded = new ArrayList<Drawable>();
    private final DrawableCallbacks.DrawableListener listener = new DrawableCallbacks.DrawableListener() {
        @Override
        public void onLoaded(Drawable drawable) {
            loaded.add(drawable);
        }
    };

    @Test
    public void imagesLoadOnceIntoTheTwoLevelFileCacheAndComeFromItAfter() throws Exception {
        String url = "http://ad.adsdk.example/img/banner_food.png";
        assertFalse(DrawableLoader.isCached(app, url));
        DrawableLoader.loadDrawableAsync(app, url, listener);
        // An uncached image is never delivered during the call itself, so the list is still empty.
        assertTrue(loaded.isEmpty());
        waitFor(() -> loaded.size() == 1);
        assertEquals(480, loaded.get(0).getIntrinsicWidth());
        assertTrue(DrawableLoader.isCached(app, url));
        String name = Md5Util.md5(url) + ".dat";
        // For example, a name starting "ab12" is stored at file_cache/ab/12/ab12….dat.
        File file = new File(app.getCacheDir(), "file_cache/" + name.substring(0, 2) + "/" + name.substring(2, 4) + "/" + name);
        assertTrue(file.exists());

        // a cached image is handed over at once, without asking the server
        String offline = "http://ad.adsdk.example/missing/cached.png";
        // The /missing/ URL cannot be served, so only the cache entry put here can supply it. The
        // count reaching 2 without waiting shows delivery happened inside the call.
        CacheManager.getInstance(app).getImageCache().put(offline, AdServer.fileBytes(url));
        DrawableLoader.loadDrawableAsync(app, offline, listener);
        assertEquals(2, loaded.size());
    }

    @Test
    public void preloadFillsTheCacheAndFailuresLeaveItEmpty() throws Exception {
        final String url = "http://ad.adsdk.example/img/cover_map.png";
        DrawableLoader.preload(app, url);
        waitFor(() -> DrawableLoader.isCached(app, url));
        // The cached bytes must equal the served file exactly.
        assertArrayEquals(AdServer.fileBytes(url), CacheManager.getInstance(app).getImageCache().get(url));

        String missing = "http://ad.adsdk.example/missing/none.png";
        DrawableLoader.preload(app, missing);
        DrawableLoader.loadDrawableAsync(app, missing, listener);
        // settle lets the failed preload and load finish before the checks that nothing was cached
        // or delivered.
        settle();
        assertFalse(DrawableLoader.isCached(app, missing));
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void fileCacheRemovesAndPurges() {
        ImageCache cache = CacheManager.getInstance(app).getImageCache();
        // put returns true when it stores and false for null bytes. remove returns true only the
        // first time, get then gives null, and purge clears the other entries.
        assertTrue(cache.put("a", new byte[]{1}));
        assertTrue(cache.put("b", new byte[]{2}));
        assertFalse(cache.put("c", null));
        assertTrue(cache.remove("a"));
        assertFalse(cache.remove("a"));
        assertNull(cache.get("a"));
        cache.purge();
        assertFalse(cache.contains("b"));
    }

    @Test
    public void embeddedImagesDecodeAndUnknownKeysGiveNothing() {
        // The embedded close.png decodes to a bitmap 26 pixels wide.
        assertEquals(26, ResourceLoader.decodeBitmap("close.png").getWidth());
        assertNotNull(ResourceLoader.decodeDrawable("default_icon.png"));
        assertNotNull(ResourceLoader.loadDrawable("download.png"));
        assertNull(ResourceLoader.openResourceStream("nothing.png"));
        assertNull(ResourceLoader.decodeDrawable("nothing.png"));
        assertNull(ResourceLoader.loadDrawable("nothing.png"));
    }
}
