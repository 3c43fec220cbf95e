/*
 * Shows the SDK's banner ads as pages of a ViewFlipper that slide up one after another. When the
 * view is attached it builds the pages at once if the SDK is already initialized with a non-empty
 * banner list. Otherwise it registers a receiver for the banner-ready broadcast, which runs the
 * same build, and the receiver is unregistered on detach. Each page is tagged with its
 * AdvertiseItem, so a click and the end of each in-animation read the current page's tag to report
 * a click or a view. Images load asynchronously, so pages are added in the order the load
 * callbacks arrive.
 */
package mobi.zendanix.sdk.ad.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.List;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.AdActionHandler;
import mobi.zendanix.sdk.ad.Constants;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.resource.DrawableCallbacks;
import mobi.zendanix.sdk.resource.DrawableLoader;
import mobi.zendanix.sdk.util.Logger;

public class BannerView extends ViewFlipper implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Shared SDK instance that supplies the state, the banner list and the flip interval, and
     * receives view and click reports.
     */
    private ADSDK sdk;

    /**
     * Non-null only while registered and waiting for the broadcast, so detach unregisters it
     * exactly once.
     */
    private BannerReadyReceiver bannerReceiver;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor also starts the SDK for the banner type; a failure is logged and
     * swallowed, so the view is still created.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        try {
            sdk.start(Constants.AD_TYPE_BANNER);
        } catch (Exception ex) {
            Logger.debug("Banner View SDK initialize error:" + ex.toString());
        }
    }

    /**
     * The view starts GONE and stays hidden until showBanners makes it visible; the click listener
     * is set on the flipper itself, so a tap on any page reaches onClick.
     */
    public void init(Context context) {
        sdk = ADSDK.getInstance(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setOnClickListener(this);
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Both null and empty lists fall through to waiting for the broadcast instead of showing
        // an empty flipper.
        if (sdk.getState() == ADSDK.State.INITIALIZED && sdk.getBanners() != null && sdk.getBanners().size() > 0) {
            showBanners();
        } else {
            bannerReceiver = new BannerReadyReceiver();
            getContext().registerReceiver(bannerReceiver, new IntentFilter(Constants.BANNER_READY_ACTION));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (bannerReceiver != null) {
            getContext().unregisterReceiver(bannerReceiver);
            bannerReceiver = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (sdk.getBanners() != null) {
            // There is no current page until the first image load adds one, so clicks before that
            // are ignored.
            if (getCurrentView() == null) {
                return;
            }

            // The cast holds because every child is added by addBannerImage with an AdvertiseItem
            // tag; the click is reported before the action is handed to AdActionHandler.
            final AdvertiseItem item = (AdvertiseItem) getCurrentView().getTag();
            sdk.reportClick(item);
            AdActionHandler.handleClick(getContext(), item);
        }
    }

    /**
     * Wraps the image in a layout that carries the item as its tag, then appends that layout as a
     * new flipper page.
     */
    private void addBannerImage(final Drawable drawable, AdvertiseItem item) {

        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);
        linearLayout.setTag(item);

        ImageView imageView = new ImageView(getContext());
        // Set as the background, so the image is stretched to the view's bounds.
        imageView.setBackgroundDrawable(drawable);
        imageView.setLayoutParams(params);
        linearLayout.addView(imageView);

        addView(linearLayout);
    }

    private void showBanners() {
        try {
            List<AdvertiseItem> items = sdk.getBanners();
            if (items != null) {
                // Clears old pages so a rebuild, for example from a later broadcast, starts from
                // an empty flipper.
                removeAllViews();
                for (final AdvertiseItem item : items) {
                    DrawableLoader.loadDrawableAsync(getContext(), item.getImg(), new DrawableCallbacks.DrawableListener() {

                        @Override
                        public void onLoaded(Drawable drawable) {
                            addBannerImage(drawable, item);
                        }
                    });
                }
                // Visibility and flipping start before any image has loaded; pages appear as each
                // load callback adds them.
                setVisibility(View.VISIBLE);
                // The SDK interval is in seconds, and the flipper wants milliseconds: 5 becomes
                // 5000.
                setFlipInterval(sdk.getBannerInterval() * 1000);

                // Y moves from 1.0 to 0.0 of the parent's height, so the page slides up from below
                // into place over one second; only this animation has the listener, so each page
                // shown fires onAnimationEnd once.
                Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                inAnimation.setDuration(1000);
                inAnimation.setAnimationListener(this);
                setInAnimation(inAnimation);

                // Y moves from 0.0 to -1.0, so the old page slides up and off the top at the same
                // pace.
                Animation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
                outAnimation.setDuration(1000);
                setOutAnimation(outAnimation);

                startFlipping();
            }
        } catch (Exception ex) {
            // Any failure is only logged, and the view is left in whatever state it had reached.
            Logger.logException(ex);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This can fire before any page exists, so a null current view is skipped.
        if (getCurrentView() == null) {
            return;
        }
        // Reports a view for the page that has just finished sliding in.
        AdvertiseItem item = (AdvertiseItem) getCurrentView().getTag();
        sdk.reportView(item);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Rebuilds the pages on every banner-ready broadcast received while attached.
     */
    private class BannerReadyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showBanners();
        }
    }

}
