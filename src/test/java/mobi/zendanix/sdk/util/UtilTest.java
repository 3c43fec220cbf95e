/*
 * Robolectric unit tests for the SDK's utility helpers, each test exercising one helper class
 * against the emulated Android environment and asserting its results. The timing test moves the
 * main looper's fake clock forward with idle(), so scheduled ticks come due without real waiting.
 * The BackgroundTask test instead sleeps in real time and drains the main looper until the
 * worker's results have arrived. The device test configures the shadow ConnectivityManager and
 * PackageManager before each query, and the preferences test reads back through a second obtain()
 * on the same application.
 */
package mobi.zendanix.sdk.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts onTick calls, so tests can compare ticks against how far the looper clock has moved.
     */
    private static class CountingTask extends TimedTask {
        int ticks;

        @Override
        public void onTick(TimedTask task) {
            ticks++;
        }
    }

    /**
     * Runs the main looper's tasks while advancing Robolectric's clock by millis, so tasks posted
     * with delays up to that time run at once.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void timedTaskRunsOnceCountedOrForeverUntilStopped() {
        CountingTask once = new CountingTask();
        once.scheduleOnce(100);
        // At 50 ms the 100 ms delay has not passed; by 1050 ms the task must have ticked exactly
        // once, not repeatedly.
        idle(50);
        assertEquals(0, once.ticks);
        idle(1000);
        assertEquals(1, once.ticks);

        CountingTask counted = new CountingTask();
        counted.schedule(0, 100, 3);
        // The expected three ticks fit a count of 3 at period 100 within the second; had
        // scheduleForever(10) replaced it, about a hundred ticks would follow.
        counted.scheduleForever(10);
        idle(1000);
        assertEquals("a running task ignores another schedule", 3, counted.ticks);
        assertEquals(3, counted.getRunCount());

        CountingTask forever = new CountingTask();
        forever.scheduleForever(100);
        idle(1050);
        // Eleven ticks in 1050 ms means ticks at 0, 100, …, 1000, so the first tick comes without
        // waiting a period.
        assertEquals(11, forever.ticks);
        forever.stop();
        idle(1000);
        assertEquals(11, forever.ticks);

        CountingTask restarted = new CountingTask() {
            @Override
            public void onTick(TimedTask task) {
                super.onTick(task);
                if (ticks == 1) {
                    task.stop();
                    task.scheduleOnce(500);
                }
            }
        };
        restarted.scheduleOnce(0);
        // The first tick at 0 ms stops the task and reschedules it for 500 ms; one tick at 400 ms
        // and two at 600 ms show the stop inside onTick does not cancel the new schedule.
        idle(400);
        assertEquals("a task restarted in onTick keeps its new delay", 1, restarted.ticks);
        idle(200);
        assertEquals(2, restarted.ticks);

        CountingTask invalid = new CountingTask();
        // A count of zero and a negative first argument must each leave the task idle for a whole
        // second.
        invalid.scheduleCount(100, 0);
        invalid.schedule(-1, 100);
        idle(1000);
        assertEquals(0, invalid.ticks);
    }

    @Test
    public void paramCheckerTakesValueNamePairs() {
        // Arguments alternate value, then name; two non-null values pass, and so does a null
        // array.
        ParamChecker.checkParams("a", "first", 1, "second");
        ParamChecker.checkParams((Object[]) null);
        try {
            // An odd number of arguments leaves a value without a name and must throw.
            ParamChecker.checkParams("a", "first", "b");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A null value must throw, with the message opening with that value's name and a
            // space.
            ParamChecker.checkParams("a", "first", null, "second");
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("second "));
        }
    }

    @Test
    public void md5GivesUpperCaseHex() {
        // The string and byte forms must agree on the same bytes, as uppercase hex, and a null
        // string gives null rather than throwing.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5Bytes(new byte[]{'a', 'b', 'c'}));
        assertNull(Md5Util.md5(null));
    }

    @Test
    public void backgroundTaskWorksOffTheMainThreadAndAnswersOnIt() throws Exception {
        final List<Object> seen = new ArrayList<Object>();
        new BackgroundTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                seen.add(Thread.currentThread());
                publishProgress(50);
                return params[0] + "!";
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                seen.add(values[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                seen.add(Thread.currentThread());
                seen.add(result);
            }
        }.execute("done");
        // The result must come back on the main thread, which Robolectric runs only when the test
        // idles its looper, so this polls up to 100 times, about a second, until all four entries
        // are in.
        for (int i = 0; i < 100 && seen.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expected order: the worker thread, the progress value 50, then the main thread and the
        // result built from the parameter.
        assertNotSame(Looper.getMainLooper().getThread(), seen.get(0));
        assertEquals(50, seen.get(1));
        assertSame(Looper.getMainLooper().getThread(), seen.get(2));
        assertEquals("done!", seen.get(3));
    }

    @Test
    public void deviceCollectorReadsDeviceNetworkAndPackages() {
        DeviceInfo info = DeviceCollector.collect(app);
        // Robolectric reports the model as robolectric; the device id must be 32 lowercase hex
        // digits, and a null context yields null instead of an exception.
        assertEquals(1, info.getPlatform());
        assertEquals("robolectric", info.getModel());
        assertTrue(info.getScreenWidth() > 0);
        assertTrue(info.getDeviceId().matches("[0-9a-f]{32}"));
        assertNull(DeviceCollector.collect(null));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // With only a disconnected mobile network there is no connection; a connected Wi-Fi entry
        // then makes both checks true, and removing the mobile entry must not turn the result
        // false.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(DeviceCollector.isNetworkConnected(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        assertTrue(DeviceCollector.isNetworkConnected(app));
        assertTrue(DeviceCollector.isWifiConnected(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertTrue("a device without a mobile radio", DeviceCollector.isNetworkConnected(app));

        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.food";
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // The shadow PackageManager knows only the package installed here; an unknown name and an
        // empty name both give false.
        assertTrue(DeviceCollector.isPackageInstalled(app, "com.example.food"));
        assertFalse(DeviceCollector.isPackageInstalled(app, "com.example.none"));
        assertFalse(DeviceCollector.isPackageInstalled(app, ""));
    }

    @Test
    public void appPreferencesIgnoreEmptyValuesAndGiveDefaults() {
        AppPreferences prefs = AppPreferences.obtain(app);
        prefs.putString("device_id", "dev-1");
        // Writing an empty string must leave the stored value in place, and a fresh obtain() on
        // the same application must see it.
        prefs.putString("device_id", "");
        assertEquals("dev-1", AppPreferences.obtain(app).getString("device_id"));
        assertTrue(prefs.hasKey("device_id"));
        // A missing key reads as the empty string unless a default is given; an empty key reads as
        // null and counts as absent.
        assertEquals("", prefs.getString("none"));
        assertEquals("0", prefs.getString("none", "0"));
        assertNull(prefs.getString(""));
        assertFalse(prefs.hasKey(""));
    }
}
