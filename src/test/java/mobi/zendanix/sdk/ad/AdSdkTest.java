/*
 * Tests ADSDK startup against the server object from ServerTestBase, which records each request
 * body by protocol. They cover keeping the device id across starts, one ad list per requested
 * type, dropping ads for packages that are already installed, waiting for connectivity before
 * starting, and staying uninitialized when the server cannot be reached. Tests wait with waitFor
 * and settle; resetSdk is used to start the SDK a second time within one test.
 */
package mobi.zendanix.sdk.ad;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.resource.DrawableLoader;
import mobi.zendanix.sdk.util.AppPreferences;
import support.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdSdkTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<Integer> ids(List<AdvertiseItem> items) {
        List<Integer> ids = new ArrayList<Integer>();
        for (AdvertiseItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Searches the broadcasts the shadow application has recorded for one with the given action.
     */
    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the shadow ConnectivityManager's mobile network info with a connected or
     * disconnected state, which the SDK sees when it checks the network.
     */
    private void setMobileConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void firstStartKeepsTheDeviceIdAndTheNextStartSendsItBack() throws Exception {
        final ADSDK sdk = ADSDK.getInstance(app);
        sdk.start();
        waitFor(() -> ADSDK.STATE == ADSDK.State.INITIALIZED);

        JSONObject first = server.requests(Constants.PROTOCOL_INIT).get(0);
        // The first start sends an empty device_id along with device_info. The id it gets back,
        // which starts with "dev-", is stored and then returned by getDeviceId.
        assertEquals("", first.getString("device_id"));
        assertEquals(1001, first.getInt("app_id"));
        assertEquals("robolectric", first.getJSONObject("device_info").getString("model"));
        String deviceId = AppPreferences.obtain(app).getString(Constants.DEVICE_ID);
        assertTrue(deviceId.startsWith("dev-"));
        assertEquals(deviceId, sdk.getDeviceId());
        // These values come from the init reply. BannerViewTest's 3000 ms flip interval
        // corresponds to this interval of 3.
        assertEquals(3, sdk.getBannerInterval());
        assertEquals("09:00,12:30,20:00,", sdk.getPushTimeList());
        assertTrue(broadcast(Constants.SDK_READY_ACTION));

        // After a reset, the second start must send the stored id and leave out device_info.
        resetSdk();
        ADSDK.getInstance(app).start();
        waitFor(() -> ADSDK.STATE == ADSDK.State.INITIALIZED);
        JSONObject next = server.requests(Constants.PROTOCOL_INIT).get(0);
        assertEquals(deviceId, next.getString("device_id"));
        assertFalse(next.has("device_info"));
    }

    @Test
    public void eachAdTypeGetsItsOwnListWithImagesPreloaded() throws Exception {
        final ADSDK sdk = ADSDK.getInstance(app);
        sdk.start(Constants.AD_TYPE_BANNER, Constants.AD_TYPE_COVER_SCREEN,
                Constants.AD_TYPE_EXIT, Constants.AD_TYPE_RECOMMEND_APPS);
        waitFor(() -> sdk.getBanners() != null && sdk.getCoverScreens() != null
                && sdk.getExitAds() != null && sdk.getAppWall() != null);

        assertEquals("[101, 102]", ids(sdk.getBanners()).toString());
        assertEquals("[201, 202]", ids(sdk.getCoverScreens()).toString());
        assertEquals("[301]", ids(sdk.getExitAds()).toString());
        assertEquals("[401, 402, 403]", ids(sdk.getAppWall()).toString());
        assertTrue(broadcast(Constants.BANNER_READY_ACTION));
        waitFor(() -> DrawableLoader.isCached(app, sdk.getBanners().get(1).getImg())
                && DrawableLoader.isCached(app, sdk.getCoverScreens().get(1).getImg())
                && DrawableLoader.isCached(app, sdk.getExitAds().get(0).getImg()));
        // No push-ad request is sent, because the push type was not among the types passed to
        // start.
        assertEquals(0, server.requests(Constants.PROTOCOL_PUSH_AD).size());
    }

    @Test
    public void appAdsOfInstalledPackagesAreDropped() throws Exception {
        // With these two packages installed, banner 101 and app 401 are missing from the lists,
        // while the other entries are kept.
        for (String pkg : new String[]{"com.example.food", "com.example.camera"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        final ADSDK sdk = ADSDK.getInstance(app);
        sdk.start(Constants.AD_TYPE_BANNER, Constants.AD_TYPE_RECOMMEND_APPS);
        waitFor(() -> sdk.getBanners() != null && sdk.getAppWall() != null);

        assertEquals("[102]", ids(sdk.getBanners()).toString());
        assertEquals("[402, 403]", ids(sdk.getAppWall()).toString());
    }

    @Test
    public void offlineItWaitsForConnectivityThenStarts() throws Exception {
        setMobileConnected(false);
        final ADSDK sdk = ADSDK.getInstance(app);
        sdk.start(Constants.AD_TYPE_BANNER);
        settle();
        // While offline, start sends nothing and the state stays NOT_INITIALIZED. The connectivity
        // broadcast afterwards makes the SDK start.
        assertEquals(0, server.requests.size());
        assertEquals(ADSDK.State.NOT_INITIALIZED, ADSDK.STATE);

        setMobileConnected(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> sdk.getBanners() != null);
        assertEquals(ADSDK.State.INITIALIZED, ADSDK.STATE);
    }

    @Test
    public void unreachableServerLeavesTheSdkUninitialized() throws Exception {
        // Points http.proxyPort at a port that was just bound and then closed, so a request routed
        // through that proxy setting finds nothing listening.
        String port = System.getProperty("http.proxyPort");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            ADSDK.getInstance(app).start(Constants.AD_TYPE_BANNER);
            // After the state reads NOT_INITIALIZED, the test settles to check that it does not
            // change later and that no ready broadcast was sent.
            waitFor(() -> ADSDK.STATE == ADSDK.State.NOT_INITIALIZED);
            settle();
            assertEquals(ADSDK.State.NOT_INITIALIZED, ADSDK.STATE);
            assertFalse(broadcast(Constants.SDK_READY_ACTION));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
