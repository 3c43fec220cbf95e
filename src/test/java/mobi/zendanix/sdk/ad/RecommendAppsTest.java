/*
 * Checks the app wall. showRecommendApps launches nothing until the recommend-apps list has been
 * fetched, and after that it starts RecommendAppsActivity, whose ListView shows one AppItemView
 * per wall app. Showing the wall sends a view report for each of items 401 to 403. The first row's
 * download button sends click and download reports. The third row opens its page in a browser and
 * sends no download report.
 */
package mobi.zendanix.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import mobi.zendanix.sdk.ad.recommend.AppItemView;
import mobi.zendanix.sdk.ad.recommend.RecommendAppsActivity;
import support.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecommendAppsTest extends ServerTestBase {

    @Test
    public void appWallListsTheWallAppsReportsThemAndItsButtonsAct() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        final ADSDK sdk = ADSDK.getInstance(host);
        sdk.showRecommendApps(host);
        assertNull("nothing before the wall has items", shadowOf(host).getNextStartedActivity());

        sdk.start(Constants.AD_TYPE_RECOMMEND_APPS);
        waitFor(() -> sdk.getAppWall() != null);
        sdk.showRecommendApps(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RecommendAppsActivity.class.getName(), intent.getComponent().getClassName());

        Activity wall = Robolectric.buildActivity(RecommendAppsActivity.class, intent).setup().get();
        // The list is located by type within the decor view rather than by id.
        ListAdapter adapter = find(wall.getWindow().getDecorView(), ListView.class).getAdapter();
        assertEquals(3, adapter.getCount());
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_VIEW, 401) && reported(Constants.PROTOCOL_REPORT_VIEW, 402)
                && reported(Constants.PROTOCOL_REPORT_VIEW, 403));

        final AppItemView first = (AppItemView) adapter.getView(0, null, null);
        assertEquals("美食相机", first.getAppName().getText().toString());
        assertEquals("拍出好吃的照片", first.getDescription().getText().toString());
        // The icon loads later; its 480-pixel intrinsic width shows the fetched image is in place.
        waitFor(() -> first.getIcon().getDrawable().getIntrinsicWidth() == 480);

        first.getDownloadButton().performClick();
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_CLICK, 401) && reported(Constants.PROTOCOL_REPORT_DOWNLOAD, 401));

        ((AppItemView) adapter.getView(2, null, null)).getDownloadButton().performClick();
        // The third row (item 403) yields an ACTION_VIEW intent for its forum page, started from
        // the wall activity.
        Intent browser = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ad.adsdk.example/page/forum.html", browser.getDataString());
        assertTrue(!reported(Constants.PROTOCOL_REPORT_DOWNLOAD, 403));
    }
}
