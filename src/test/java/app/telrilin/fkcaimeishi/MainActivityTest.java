/*
 * Robolectric tests for the game screen, with the ad SDK talking to the server object from
 * ServerTestBase. The level shown comes from the "selected" extra; when the extra is 0, or the app
 * is started from the launcher, it comes from "max_reader_index" instead. Passing a level raises
 * that preference only when the level passed is the highest one reached. Tests that open ad
 * screens first wait until the SDK's ad lists are loaded and their first images are cached.
 */
package app.telrilin.fkcaimeishi;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.Constants;
import mobi.zendanix.sdk.ad.coverscreen.CoverScreenActivity;
import mobi.zendanix.sdk.ad.exitad.ExitAdDialog;
import mobi.zendanix.sdk.ad.push.PushService;
import mobi.zendanix.sdk.ad.recommend.RecommendAppsActivity;
import mobi.zendanix.sdk.resource.DrawableLoader;
import support.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTestBase {

    private static void setMaxReaderIndex(int index) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("max_reader_index", index).commit();
    }

    private static int maxReaderIndex() {
        // Reads the preference with a default of 1, the value used when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("max_reader_index", 1);
    }

    private static String subTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.sub_title)).getText().toString();
    }

    /**
     * A selected value of 0 makes the activity show the highest level reached.
     */
    private static MainActivity open(int selected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("selected", selected);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Cover-screen, exit and app-wall lists must all be loaded, and the first cover-screen and
     * exit-ad images cached, before those screens are opened.
     */
    private static void waitForAds() throws InterruptedException {
        final ADSDK sdk = ADSDK.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> sdk.getCoverScreens() != null && sdk.getExitAds() != null && sdk.getAppWall() != null
                && DrawableLoader.isCached(RuntimeEnvironment.getApplication(), sdk.getCoverScreens().get(0).getImg())
                && DrawableLoader.isCached(RuntimeEnvironment.getApplication(), sdk.getExitAds().get(0).getImg()));
    }

    @Test
    public void launcherOpensCurrentLevelAndStartsTheAdSdk() throws Exception {
        // The launch intent has no "selected" extra, so the stored maximum of 4 is shown as "第4关".
        setMaxReaderIndex(4);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("第4关", subTitle(activity));

        waitForAds();
        assertEquals(ADSDK.State.INITIALIZED, ADSDK.STATE);
        // Starting the app must send exactly one request for each of these five protocols.
        for (int protocol : new int[]{Constants.PROTOCOL_INIT, Constants.PROTOCOL_BANNER,
                Constants.PROTOCOL_COVER_SCREEN, Constants.PROTOCOL_EXIT_AD, Constants.PROTOCOL_APP_WALL}) {
            assertEquals("protocol " + protocol, 1, server.requests(protocol).size());
        }
        assertEquals(PushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void showsSelectedLevelAndBackButtonOpensTheMap() {
        setMaxReaderIndex(20);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("selected", 9)).setup();
        assertEquals("第9关", subTitle(controller.get()));

        // A new intent with 0 falls back to the stored maximum of 20.
        controller.newIntent(new Intent().putExtra("selected", 0));
        assertEquals("第20关", subTitle(controller.get()));

        controller.get().findViewById(R.id.answer_back).performClick();
        assertEquals(ControlActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passingALevelRaisesMaxReaderIndexAndShowsCoverScreen() throws Exception {
        setMaxReaderIndex(7);
        MainActivity activity = open(7);
        waitForAds();

        // Passing level 7 while the maximum is 7 raises the maximum to 8 and shows level 8. The
        // cover screen starts later, so the test polls until an activity start has been recorded.
        activity.findViewById(R.id.content_answer_success_next).performClick();
        assertEquals(8, maxReaderIndex());
        assertEquals("第8关", subTitle(activity));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CoverScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Passing level 3 while the maximum is 8 leaves it at 8 and only moves this screen to
        // level 4.
        MainActivity earlier = open(3);
        earlier.findViewById(R.id.content_answer_success_next).performClick();
        assertEquals(8, maxReaderIndex());
        assertEquals("第4关", subTitle(earlier));
    }

    @Test
    public void giftButtonOpensRecommendedApps() throws Exception {
        MainActivity activity = open(0);
        waitForAds();
        activity.findViewById(R.id.content_btn_lihe).performClick();
        assertEquals(RecommendAppsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyAsksThroughTheExitDialog() throws Exception {
        MainActivity activity = open(0);
        waitForAds();

        // The back key is consumed and opens the exit dialog. The activity finishes only after the
        // dialog's view with id 1 is clicked.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ExitAdDialog dialog = (ExitAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());
        dialog.findViewById(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screensReportResumeAndPauseToAnalytics() {
        // The log is cleared first so that only these two screens' start and end entries are
        // compared, in order.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        Robolectric.buildActivity(ControlActivity.class).setup().pause();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            log.append(item.msg).append('\n');
        }
        assertEquals("session start: " + MainActivity.class.getName() + "\n"
                + "session end: " + MainActivity.class.getName() + "\n"
                + "session start: " + ControlActivity.class.getName() + "\n"
                + "session end: " + ControlActivity.class.getName() + "\n", log.toString());
    }
}
