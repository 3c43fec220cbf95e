/*
 * Builds the full-window exit-ad overlay in code: a dimmed, touch-absorbing backdrop with a
 * fixed-size card centred in it. The card stacks the ad image underneath a layer that holds two
 * invisible buttons near its bottom corners. Callers get the image and the two buttons through the
 * getters, then load the picture and attach click handlers themselves.
 */
package mobi.zendanix.sdk.ad.exitad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.zendanix.sdk.util.DisplayUtil;

public class ExitAdLayout extends RelativeLayout {

    private static final int LEFT_BUTTON_ID  = 1;
    private static final int RIGHT_BUTTON_ID = 2;

    private ImageView adImage;

    private Button leftButton;
    private Button rightButton;

    public ExitAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ExitAdLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // Semi-transparent black (alpha 0xcc out of 0xff). Being clickable makes the backdrop
        // consume taps, so they do not reach views under the overlay.
        setBackgroundColor(0xcc000000);
        setClickable(true);

        // The card is 266 by 363 dp. Both the image and the button layer fill it, so the button
        // margins below are measured against these card edges.
        FrameLayout viewContainer = new FrameLayout(context);
        LayoutParams viewContainerParams = new LayoutParams(DisplayUtil
                .dpToPx(context, 266.0F), DisplayUtil.dpToPx(context, 363.0F));
        viewContainerParams.addRule(CENTER_IN_PARENT);
        viewContainer.setLayoutParams(viewContainerParams);
        addView(viewContainer);

        adImage = new ImageView(context);
        LayoutParams adImageParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        adImage.setLayoutParams(adImageParam);
        viewContainer.addView(adImage);

        RelativeLayout buttonLayout = new RelativeLayout(context);
        buttonLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewContainer.addView(buttonLayout);

        leftButton = new Button(context);
        leftButton.setId(LEFT_BUTTON_ID);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        // The left hit area is 103 by 28 dp, 37 dp in from the left and 9 dp up from the bottom.
        // It spans dp 37 to 140 horizontally and dp 9 to 37 from the bottom.
        LayoutParams leftButtonParams = new LayoutParams(DisplayUtil.dpToPx(context, 103.0F),
                DisplayUtil.dpToPx(context, 28.0F));
        leftButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        leftButtonParams.addRule(ALIGN_PARENT_LEFT);
        leftButtonParams.leftMargin = DisplayUtil.dpToPx(context, 37.0F);
        leftButtonParams.bottomMargin = DisplayUtil.dpToPx(context, 9.0F);
        leftButton.setLayoutParams(leftButtonParams);
        buttonLayout.addView(leftButton);

        rightButton = new Button(context);
        rightButton.setId(RIGHT_BUTTON_ID);
        // Both buttons have a transparent background, so the ad image stays visible beneath them
        // and they act as invisible tap regions over it.
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        // The right hit area is 110 by 30 dp, ending 37 dp from the right edge. On the 266 dp card
        // it runs from dp 119 to 229, measured from the left.
        LayoutParams rightButtonParams = new LayoutParams(DisplayUtil.dpToPx(context, 110.0F),
                DisplayUtil.dpToPx(context, 30.0F));
        rightButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        rightButtonParams.addRule(ALIGN_PARENT_RIGHT);
        rightButtonParams.rightMargin = DisplayUtil.dpToPx(context, 37.0F);
        rightButtonParams.bottomMargin = DisplayUtil.dpToPx(context, 9.0F);
        rightButton.setLayoutParams(rightButtonParams);
        buttonLayout.addView(rightButton);
    }

    public ImageView getAdImage() {
        return adImage;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }
}
