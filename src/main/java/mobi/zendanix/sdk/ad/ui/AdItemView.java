/*
 * Builds, in code, one advertisement row: a 56dp icon at the left, a fixed-size download button at
 * the right, and between them a nested layout with a title above a gray description. Each
 * constructor calls init once to create and attach these children, and callers fill them through
 * the four getters.
 */
package mobi.zendanix.sdk.ad.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DisplayUtil;

public class AdItemView extends RelativeLayout {
    private ImageView icon;
    private TextView title;
    private TextView description;
    private DownloadButton downloadButton;

    /**
     * These ids are used only by the RelativeLayout rules below. They must stay distinct within
     * this layout so that RIGHT_OF, LEFT_OF and BELOW resolve to the intended sibling.
     */
    private static final int ICON_ID = 1;
    private static final int TITLE_ID = 2;
    private static final int DESCRIPTION_ID = 3;
    private static final int DOWNLOAD_ID = 4;
    private static final int CONTAINER_ID = 5;

    /**
     * Loaded once when the class is initialized and shared by every row as the placeholder icon
     * until a real image is set.
     */
    private static final Drawable DEFAULT_ICON = ResourceLoader.decodeDrawable("default_icon.png");

    public AdItemView(Context context) {
        super(context);

        init(context);
    }

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AdItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Each call adds a fresh set of child views to this layout, so calling it again after
     * construction would add a second set.
     */
    public void init(Context context) {
        int DP_5 = DisplayUtil.dpToPx(context, 5.0F);

        icon = new ImageView(context);
        icon.setId(ICON_ID);
        LayoutParams iconLayoutParams = new LayoutParams(DisplayUtil.dpToPx(context, 56.0F),
                DisplayUtil.dpToPx(context, 56.0F));
        iconLayoutParams.setMargins(DP_5, DP_5, DP_5, DP_5);
        iconLayoutParams.addRule(ALIGN_PARENT_LEFT);
        iconLayoutParams.addRule(CENTER_VERTICAL);
        icon.setLayoutParams(iconLayoutParams);
        icon.setImageDrawable(DEFAULT_ICON);

        addView(icon);

        downloadButton = new DownloadButton(context);
        downloadButton.setId(DOWNLOAD_ID);
        LayoutParams downButtonParams = new LayoutParams(DisplayUtil.dpToPx(context, 41.0F),
                DisplayUtil.dpToPx(context, 30.0F));
        // Only a right margin is set, twice DP_5 (10dp), which keeps the button off the row's
        // right edge.
        downButtonParams.setMargins(0, 0, DP_5 * 2, 0);
        downButtonParams.addRule(ALIGN_PARENT_RIGHT);
        downButtonParams.addRule(CENTER_VERTICAL);
        downloadButton.setLayoutParams(downButtonParams);

        addView(downloadButton);

        RelativeLayout wrapperLayout = new RelativeLayout(context);
        wrapperLayout.setId(CONTAINER_ID);
        LayoutParams wrapperLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        wrapperLayoutParams.setMargins(DP_5, DP_5, DP_5, DP_5);
        // The wrapper stretches across the horizontal gap between the icon and the button. These
        // rules refer to siblings by id, so the icon and the button must carry ICON_ID and
        // DOWNLOAD_ID inside this same parent.
        wrapperLayoutParams.addRule(RIGHT_OF, ICON_ID);
        wrapperLayoutParams.addRule(LEFT_OF, DOWNLOAD_ID);

        wrapperLayout.setLayoutParams(wrapperLayoutParams);

        addView(wrapperLayout);

        title = new TextView(context);
        title.setId(TITLE_ID);

        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // With no position rule, the title sits at the top of the wrapper.
        title.setLayoutParams(titleLayoutParams);
        title.setBackgroundColor(Color.TRANSPARENT);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);

        wrapperLayout.addView(title);

        description = new TextView(context);
        description.setId(DESCRIPTION_ID);
        LayoutParams contentViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // TITLE_ID is resolved among the wrapper's children, where the title lives, so the
        // description lands directly under it.
        contentViewParams.addRule(RelativeLayout.BELOW, TITLE_ID);

        description.setLayoutParams(contentViewParams);
        description.setBackgroundColor(Color.TRANSPARENT);
        description.setTextColor(Color.GRAY);
        description.setTextSize(14);
        description.setEllipsize(TextUtils.TruncateAt.END);

        wrapperLayout.addView(description);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getDescription() {
        return description;
    }

    public DownloadButton getDownloadButton() {
        return downloadButton;
    }


}
