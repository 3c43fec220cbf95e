/*
 * Drives timed pushes. The first start with any action other than "start" sets a repeating
 * one-minute alarm, and that alarm restarts the service with action "start". On each tick, the
 * current local time, formatted as "HH:mm,", is searched for in the SDK's push time list. A push
 * is shown only on a match, with the network up and the SDK initialized. Destroying the service
 * cancels the alarm.
 */
package mobi.zendanix.sdk.ad.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.util.DeviceCollector;
import mobi.zendanix.sdk.util.Logger;

public class PushService extends Service {

    // Current time is looked up in the push time list in this form
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
            "HH:mm,");

    private ADSDK sdk;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The SDK is obtained and started once per service instance, before any onStartCommand can
        // read it.
        sdk = ADSDK.getInstance(getApplicationContext());
        sdk.start();
    }

    @Override
    public void onDestroy() {
        cancelAlarm(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent does nothing: it neither schedules the alarm nor checks the time.
        if (intent != null) {

            if ("start".equals(intent.getAction())) {

                // For example, at 09:05 this gives "09:05,", which matches the list
                // "08:30,09:05,21:00,". Because of the trailing comma, a time only matches where
                // the list has a comma right after it.
                String now = TIME_FORMAT.format(new Date());

                if (sdk.getPushTimeList() != null
                        && sdk.getPushTimeList().contains(now)) {
                    if (DeviceCollector.isNetworkConnected(this)) {
                        if (sdk.getState() == ADSDK.State.INITIALIZED) {
                            sdk.showPush();
                        }
                    }
                }

            } else {
                // Scheduling again replaces any existing alarm, because the PendingIntent is
                // identical (same component, action and request code).
                scheduleAlarm(this);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private static void scheduleAlarm(Context context) {
        Logger.debug("Start push service...");

        // The interval is 60,000 ms. The first alarm fires one minute from now, then every minute
        // after that, waking the device if needed.
        int interval = 1 * 60 * 1000;

        Intent intent = new Intent(context, PushService.class);
        intent.setAction("start");

        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + interval, interval, operation);
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // This must build the same intent and request code as scheduleAlarm, so AlarmManager
        // matches it and removes that alarm.
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("start");

        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.cancel(operation);
    }
}
