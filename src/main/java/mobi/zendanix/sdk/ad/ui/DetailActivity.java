/*
 * Shows the details of one AdvertiseItem passed in the launching Intent. onCreate reports a click
 * and requests app info by package name. When the response arrives, it fills a DetailView with the
 * name, icon, version, size in MB, description, up to two screenshots and a list of related ads.
 * The install and cancel buttons are wired only when the item is present. Without an item, an
 * empty DetailView is shown and no request is sent.
 */
package mobi.zendanix.sdk.ad.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import java.text.DecimalFormat;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.object.AppInfoResponse;
import mobi.zendanix.sdk.ad.request.RequestFactory;
import mobi.zendanix.sdk.download.DownloadBase;
import mobi.zendanix.sdk.resource.DrawableCallbacks;
import mobi.zendanix.sdk.resource.DrawableLoader;
import mobi.zendanix.sdk.server.ResponseCallback;
import mobi.zendanix.sdk.server.ServerClient;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * 展示推广详细内容
 *
 */
public class DetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ADSDK sdk = ADSDK.getInstance(this);
		
		final DetailView detailView = new DetailView(this);
		Intent intent = getIntent();
		// The item must come as a Serializable extra under "item". A missing extra gives null.
		final AdvertiseItem item = (AdvertiseItem)intent.getSerializableExtra("item");
		
		if(item != null){
			// 上报一次推广点击
			sdk.reportClick(item);
			
			// 提交请求获取应用详细信息
			ServerClient.send(RequestFactory.requestAppInfo(sdk, item.getPackageName()), new ResponseCallback<AppInfoResponse>() {
				@Override
				public void onResponse(AppInfoResponse response) {
					// A response that is not OK leaves the view with its initial contents, and no
					// error is shown.
					if (!ServerResponse.isOK(response))
						return;
					
					detailView.getTitle().setText(response.getAppName());
					
					// 加载应用图标
					DrawableLoader.loadDrawableAsync(DetailActivity.this, response.getIcon(),
							new DrawableCallbacks.DrawableListener() {
								@Override
								public void onLoaded(Drawable drawable) {
									detailView.getIcon().setImageDrawable(drawable);
								}
					});
					
					detailView.getAppName().setText(response.getAppName());
					detailView.getVersion().setText("版本：" + response.getVersion());
					
					float size = response.getSize();
					
					// Converts bytes to MB in float arithmetic. For example, 1,572,864 becomes
					// 1.5, which formats as "1.50 MB".
					size = size / 1024 / 1024;
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					
					detailView.getSize().setText("大小：" + decimalFormat.format(size) + " MB");
					
					detailView.getDescription().setText(response.getDescription());
					
					//加载截图并显示
					if(!StringUtil.isEmpty(response.getPic1())){
						DrawableLoader.loadDrawableAsync(DetailActivity.this, response.getPic1(), new DrawableCallbacks.DrawableListener() {
							@Override
							public void onLoaded(Drawable drawable) {
								detailView.addImage(drawable);
							}
						});
					}
					
					if(!StringUtil.isEmpty(response.getPic2())){
						DrawableLoader.loadDrawableAsync(DetailActivity.this, response.getPic2(), new DrawableCallbacks.DrawableListener() {
							@Override
							public void onLoaded(Drawable drawable) {
								detailView.addImage(drawable);
							}
						});
					}
					
					// The related list is set only when it is non-empty, and the scroll view is
					// then moved back to the top.
					if(response.getAdvertiseItems() != null && response.getAdvertiseItems().size() > 0){
						detailView.getListView().setAdapter(new AdvertiseAdapter(DetailActivity.this, response.getAdvertiseItems()));
						detailView.getScrollView().fullScroll(View.FOCUS_UP);
					}
				}
			});
			
			// 下载
			detailView.getInstallButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download uses the item from the Intent, not data from the fetched
					// response.
					DownloadBase.getInstance(DetailActivity.this).download(item);
				}
			});
			
			// 取消
			detailView.getCancelButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// The request above is only sent here. The response callback fills this view later, after
		// it is already on screen.
		setContentView(detailView);
	}

}
