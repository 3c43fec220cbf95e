/*
 * Builds a full-screen ad detail page entirely in code. A vertical scroll area holds a title bar,
 * an icon with name, version and size, a description, a horizontal screenshot strip, a header
 * image and a recommendation list, and it sits above a fixed bottom bar with install and cancel
 * buttons. Every constructor runs init once to create all children. Callers then fill them in
 * through the getters, such as text, listeners and the list adapter, and add screenshots through
 * addImage. Children are positioned by RelativeLayout rules that point at the small fixed ids
 * below.
 */
package mobi.zendanix.sdk.ad.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DisplayUtil;

/**
 *详细广告信息展示
 *
 */
public class DetailView extends RelativeLayout {
	/**
	 * These ids exist only so RelativeLayout rules (BELOW, ABOVE, RIGHT_OF) can refer to siblings.
	 * The values mean nothing in themselves, but siblings that anchor to each other must not share
	 * one.
	 */
	private final static int ICON_ID = 3;
	private final static int TITLE_VIEW_ID = 1;
	private final static int BRIEF_ID = 2;

	private final static int TEXT_LAYOUT_ID = 4;
	private final static int LINE_ID = 6;
	private final static int DESC_TITLE_ID = 7;
	private final static int DESC_ID = 8;
	private final static int IMAGE_LIST_ID = 9;

	private final static int MID_TITLE_ID = 16;
	private final static int LIST_ID = 17;
	private final static int SCROLL_ID = 18;

	private final static int BUTTON_VIEW_ID = 19;
	private final static int INSTALL_BUTTON_ID = 20;
	private final static int CANCEL_BUTTON_ID = 21;

	/**
	 * All of these are assigned in init, so they are non-null once any constructor returns. The
	 * getters and addImage reuse these same instances.
	 */
	private ImageView icon;
	private ScrollView scrollView;
	private TextView titleText;
	private TextView appName;
	private TextView version;
	private TextView size;
	private TextView description;
	private LinearLayout imageContainer;
	private Button installButton;
	private Button cancelButton;
	private ListView listView;

	public DetailView(Context context) {
		super(context);
		init(context);
	}

