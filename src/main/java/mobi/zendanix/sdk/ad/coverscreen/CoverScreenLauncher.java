/*
 * Picks the next cover-screen ad from the SDK's list in round-robin order. Once that ad's image
 * has loaded, it starts CoverScreenActivity with the item as the "item" extra. Nothing happens
 * unless the SDK is initialized and has a non-empty list.
 */
package mobi.zendanix.sdk.ad.coverscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.resource.DrawableCallbacks;
import mobi.zendanix.sdk.resource.DrawableLoader;

public class CoverScreenLauncher {

    /**
     * Being static, the rotation position is kept across calls and activities for as long as the
     * class stays loaded.
     */
    private static int currentIndex = 0;

    public static void showCoverScreen(final ADSDK sdk, final Activity activity) {
        if (sdk.getState() != ADSDK.State.INITIALIZED || sdk.getCoverScreens() == null || sdk.getCoverScreens().size() <= 0) {
            return;
        }

        // Wraps only when the index runs past the end, which also covers a list that shrank: index
        // 5 with 3 items becomes 2.
        if (currentIndex >= sdk.getCoverScreens().size()) {
            currentIndex = currentIndex % sdk.getCoverScreens().size();
        }
        final AdvertiseItem item = sdk.getCoverScreens().get(currentIndex);
        currentIndex++;

        DrawableLoader.loadDrawableAsync(activity, item.getImg(), new DrawableCallbacks.DrawableListener() {

            @Override
            public void onLoaded(Drawable drawable) {
                Intent intent = new Intent(activity, CoverScreenActivity.class);
                intent.putExtra("item", item);
                activity.startActivity(intent);
            }
        });
    }
}
