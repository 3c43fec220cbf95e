/*
 * Exercises DownloadManager and DownloadBase. While a URL's download is unfinished, asking again
 * returns the same id; once it has finished or been cancelled, a new request gets a new id. The
 * APK is written under the storage dir as download/<md5 of url>.apk, and progress shows in a
 * notification with the download's id. On completion that notification is removed, an install
 * intent is started, and download and download-complete reports are sent. A failing URL or a
 * cancel leaves an auto-cancel error notification and no install. A package-added broadcast for a
 * downloading package sends one install report.
 */
package mobi.zendanix.sdk.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import mobi.zendanix.sdk.ad.AdActionHandler;
import mobi.zendanix.sdk.ad.Constants;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.json.MapperRegistry;
import mobi.zendanix.sdk.util.Md5Util;
import mobi.zendanix.sdk.util.StorageUtils;
import stub.AdServer;
import support.ServerTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadManagerTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

    /**
     * Builds an item from JSON; app_name becomes "应用" plus the id, e.g. 401 gives "应用401", which
     * the notification texts below expect.
     */
    static AdvertiseItem item(int id, String pkg, String url, int urlType) {
        return (AdvertiseItem) MapperRegistry.getInstance().getMapper(AdvertiseItem.class).getObject(
                "{\"id\":" + id + ",\"app_name\":\"应用" + id + "\",\"package_name\":\"" + pkg
                        + "\",\"url\":\"" + url + "\",\"url_type\":" + urlType + "}");
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway parent and reads the text of the
     * view whose id is looked up by name in the "android" package.
     */
    private String text(Notification notification) {
        FrameLayout parent = new FrameLayout(app);
        View view = notification.contentView.apply(app, parent);
        TextView percent = (TextView) view.findViewById(
                app.getResources().getIdentifier("progress_percent", "id", "android"));
        return percent.getText().toString();
    }

    @Test
    public void tappingAnAppAdDownloadsItsApkWithProgressThenAsksToInstall() throws Exception {
        final String url = "http://ad.adsdk.example/apk/camera.apk";
        final AdvertiseItem item = item(401, "com.example.camera", url, 1);
        DownloadManager manager = DownloadManager.getInstance(app);

        // A click on the url_type 1 item is followed by a direct download call. The single
        // download report asserted at the end shows the two count as one download.
        AdActionHandler.handleClick(app, item);
        final int id = (int) manager.download(item);
        // Pausing at once keeps the APK shorter than the server file. settle lets in-flight writes
        // finish before the length check.
        manager.pause(id);
        assertEquals("the same URL is one download", id, manager.download(item));
        settle();
        File apk = new File(StorageUtils.getStorageDir(app), "download/" + Md5Util.md5(url) + ".apk");
        assertTrue("paused", apk.length() < AdServer.fileBytes(url).length);
        // No install intent may appear while the download is paused.
        assertNull(shadowOf(app).getNextStartedActivity());

        // the events wait on the main looper in order: run them one at a time to see the progress
        manager.resume(id);
        // Polls up to 500 times at 10 ms, about 5 s, for the file to reach full size, then sleeps
        // 200 ms more before looking at notifications.
        for (int i = 0; i < 500 && apk.length() < AdServer.fileBytes(url).length; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        String progress = "";
        // Stops at the first notification text with a percent sign, at most 200 tasks, e.g.
        // "应用401下载中...42%", which the regex then checks.
        for (int i = 0; i < 200 && !progress.contains("%"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Notification notification = shadowOf(notifications).getNotification(id);
            progress = notification == null ? "" : text(notification);
        }
        assertTrue(progress, progress.matches("应用401下载中\\.\\.\\.\\d+%"));

        // After the progress steps, the install intent must point at the APK's absolute path with
        // the package-archive MIME type. The file must match the served bytes, and the progress
        // notification must be gone.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(AdServer.fileBytes(url), Files.readAllBytes(apk.toPath()));
        assertNull(shadowOf(notifications).getNotification(id));
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_DOWNLOAD, 401)
                && reported(Constants.PROTOCOL_REPORT_DOWNLOAD_COMPLETE, 401));
        assertEquals(1, server.requests(Constants.PROTOCOL_REPORT_DOWNLOAD).size());

        // A finished URL gets a new id when downloaded again.
        assertNotEquals("a finished URL downloads anew", id, manager.download(item));
    }

    @Test
    public void aFailingUrlEndsInTheErrorNotification() throws Exception {
        // DownloadBase is used directly; the /missing/ path fails and leaves the exact text
        // "下载应用9发生错误！" with FLAG_AUTO_CANCEL set.
        final int id = (int) DownloadBase.getInstance(app).download(
                item(9, "com.example.none", "http://ad.adsdk.example/missing/none.apk", 1));
        waitFor(() -> shadowOf(notifications).getNotification(id) != null
                && text(shadowOf(notifications).getNotification(id)).contains("发生错误"));
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals("下载应用9发生错误！", text(notification));
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelEndsTheDownload() throws Exception {
        AdvertiseItem item = item(402, "com.example.takeout", "http://ad.adsdk.example/apk/takeout.apk", 1);
        DownloadManager manager = DownloadManager.getInstance(app);
        final int id = (int) manager.download(item);
        manager.pause(id);
        // Cancelling a paused download shows the same error text and starts no install.
        manager.cancel(id);
        waitFor(() -> shadowOf(notifications).getNotification(id) != null
                && text(shadowOf(notifications).getNotification(id)).contains("发生错误"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A cancelled URL gets a new id on the next download call.
        assertNotEquals(id, manager.download(item));
    }

    @Test
    public void anInstalledPackageIsReported() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        // The paused download keeps com.example.bake pending. The broadcast for com.example.other
        // sends nothing, so exactly one install report, for 403, is recorded.
        manager.pause((int) manager.download(
                item(403, "com.example.bake", "http://ad.adsdk.example/apk/bake.apk", 1)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bake")));
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_INSTALL, 403));
        assertEquals(1, server.requests(Constants.PROTOCOL_REPORT_INSTALL).size());
    }
}
