package support;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.cache.CacheManager;
import mobi.zendanix.sdk.download.DownloadManager;
import stub.AdServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs a test class in Robolectric against the stand-in ad server, each test on a new SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSdk() throws Exception {
        // These singletons keep state between tests. Nulling their private static "instance" field
        // makes the next getInstance build a fresh one. Renaming the field breaks this with
        // NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{ADSDK.class, CacheManager.class, DownloadManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // STATE is a separate static, so it must be reset as well, or the SDK would skip init.
        ADSDK.STATE = ADSDK.State.NOT_INITIALIZED;
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).getImageCache().purge();
        // Cleared so reported() sees only this test's requests.
        server.requests.clear();
    }

    /** Lets the test's background work end, so that none of it reaches the next test's server log. */
    @After
    public void settleBackgroundWork() throws InterruptedException {
        settle();
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, with the root itself checked first.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the server got a request of the protocol for the ad. */
    public static boolean reported(int protocol, int adId) {
        for (JSONObject request : server.requests(protocol)) {
            if (request.optInt("ad_id") == adId) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, while the background threads talk to the server. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. The main looper is drained each round so results
        // posted from background threads get handled.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked again so a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets background work end and its results arrive on the main thread. */
    public static void settle() throws InterruptedException {
        // A fixed 50 rounds, about 0.5 s, with no condition. Work still running after that is not
        // waited for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
