/*
 * Covers ExitDialog.show. It shows a plain AlertDialog asking to confirm leaving, or, once the
 * first exit ad's image is in the image cache, an ExitAdDialog with that ad image beside its two
 * buttons. A shared ConfirmExitListener counts confirmations in exits, so each step can tell a
 * confirm from a dismiss. plainDialog asserts the plain form and its message, and adImage reaches
 * the ad image from the left button. Purging the image cache brings the plain dialog back even
 * after the exit ads have loaded.
 */
package mobi.zendanix.sdk.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import mobi.zendanix.sdk.ad.exitad.ExitAdDialog;
import mobi.zendanix.sdk.ad.exitad.ExitDialog;
import mobi.zendanix.sdk.cache.CacheManager;
import mobi.zendanix.sdk.resource.DrawableLoader;
import support.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitDialogTest extends ServerTestBase {
    /**
     * Counts onConfirmExit calls within one test; the asserts compare it to 0 or 1 after each
     * button press.
     */
    private final AtomicInteger exits = new AtomicInteger();
    private final ExitDialog.ConfirmExitListener listener = new ExitDialog.ConfirmExitListener() {
        @Override
        public void onConfirmExit() {
            exits.incrementAndGet();
        }
    };

    /**
     * getLatestDialog right after show returns the dialog just shown. The cast to AlertDialog
     * fails if the exit-ad form was chosen instead.
     */
    private AlertDialog plainDialog(Activity activity) {
        ExitDialog.show(activity, listener);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("亲，您忍心离开吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    // the ad image stands beside the layout of the left (id 1) and right (id 2) buttons
    private static View adImage(ExitAdDialog dialog) {
        return ((ViewGroup) dialog.findViewById(1).getParent().getParent()).getChildAt(0);
    }

    @Test
    public void plainConfirmDialogUntilTheExitAdImageIsCached() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The negative button closes the dialog without confirming, so exits stays 0.
        plainDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, exits.get());
        plainDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click reaches the listener only after the main looper runs its queued
        // tasks, so idle must come before the check that exits is 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exits.get());

        final ADSDK sdk = ADSDK.getInstance(activity);
        sdk.start(Constants.AD_TYPE_EXIT);
        // Exit ads count as ready only when the list has loaded and the first ad's img is in the
        // cache.
        waitFor(() -> sdk.getExitAds() != null && DrawableLoader.isCached(activity, sdk.getExitAds().get(0).getImg()));
        // Purging the image cache after the ads have loaded sends show back to the plain dialog,
        // which plainDialog's cast and message check confirm.
        CacheManager.getInstance(activity).getImageCache().purge();
        plainDialog(activity);
    }

    @Test
    public void exitAdDialogOnceTheImageIsCached() throws Exception {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        final ADSDK sdk = ADSDK.getInstance(activity);
        sdk.start(Constants.AD_TYPE_EXIT);
        waitFor(() -> sdk.getExitAds() != null && DrawableLoader.isCached(activity, sdk.getExitAds().get(0).getImg()));

        ExitDialog.show(activity, listener);
        final ExitAdDialog dialog = (ExitAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the ad dialog sends a view report for 301. The image gains its click listener
        // and background later, so the test waits for the listener first.
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_VIEW, 301));
        waitFor(() -> adImage(dialog).hasOnClickListeners());
        assertNotNull(adImage(dialog).getBackground());

        adImage(dialog).performClick();
        // Tapping the ad image sends both click and download reports for 301.
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_CLICK, 301) && reported(Constants.PROTOCOL_REPORT_DOWNLOAD, 301));

        // Button 2 closes the dialog without confirming. Button 1 on a freshly shown dialog
        // confirms, so exits goes from 0 to 1.
        dialog.findViewById(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, exits.get());

        ExitDialog.show(activity, listener);
        ExitAdDialog again = (ExitAdDialog) ShadowDialog.getLatestDialog();
        again.findViewById(1).performClick();
        assertFalse(again.isShowing());
        assertEquals(1, exits.get());
    }
}
