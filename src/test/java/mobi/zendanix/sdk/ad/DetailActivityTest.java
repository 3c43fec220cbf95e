/*
 * Checks the DetailActivity screen for an app ad, which gets an AdvertiseItem parsed from JSON
 * through MapperRegistry as its "item" extra. open builds and sets up the activity for a given
 * package name, and view returns the DetailView found as the content frame's first child. Opening
 * the screen sends a click report and an app-info request naming the package. A known package
 * fills the title, version, size, description, related-app list, screenshots and icon. An unknown
 * package leaves the app name empty and sets no list adapter.
 */
package mobi.zendanix.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.ui.AdItemView;
import mobi.zendanix.sdk.ad.ui.DetailActivity;
import mobi.zendanix.sdk.ad.ui.DetailView;
import mobi.zendanix.sdk.json.MapperRegistry;
import support.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DetailActivityTest extends ServerTestBase {

    /**
     * Returns the controller after setup, so callers call get to reach the activity.
     */
    private static ActivityController<DetailActivity> open(String packageName) {
        // The item has url_type 1 and an .apk url, and pressing install with it later leads to a
        // download report for id 501.
        AdvertiseItem item = (AdvertiseItem) MapperRegistry.getInstance().getMapper(AdvertiseItem.class).getObject(
                "{\"id\":501,\"app_name\":\"烘焙达人\",\"package_name\":\"" + packageName
                        + "\",\"url\":\"http://ad.adsdk.example/apk/bake.apk\",\"url_type\":1}");
        return Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("item", item)).setup();
    }

    private static DetailView view(Activity activity) {
        return (DetailView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void detailShowsTheAppInfoAndRelatedAppsThenInstallsOrCloses() throws Exception {
        final Activity activity = open("com.example.bake").get();
        // The app name is filled only after the app-info answer arrives, so a non-empty name marks
        // the point where the other fields can be asserted.
        waitFor(() -> view(activity).getAppName().getText().length() > 0);
        DetailView view = view(activity);
        assertTrue(reported(Constants.PROTOCOL_REPORT_CLICK, 501));
        // The first recorded app-info request must carry the package name passed to open, here
        // com.example.bake.
        assertEquals("com.example.bake", server.requests(Constants.PROTOCOL_APP_INFO).get(0).getString("package_name"));
        assertEquals("烘焙达人", view.getTitle().getText().toString());
        assertEquals("版本：2.1.0", view.getVersion().getText().toString());
        // The size is shown in MB with two decimals, e.g. "大小：5.20 MB".
        assertEquals("大小：5.20 MB", view.getSize().getText().toString());
        assertEquals("新手也能做面包，上百种烘焙配方。", view.getDescription().getText().toString());
        assertEquals(1, view.getListView().getAdapter().getCount());
        assertEquals("美食相机", ((AdItemView) view.getListView().getAdapter().getView(0, null, null))
                .getTitle().getText().toString());
        // The screenshot row is the sixth child (index 5) of the scroll view's inner layout. The
        // wait requires two images inside its first child and a loaded icon drawable.
        final ViewGroup screenshots = (ViewGroup) ((ViewGroup) view.getScrollView().getChildAt(0)).getChildAt(5);
        waitFor(() -> screenshots.getChildAt(0) != null && ((ViewGroup) screenshots.getChildAt(0)).getChildCount() == 2
                && view(activity).getIcon().getDrawable() != null);

        // Install is awaited through its download report for 501. Cancel then finishes the
        // activity at once.
        view.getInstallButton().performClick();
        waitFor(() -> reported(Constants.PROTOCOL_REPORT_DOWNLOAD, 501));
        view.getCancelButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownAppShowsNoInfo() throws Exception {
        Activity activity = open("com.example.unknown").get();
        // No field changes for an unknown app, so only the request count can be awaited. settle
        // then lets pending work finish before the empty name and missing adapter are asserted.
        waitFor(() -> server.requests(Constants.PROTOCOL_APP_INFO).size() == 1);
        settle();
        assertEquals("", view(activity).getAppName().getText().toString());
        assertEquals(null, view(activity).getListView().getAdapter());
    }
}
