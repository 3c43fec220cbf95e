/*
 * Builds the full-screen recommended-app page in code. A 40dp title bar with centered title text
 * sits at the top, and below it a padded content area with its own background holds a ListView.
 * init reads the app wall list from the ADSDK singleton, binds it to an AppListAdapter and reports
 * one view per item. If the SDK returns no list, the ListView gets no adapter and nothing is
 * reported.
 */
package mobi.zendanix.sdk.ad.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DisplayUtil;

/**
 * 推荐应用展示页
 * 
 * 展示应用列表
 *
 */
public class AppWallView extends RelativeLayout{
	/**
	 * The IDs let the content area be placed BELOW the title bar.
	 */
	private final static int TITLE_BAR_ID = 1;
	private final static int CONTENT_ID = 2;

	public AppWallView(Context context) {
		super(context);
		init(context);
	}
	
	public AppWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AppWallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		ADSDK adSDK = ADSDK.getInstance(context);
		
		// 设置大小
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		// 整体的背景
		setBackgroundDrawable(ResourceLoader.decodeDrawable("zendanix_tuijian_bg.png"));

		// 标题栏
		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setId(TITLE_BAR_ID);
		titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(context, 40)));
		titleBar.setBackgroundDrawable(ResourceLoader.decodeDrawable(
				"zendanix_tuijian_title_bg.png"));
		addView(titleBar);

		// 标题文字
		TextView title = new TextView(context);
		title.setText("推荐应用");

		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleParams);

		title.setGravity(Gravity.CENTER);
		// The explicit SP unit makes the title follow the user's font-size setting.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		title.setTextColor(0xffccffff);
		titleBar.addView(title);

		// 10dp in pixels, used as the content margin on all sides. The list gets half of it (5dp)
		// on its top and right.
		int padding = DisplayUtil.dpToPx(context, 10);
		
		// 内容
		RelativeLayout content = new RelativeLayout(context);
		content.setId(CONTENT_ID);	
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);		
		contentParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
		contentParams.setMargins(padding, padding, padding, padding);
		content.setLayoutParams(contentParams);
		content.setBackgroundDrawable(ResourceLoader.decodeDrawable(
				"zendanix_tuijian_yijian2.png"));
		addView(content);
		
		// 应用列表
		ListView listView = new ListView(context);
		LayoutParams listViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listViewParams.setMargins(0, padding / 2, padding / 2, 0);
		listView.setLayoutParams(listViewParams);
		
		// Views are reported once, while this page is built, for every item in the list. They are
		// not reported as rows scroll into sight, so items below the fold are counted too.
		if(adSDK.getAppWall() != null){
			listView.setAdapter(new AppListAdapter(context, adSDK.getAppWall()));
		
			for(AdvertiseItem item : adSDK.getAppWall()){
				// 上报一条推广记录被显示
				adSDK.reportView(item);
			}
		}
		
		content.addView(listView);
	}
}
