/*
 * Shows the exit prompt. When the SDK is initialized and has exit ads, the next ad is picked in
 * turn. If that ad's image is already cached, an ExitAdDialog shows it. Otherwise a plain system
 * dialog is shown with confirm and cancel buttons. In both dialogs, confirming calls the
 * listener's onConfirmExit if a listener was given.
 */
package mobi.zendanix.sdk.ad.exitad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.resource.DrawableLoader;

public class ExitDialog {

    public static void show(final Activity activity, final
    ConfirmExitListener exitListener) {
        final ADSDK sdk = ADSDK.getInstance(activity);

        if (sdk.getState() == ADSDK.State.INITIALIZED && sdk.getExitAds
                () != null && sdk.getExitAds().size() > 0) {
            // Wraps the index when the ad list has shrunk since the last call. For example, with 3
            // ads and currentIndex 4, it becomes 1, ad 1 is shown, and the index moves to 2.
            if (currentIndex >= sdk.getExitAds().size())
                currentIndex = currentIndex % sdk.getExitAds().size();

            final AdvertiseItem item = sdk.getExitAds().get(currentIndex);
            currentIndex++;

            // The index has already advanced, so an ad whose image is not cached is skipped. The
            // next call tries the following ad, while this call falls through to the plain dialog.
            if (DrawableLoader.isCached(activity, item.getImg())) {
                final ExitAdDialog dialog = new ExitAdDialog(activity);

                dialog.bindAd(item);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exitListener != null)
                            exitListener.onConfirmExit();
                    }
                });
                dialog.show();

                return;
            }
        }

        // This is the fallback when the SDK is not initialized, has no exit ads, or the chosen
        // ad's image is not cached.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("亲，您忍心离开吗？");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (exitListener != null)
                    exitListener.onConfirmExit();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Static, so the round-robin position lasts across calls for as long as the class stays
     * loaded.
     */
    private static int currentIndex = 0;

    public static interface ConfirmExitListener {
        public void onConfirmExit();
    }

}
