/*
 * Shows one ad in a full-screen translucent dialog with a left and a right button. The constructor
 * builds an ExitAdLayout and wires each button to dismiss the dialog first, then forward the click
 * to the caller's positive (left) or negative (right) listener. bindAd reports a view at once and
 * loads the ad image asynchronously. Only once the image has loaded does it become clickable; a
 * click reports the click and hands the item to AdActionHandler.
 */
package mobi.zendanix.sdk.ad.exitad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.AdActionHandler;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.resource.DrawableCallbacks;
import mobi.zendanix.sdk.resource.DrawableLoader;

public class ExitAdDialog extends Dialog {

    protected ADSDK sdk;
    protected View.OnClickListener positiveListener;
    protected View.OnClickListener negativeListener;

    private ExitAdLayout contentLayout;

    public ExitAdDialog(Context context) {
        // A translucent theme without a title bar; the layout fills the window through the
        // MATCH_PARENT params set below.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        sdk = ADSDK.getInstance(context);

        contentLayout = new ExitAdLayout(context);
        contentLayout.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the caller's listener runs, and that listener
                // receives the button itself.
                dismiss();
                // The null check makes the listener optional; without one, the click only closes
                // the dialog.
                if (positiveListener != null)
                    positiveListener.onClick(contentLayout.getLeftButton());
            }
        });

        contentLayout.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (negativeListener != null)
                    negativeListener.onClick(contentLayout.getRightButton());
            }
        });

        setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void bindAd(final AdvertiseItem item) {
        // A null item leaves the image empty and unclickable, and nothing is reported.
        if (item != null) {
            // The view is reported before the image load starts, so it is counted whatever the
            // load's outcome.
            sdk.reportView(item);

            DrawableLoader.loadDrawableAsync(getContext(),
                    item.getImg(),
                    new DrawableCallbacks.DrawableListener() {
                        @Override
                        public void onLoaded(Drawable drawable) {
                            contentLayout
                                    .getAdImage()
                                    .setBackgroundDrawable(drawable);
                            // The click handler is attached only inside onLoaded, so the image
                            // ignores taps until its drawable has arrived.
                            contentLayout.getAdImage().setOnClickListener(new View
                                    .OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sdk.reportClick(item);
                                    AdActionHandler.handleClick(getContext(), item);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * The listener fields are read at click time, so these setters work at any point before a
     * button is pressed.
     */
    public void setPositiveListener(View.OnClickListener positiveButtonListener) {
        this.positiveListener = positiveButtonListener;
    }

    public void setNegativeListener(View.OnClickListener negativeButtonListener) {
        this.negativeListener = negativeButtonListener;
    }
}
