/*
 * Shows one ad item as a full-screen CoverScreenLayout, reading the item from the "item"
 * serializable extra. The image loads asynchronously, and the close button appears only once it
 * arrives. Tapping close just finishes the activity. Tapping the image finishes, reports a click
 * and passes the item to AdActionHandler. A view is reported right after the layout is set.
 */
package mobi.zendanix.sdk.ad.coverscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.AdActionHandler;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.resource.DrawableCallbacks;
import mobi.zendanix.sdk.resource.DrawableLoader;

public class CoverScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent or no item, the method returns before setContentView, so no layout is
        // shown and no view is reported.
        if (intent == null) {
            return;
        }

        final ADSDK sdk = ADSDK.getInstance(this);
        // 获取广告
        final AdvertiseItem item = (AdvertiseItem) intent.getSerializableExtra("item");
        if (item == null) {
            return;
        }

        final CoverScreenLayout fullView = new CoverScreenLayout(this);
        fullView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The close button stays invisible until this callback runs, so the ad cannot be dismissed
        // through it before the image appears.
        DrawableLoader.loadDrawableAsync(this, item.getImg(), new DrawableCallbacks.DrawableListener() {

            @Override
            public void onLoaded(Drawable drawable) {
                fullView.getImageView().setImageDrawable(drawable);
                fullView.getCloseButton().setVisibility(View.VISIBLE);
            }
        });
        fullView.getCloseButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fullView.getImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The activity is finished before the click is reported and dispatched, so the
                // cover is already closing when the item's action starts.
                finish();
                sdk.reportClick(item);
                AdActionHandler.handleClick(CoverScreenActivity.this, item);
            }
        });

        setContentView(fullView);
        sdk.reportView(item);
    }

}