	public DetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Builds the whole view tree; the rule anchors link the parts, so changing one id or rule can
	 * move several views.
	 */
	protected void init(Context context) {
		// Opaque light gray in ARGB form; the alpha byte 0xff makes it fully opaque.
		setBackgroundColor(0xffe1e1e1);

		// Base spacing unit, 10dp converted to pixels (20px at density 2.0); margins below use it
		// once, doubled or tripled.
		int padding = DisplayUtil.dpToPx(context, 10);

		// 按钮界面布局
		RelativeLayout buttonView = new RelativeLayout(context);
		buttonView.setId(BUTTON_VIEW_ID);
		LayoutParams buttonViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 60));
		// The bar is pinned to the bottom with a fixed 60dp height; the scroll area is laid out
		// above it.
		buttonViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonView.setLayoutParams(buttonViewParams);
		// The alpha byte 0xb3 (179 of 255) gives a semi-transparent black bar.
		buttonView.setBackgroundColor(0xb3000000);
		addView(buttonView);

		// 安装按钮
		installButton = new Button(context);
		installButton.setId(INSTALL_BUTTON_ID);
		LayoutParams installButtonLayout = new LayoutParams(
				DisplayUtil.dpToPx(context, 120),
				DisplayUtil.dpToPx(context, 40));

		// The right margin is doubled, so the install button sits 20dp from the right edge,
		// mirroring the cancel button's doubled left margin.
		installButtonLayout.setMargins(padding, padding, padding * 2, padding);
		// Parent-alignment rules treat any non-zero second argument as true, so BUTTON_VIEW_ID
		// here only switches the rule on; it does not name an anchor.
		installButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, BUTTON_VIEW_ID);
		installButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		// The button art comes by file name from ResourceLoader rather than from Android
		// resources.
		installButton.setBackgroundDrawable(ResourceLoader
				.decodeDrawable("install2.png"));
		installButton.setText("安装");
		installButton.setLayoutParams(installButtonLayout);
		buttonView.addView(installButton);

		// 取消按钮
		cancelButton = new Button(context);
		cancelButton.setId(CANCEL_BUTTON_ID);
		LayoutParams cancelButtonLayout = new LayoutParams(
				DisplayUtil.dpToPx(context, 120),
				DisplayUtil.dpToPx(context, 40));
		cancelButtonLayout.setMargins(padding * 2, padding, padding, padding);
		cancelButtonLayout
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT, BUTTON_VIEW_ID);
		cancelButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelButton
				.setBackgroundDrawable(ResourceLoader.decodeDrawable("cancel.png"));
		cancelButton.setText("取消");
		cancelButton.setLayoutParams(cancelButtonLayout);
		buttonView.addView(cancelButton);

		// 文字滚动界面
		scrollView = new ScrollView(context);
		scrollView.setId(SCROLL_ID);
		LayoutParams scrollViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// ABOVE the button bar stops the scroll area at the bar's top edge, so the last content is
		// not hidden behind the bar.
		scrollViewParams.addRule(RelativeLayout.ABOVE, BUTTON_VIEW_ID);
		scrollView.setLayoutParams(scrollViewParams);
		addView(scrollView);
		
		//滚动界面的内容
		RelativeLayout scrollContentView = new RelativeLayout(context);
		LayoutParams scrollContentViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		scrollContentView.setLayoutParams(scrollContentViewParams);
		scrollView.addView(scrollContentView);

		// 标题栏界面布局
		RelativeLayout titleView = new RelativeLayout(context);
		// The title bar has no position rule, so it sits at the top of the content; the other
		// content blocks chain downward from it.
		titleView.setId(TITLE_VIEW_ID);
		titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(context, 40)));
		titleView.setBackgroundDrawable(ResourceLoader
				.decodeDrawable("title_bg.png"));
		titleView.setGravity(Gravity.CENTER);
		scrollContentView.addView(titleView);

		// 标题
		titleText = new TextView(context);
		LayoutParams titleTextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setLayoutParams(titleTextParams);
		titleView.addView(titleText);

		// 中间布局
		RelativeLayout briefView = new RelativeLayout(context);
		briefView.setId(BRIEF_ID);
		LayoutParams briefViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Chain order in the content: title, brief block, line, description title, description,
		// image strip, header image, list. Each one is BELOW the previous id.
		briefViewParams.addRule(RelativeLayout.BELOW, TITLE_VIEW_ID);
		briefView.setLayoutParams(briefViewParams);
		scrollContentView.addView(briefView);

		// 图标
		icon = new ImageView(context);
		icon.setId(ICON_ID);
		LayoutParams iconParams = new LayoutParams(
				DisplayUtil.dpToPx(context, 64),
				DisplayUtil.dpToPx(context, 64));
		iconParams.setMargins(padding, padding, padding, padding);

		// Same as above: the non-zero argument turns on left alignment inside briefView.
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, BRIEF_ID);
		icon.setLayoutParams(iconParams);
		briefView.addView(icon);

		// 介绍
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setId(TEXT_LAYOUT_ID);
		LayoutParams textLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.setMargins(padding, padding, padding, padding);
		// RIGHT_OF the icon with MATCH_PARENT width, so the text column takes whatever width
		// remains after the 64dp icon and its margins.
		textLayoutParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setLayoutParams(textLayoutParams);
		briefView.addView(textLayout);

		// 应用名称
		appName = new TextView(context);
		appName.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		appName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		appName.setTypeface(appName.getTypeface(), Typeface.BOLD);
		appName.setTextColor(0xff000000);
		textLayout.addView(appName);

		// 版本
		version = new TextView(context);
		version.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		version.setTextColor(0xff000000);
		// Version and size are held to one line and ellipsized at the end, so a long string cannot
		// grow the brief block's height.
		version.setEllipsize(TextUtils.TruncateAt.END);
		version.setMaxLines(1);
		version.setSingleLine(true);
		textLayout.addView(version);

		// 大小
		size = new TextView(context);
		// Unlike version, size is only as wide as its text.
		size.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		size.setTextColor(0xff000000);
		size.setEllipsize(TextUtils.TruncateAt.END);
		size.setMaxLines(1);
		size.setSingleLine(true);
		textLayout.addView(size);

		// 横线
		View line = new View(context);
		line.setId(LINE_ID);
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(context, 1));
		lineParams.setMargins(padding, padding, padding, padding);
		// A 1dp divider under the brief block, with margins on all sides.
		lineParams.addRule(RelativeLayout.BELOW, BRIEF_ID);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(0xffc9c9c9);
		scrollContentView.addView(line);

		// 应用介绍标题
		TextView descTitle = new TextView(context);
		descTitle.setId(DESC_TITLE_ID);
		LayoutParams descTitleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descTitleParams.addRule(RelativeLayout.BELOW, LINE_ID);
		descTitleParams.setMargins(padding, 0, 0, padding);
		descTitle.setLayoutParams(descTitleParams);
		descTitle.setText("应用介绍");
		descTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		descTitle.setTypeface(descTitle.getTypeface(), Typeface.BOLD);
		descTitle.setTextColor(0xff000000);
		scrollContentView.addView(descTitle);

		// 应用介绍内容
		description = new TextView(context);
		description.setId(DESC_ID);
		LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		descParams.addRule(RelativeLayout.BELOW, DESC_TITLE_ID);
		descParams.setMargins(padding, 0, padding, padding);
		description.setLayoutParams(descParams);
		description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		description.setTextColor(0xff888888);
		scrollContentView.addView(description);

		// 图片列表
		HorizontalScrollView imageListView = new HorizontalScrollView(context);
		imageListView.setId(IMAGE_LIST_ID);
		LayoutParams imageListViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 300));
		imageListViewParams.addRule(RelativeLayout.BELOW, DESC_ID);
		imageListViewParams.setMargins(padding, 0, padding, padding);
		imageListView.setLayoutParams(imageListViewParams);
		scrollContentView.addView(imageListView);

		imageContainer = new LinearLayout(context);
		imageContainer.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row become wider than the screen, which is what makes the
		// HorizontalScrollView scroll.
		imageContainer.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		imageListView.addView(imageContainer);
		
		//开始推荐应用部分
		ImageView midTitle = new AspectImageView(context);
		midTitle.setId(MID_TITLE_ID);
		LayoutParams midTitleParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		midTitleParam.addRule(RelativeLayout.BELOW, IMAGE_LIST_ID);
		midTitle.setLayoutParams(midTitleParam);
		
		//加载成bitmap
		midTitle.setImageBitmap(ResourceLoader.decodeBitmap("mid_title.png"));
		scrollContentView.addView(midTitle);
		
		//推荐列表
		listView = new ListView(context);
		listView.setId(LIST_ID);
		listView.setFocusable(false);
		// The list gets a fixed 300dp height inside the vertical scroll. Rows beyond that height
		// scroll inside the list itself.
		LayoutParams listViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dpToPx(context, 300));
		listViewParams.addRule(RelativeLayout.BELOW, MID_TITLE_ID);
		// The triple bottom margin (30dp) leaves a gap between the list and the end of the scroll
		// content.
		listViewParams.setMargins(padding, 0, padding, padding * 3);
		listView.setLayoutParams(listViewParams);
		scrollContentView.addView(listView);
	}

	/**
	 * The getters return the live child views built in init, so callers change text, images and
	 * listeners on them directly.
	 */
	public TextView getTitle() {
		return this.titleText;
	}

	public TextView getAppName() {
		return this.appName;
	}

	public ImageView getIcon() {
		return this.icon;
	}

	public TextView getVersion() {
		return this.version;
	}

	public TextView getSize() {
		return this.size;
	}

	public TextView getDescription() {
		return this.description;
	}

	public Button getInstallButton() {
		return this.installButton;
	}

	public Button getCancelButton() {
		return this.cancelButton;
	}

	/**
	 * Appends one screenshot to the end of the horizontal strip; each call adds another view and
	 * nothing is ever removed. A null drawable is ignored.
	 */
	public void addImage(Drawable drawable) {
		if (drawable == null) {
			return;
		}

		Context context = getContext();

		int height = DisplayUtil.dpToPx(context, 300);
		// The width follows a fixed 222:395 ratio to the height. At density 2.0 the height is
		// 600px, and 600*222/395 gives 337px after integer division.
		int width = height * 222 / 395;

		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				width, height);

		// Only the second and later images get a 10dp left gap, so the first one lines up with the
		// strip's start.
		if (imageContainer.getChildCount() > 0) {
			imageParams.setMargins(DisplayUtil.dpToPx(context, 10), 0, 0, 0);
		}

		image.setLayoutParams(imageParams);
		image.setImageDrawable(drawable);
		// The max width and height are set to the same box as the layout params.
		image.setAdjustViewBounds(true);
		image.setMaxWidth(width);
		image.setMaxHeight(height);

		imageContainer.addView(image);
	}


	/**
	 * The recommendation list is returned so the caller can attach an adapter and item listeners.
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * The outer vertical scroll view is exposed so a caller can control the scroll position.
	 */
	public ScrollView getScrollView() {
		return this.scrollView;
	}
}
