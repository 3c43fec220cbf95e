/*
 * Builds, in code, a translucent full-screen layer with a 320dp square centered in it. Inside the
 * square, an image view fills the space, and a 26dp close button sits in the top-right corner on
 * an overlay. Both children are exposed through getters so the activity can set the image and
 * attach click handlers. The close button starts invisible.
 */
package mobi.zendanix.sdk.ad.coverscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.zendanix.sdk.util.DisplayUtil;

public class CoverScreenLayout extends RelativeLayout {

    private ImageView imageView;
    private CloseButton closeButton;

    public CoverScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CoverScreenLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {

        setBackgroundColor(0xcc000000);

        // Because the backdrop is clickable, taps outside the square are consumed here and trigger
        // nothing.
        setClickable(true);

        FrameLayout viewContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams viewContainerParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 320f),
                DisplayUtil.dpToPx(context, 320f));
        viewContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewContainer.setLayoutParams(viewContainerParams);
        addView(viewContainer);

        imageView = new ImageView(context);
        LayoutParams adImageParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(adImageParam);
        viewContainer.addView(imageView);

        // The FrameLayout stacks its children in the order they are added, so this full-size
        // overlay is drawn above the image. It lets the close button be placed with RelativeLayout
        // rules.
        RelativeLayout buttonLayout = new RelativeLayout(context);
        buttonLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewContainer.addView(buttonLayout);

        closeButton = new CloseButton(context);
        closeButton.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(context, 26f),
                DisplayUtil.dpToPx(context, 26f));
        // These margins pull the button 8dp down and 25dp in from the square's top-right corner.
        closeButtonParams.topMargin = DisplayUtil.dpToPx(context, 8f);
        closeButtonParams.rightMargin = DisplayUtil.dpToPx(context, 25f);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeButtonParams);
        buttonLayout.addView(closeButton);

    }

    public ImageView getImageView() {
        return imageView;
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }

}
