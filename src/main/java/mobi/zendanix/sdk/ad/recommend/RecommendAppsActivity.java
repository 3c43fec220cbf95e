/*
 * Shows the recommended-app page by setting the window title and using a new AppWallView as the
 * whole content; that view loads the list and reports views itself.
 */
package mobi.zendanix.sdk.ad.recommend;

import android.app.Activity;
import android.os.Bundle;

/**
 * 推荐应用展示界面
 * 展示应用列表
 * 
 */
public class RecommendAppsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("精品推荐");
		
		AppWallView appWallView = new AppWallView(this);
		
		setContentView(appWallView);
	}

}
