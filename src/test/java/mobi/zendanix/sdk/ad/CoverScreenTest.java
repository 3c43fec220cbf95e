/*
 * Drives the cover-screen ad flow under Robolectric against the test server. Calling coverScreen
 * before the SDK has started launches nothing; after start, each call starts a CoverScreenActivity
 * that carries the next ad item as the "item" extra. nextCoverScreen wraps one such call and takes
 * the started intent, and layout pulls the CoverScreenLayout out of the activity's content frame
 * so the test can press its close button or image. The captured intents are then replayed into
 * separate activities to check the view, click, download and browser outcomes.
 */
package mobi.zendanix.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mobi.zendanix.sdk.ad.coverscreen.CoverScreenActivity;
import mobi.zendanix.sdk.ad.coverscreen.CoverScreenLayout;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import support.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoverScreenTest extends ServerTestBase {

    private Intent nextCoverScreen(ADSDK sdk, final Activity host) throws Exception {
        sdk.coverScreen(host);
        // coverScreen may start the activity later, so the test polls with
        // peekNextStartedActivity, which leaves the intent queued, and only then removes it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CoverScreenActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static CoverScreenLayout layout(Activity activity) {
        // The layout is expected to be the first child of the android.R.id.content frame; if some
        // other view sits there, the cast throws ClassCastException.
        return (CoverScreenLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void coverScreenShowsTheNextAdClosesAndActsOnTaps() throws Exception {
        final ADSDK sdk = ADSDK.getInstance(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.setupActivity(Activity.class);
        sdk.coverScreen(host);
        assertNull("nothing before the SDK is ready", shadowOf(host).getNextStartedActivity());

        sdk.start(Constants.AD_TYPE_COVER_SCREEN);
        // Waiting for getCoverScreens to become non-null makes sure the cover-screen list has
        // arrived before the next coverScreen calls, which launched nothing earlier in the test.
        waitFor(() -> sdk.getCoverScreens() != null);

        Intent first = nextCoverScreen(sdk, host);
        Intent second = nextCoverScreen(sdk, host);
        assertEquals(201, ((AdvertiseItem) first.getSerializableExtra("item")).getId());
        assertEquals(202, ((AdvertiseItem) second.getSerializableExtra("item")).getId());
        // A third call yields id 201 again, so with two items the ads rotate 201, 202, 201.
        assertEquals(201, ((AdvertiseItem) nextCoverScreen(sdk, host).getSerializableExtra("item")).getId());

        final Activity cover = Robolectric.buildActivity(CoverScreenActivity.class, first).setup().get();
        // The image and view-report checks run only after the close button becomes visible, so
        // they see the layout after its delayed setup.
        waitFor(() -> layout(cover).getCloseButton().getVisibility() == View.VISIBLE);
        assertNotNull(layout(cover).getImageView().getDrawable());
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_VIEW, 201));
        layout(cover).getCloseButton().performClick();
        assertTrue(cover.isFinishing());
        // Closing finishes the activity and sends no click report for item 201.
        assertFalse(reported(Constants.PROTOCOL_REPORT_CLICK, 201));

        // A new activity is built from the same first intent because the earlier one is finishing.
        // Tapping the image of item 201 finishes it and sends both click and download reports.
        Activity appAd = Robolectric.buildActivity(CoverScreenActivity.class, first).setup().get();
        layout(appAd).getImageView().performClick();
        assertTrue(appAd.isFinishing());
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_CLICK, 201)
                && reported(Constants.PROTOCOL_REPORT_DOWNLOAD, 201));

        // Item 202 produces an ACTION_VIEW intent for its page URL instead of a download. That
        // intent is read from the ad activity's own started-activity queue.
        Activity linkAd = Robolectric.buildActivity(CoverScreenActivity.class, second).setup().get();
        layout(linkAd).getImageView().performClick();
        Intent browser = shadowOf(linkAd).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ad.adsdk.example/page/map.html", browser.getDataString());
    }
}
