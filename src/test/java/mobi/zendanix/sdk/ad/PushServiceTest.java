/*
 * Exercises PushService. A plain start schedules a repeating alarm that targets the service. A
 * start with action "start", as the alarm delivers, asks the server for a push ad only when the
 * current time is on the server's push time list. A push ad for an app that is not installed
 * becomes a notification whose tap opens DetailActivity with that item. The pushed id is stored as
 * last_push_id and sent with the next push request, and an ad for an installed app moves
 * last_push_id on without adding a notification. Each test sets pushTimeList before ADSDK.start
 * and waits for INITIALIZED before the first alarm.
 */
package mobi.zendanix.sdk.ad;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.push.PushService;
import mobi.zendanix.sdk.ad.ui.DetailActivity;
import mobi.zendanix.sdk.util.AppPreferences;
import support.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushServiceTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

    /**
     * Mimics one alarm delivery: create then startCommand runs onCreate and onStartCommand once
     * with the "start" action.
     */
    private void alarm() {
        Robolectric.buildService(PushService.class, new Intent(app, PushService.class).setAction("start"))
                .create().startCommand(0, 1);
    }

    @Test
    public void serviceSchedulesARepeatingAlarm() {
        // Without an action the start only schedules the alarm, which repeats every 60 000 ms and
        // whose PendingIntent targets PushService.
        Robolectric.buildService(PushService.class, new Intent(app, PushService.class)).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals(PushService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void atAListedTimeThePushAdOfAnAppNotInstalledBecomesANotification() throws Exception {
        // The list holds the current minute and the next, each followed by a comma, e.g.
        // "14:05,14:06,". The alarm therefore still matches if the clock turns over between
        // formatting and the service's check.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm,");
        server.pushTimeList = format.format(new Date()) + format.format(new Date(System.currentTimeMillis() + 60000));
        ADSDK.getInstance(app).start();
        waitFor(() -> ADSDK.STATE == ADSDK.State.INITIALIZED);

        alarm();
        waitFor(() -> shadowOf(notifications).getNotification(501) != null);
        Notification notification = shadowOf(notifications).getNotification(501);
        assertEquals("烘焙达人", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新手也能做面包", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(501, ((AdvertiseItem) open.getSerializableExtra("item")).getId());
        // The pushed id is kept as a string in AppPreferences, e.g. "501".
        assertEquals("501", AppPreferences.obtain(app).getString("last_push_id"));
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_VIEW, 501));

        // With com.example.hotpot installed, the next push (502) still advances last_push_id, and
        // the second push request carries the previous id "501". The notification count stays at
        // 1.
        PackageInfo hotpot = new PackageInfo();
        hotpot.packageName = "com.example.hotpot";
        shadowOf(app.getPackageManager()).installPackage(hotpot);
        alarm();
        waitFor(() -> "502".equals(AppPreferences.obtain(app).getString("last_push_id")));
        assertEquals("501", server.requests(Constants.PROTOCOL_PUSH_AD).get(1).getString("last_push_id"));
        settle();
        assertEquals(1, shadowOf(notifications).size());

        // A third alarm gives 503. Its PendingIntent must carry 503, not the first notification's
        // item.
        alarm();
        waitFor(() -> shadowOf(notifications).getNotification(503) != null);
        open = shadowOf(shadowOf(notifications).getNotification(503).contentIntent).getSavedIntent();
        assertEquals("the second notification opens its own item", 503,
                ((AdvertiseItem) open.getSerializableExtra("item")).getId());
    }

    @Test
    public void outsideThePushTimesNothingIsAsked() throws Exception {
        // An empty list matches no time, so the alarm sends no push request at all.
        server.pushTimeList = "";
        ADSDK.getInstance(app).start();
        waitFor(() -> ADSDK.STATE == ADSDK.State.INITIALIZED);
        alarm();
        settle();
        assertTrue(server.requests(Constants.PROTOCOL_PUSH_AD).isEmpty());
        // The default list is put back on the server after the assertion.
        server.pushTimeList = "09:00,12:30,20:00,";
    }
}
