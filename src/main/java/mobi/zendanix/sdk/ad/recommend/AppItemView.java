/*
 * Builds one row of the recommended-app list entirely in code: a 56dp icon pinned left, a download
 * button pinned right, and a wrapper layout between them holding a black title above a smaller
 * grey description. Both constructors run init, which creates and attaches every child view.
 * Callers such as the list adapter then fill the children through the getters. The icon shows a
 * shared default drawable until a real one is set.
 */
package mobi.zendanix.sdk.ad.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.ad.ui.DownloadButton;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DisplayUtil;

/**
 * 推荐应用展示列表单项 
 * 
 *
 */
public class AppItemView extends RelativeLayout {

	/**
	 * These IDs only let RelativeLayout rules refer to sibling views. TITLE_ID is used inside the
	 * wrapper, and the icon and button IDs are used at the top level.
	 */
	private final static int ICON_ID = 1;
	private final static int TITLE_ID = 2;
	private final static int DESCRIPTION_ID = 3;
	private final static int BUTTON_ID = 4;
	private final static int WRAPPER_ID = 5;
	
	/**
	 * Decoded once when the class loads and shared by the icon of every row.
	 */
	private final static Drawable DEFAULT_ICON = ResourceLoader.decodeDrawable(
			"default_icon.png");
	
	private ImageView icon;
	private TextView appName;
	private DownloadButton downloadButton;
	private TextView description;

	public AppItemView(Context context) {
		super(context);

		init(context);
	}

	public AppItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		// 5dp converted to pixels for the device density. It is reused for the icon and wrapper
		// margins, and the button gets twice this on its right side.
		int padding = DisplayUtil.dpToPx(context, 5);

		// 应用图标
		icon = new ImageView(context);
		icon.setId(ICON_ID);
		LayoutParams iconLp = new LayoutParams(DisplayUtil.dpToPx(context, 56),
				DisplayUtil.dpToPx(context, 56));
		iconLp.setMargins(padding, padding, padding, padding);
		iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(iconLp);
		icon.setImageDrawable(DEFAULT_ICON);
		addView(icon);
		
		downloadButton = new DownloadButton(context);
		downloadButton.setId(BUTTON_ID);
		LayoutParams downButtonParams = new LayoutParams(
				DisplayUtil.dpToPx(context, 41),
				DisplayUtil.dpToPx(context, 30));
		downButtonParams.setMargins(0, 0, padding * 2, 0);
		downButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		downloadButton.setLayoutParams(downButtonParams);
		addView(downloadButton);
		
		// The wrapper's width comes from the RIGHT_OF icon and LEFT_OF button rules rather than
		// from MATCH_PARENT, so the text fills only the gap between icon and button.
		RelativeLayout wrapper = new RelativeLayout(context);
		wrapper.setId(WRAPPER_ID);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.setMargins(padding, padding, padding, padding);
		p.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		p.addRule(RelativeLayout.LEFT_OF, BUTTON_ID);
		wrapper.setLayoutParams(p);
		addView(wrapper);
		
		// 应用名称
		appName = new TextView(context);
		appName.setId(TITLE_ID);
		LayoutParams appNameLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		appName.setLayoutParams(appNameLp);
		// A transparent background lets the row background show behind the text.
		appName.setBackgroundColor(0x00000000);
		appName.setTextColor(0xff000000);
		appName.setTextSize(18);
		wrapper.addView(appName);
		
		//描述
		description = new TextView(context);
		description.setId(DESCRIPTION_ID);
		LayoutParams descriptionLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// BELOW TITLE_ID resolves because the title and description are both children of the
		// wrapper.
		descriptionLp.addRule(RelativeLayout.BELOW, TITLE_ID);
		description.setLayoutParams(descriptionLp);
		description.setBackgroundColor(0x00000000);
		description.setTextColor(0xff888888);
		description.setTextSize(14);
		description.setEllipsize(TextUtils.TruncateAt.END);
		wrapper.addView(description);
	}

	/**
	 * The getters return the same child instances created in init, so text or images set through
	 * them show directly in this row.
	 */
	public ImageView getIcon() {
		return this.icon;
	}

	public TextView getAppName() {
		return this.appName;
	}

	public TextView getDescription() {
		return this.description;
	}

	public DownloadButton getDownloadButton() {
		return this.downloadButton;
	}
}
