/*
 * Checks BannerView inside MainActivity with the ad SDK started by the activity: the banner fills
 * with two ads, flips every 3000 ms, rebuilds on a ready broadcast, opens pages or starts
 * downloads on taps, and reports clicks, views and downloads to the server. Robolectric window
 * visibility and view animations are driven by hand so that the timed flip and the view report can
 * happen.
 */
package mobi.zendanix.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import app.telrilin.fkcaimeishi.MainActivity;
import mobi.zendanix.sdk.ad.banner.BannerView;
import mobi.zendanix.sdk.cache.CacheManager;
import mobi.zendanix.sdk.cache.ImageCache;
import support.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BannerViewTest extends ServerTestBase {

    @Test
    public void bannerShowsFlipsReportsAndActsOnTaps() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        final BannerView banner = find(activity.getWindow().getDecorView(), BannerView.class);

        // Two children means both banners, 101 and 102, were added.
        waitFor(() -> banner.getChildCount() == 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isFlipping());
        assertEquals(3000, banner.getFlipInterval());

        // shown again with only the second banner's image cached, it shows before the first one has loaded
        settle();
        final String firstImage = "http://ad.adsdk.example/img/banner_food.png";
        final ImageCache cache = CacheManager.getInstance(activity).getImageCache();
        // Removing only the first image and sending the ready broadcast makes the banner rebuild.
        // The test then waits until the image is cached again and checks that both children are
        // still there.
        cache.remove(firstImage);
        activity.sendBroadcast(new Intent(Constants.BANNER_READY_ACTION));
        waitFor(() -> cache.contains(firstImage));
        assertEquals(2, banner.getChildCount());

        banner.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started earlier, so recorded starts are skipped until an
        // ACTION_VIEW intent is found.
        while (browser != null && !Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("http://ad.adsdk.example/page/event.html", browser.getDataString());
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_CLICK, 102));

        // Robolectric leaves the window's visibility GONE: the device would report it visible
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // 3100 ms is just past one 3000 ms flip interval, so the banner moves to child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, banner.getDisplayedChild());
        // Robolectric doesn't run view animations: deliver the end of the flip's in-animation
        banner.onAnimationEnd(banner.getInAnimation());
        // The view report for 101 is sent only when the in-animation ends. A tap on 101 then
        // reports both a click and a download.
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_VIEW, 101));
        banner.performClick();
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_CLICK, 101)
                && reported(Constants.PROTOCOL_REPORT_DOWNLOAD, 101));
    }
}
