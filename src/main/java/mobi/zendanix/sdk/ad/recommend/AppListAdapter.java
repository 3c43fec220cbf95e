/*
 * Feeds a list of AdvertiseItem into a ListView by building a new AppItemView for each row. Each
 * row starts an asynchronous icon load and tags its download button with the row position. The
 * adapter itself is the click listener of every button: a click maps the stored position back to
 * the item, reports the click to ADSDK and passes the item to AdActionHandler. The list is kept by
 * reference as passed to the constructor.
 */
package mobi.zendanix.sdk.ad.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.sdk.ad.AdActionHandler;
import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.ui.DownloadButton;
import mobi.zendanix.sdk.resource.DrawableCallbacks;
import mobi.zendanix.sdk.resource.DrawableLoader;

/**
 * 推荐应用列表展示
 * 
 */
public class AppListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<AdvertiseItem> advertiseItems;

	/**
	 * @param context 当前的上下文
	 * @param advertiseItems 推荐应用列表
	 */
	public AppListAdapter(Context context, List<AdvertiseItem> advertiseItems) {
		// Both arguments are required. A null argument throws IllegalArgumentException at
		// construction instead of failing later in getCount or getView.
		if (context == null)
			throw new IllegalArgumentException("context can not be null");

		if (advertiseItems == null)
			throw new IllegalArgumentException("advertiseItems can not be null");

		this.context = context;
		this.advertiseItems = advertiseItems;
	}

	@Override
	public int getCount() {
		return advertiseItems.size();
	}

	@Override
	public Object getItem(int position) {
		return advertiseItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row ID is the advertise item's own ID, not its position.
		return advertiseItems.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdvertiseItem advertiseItem = advertiseItems.get(position);
		// convertView is ignored, so each call builds a new row view along with a new icon load.
		AppItemView itemView = new AppItemView(context);
		
		// 异步加载图片
		DrawableLoader.loadDrawableAsync(context, advertiseItem.getImg(),
				new ImageViewCallback(itemView.getIcon()));

		// 设置名称
		itemView.getAppName().setText(advertiseItem.getAppName());
		
		itemView.getDescription().setText(advertiseItem.getDescription());
		
		// The position stored on the button is the only way onClick finds the item, since one
		// listener serves every row.
		itemView.getDownloadButton().setIndex(position);
		itemView.getDownloadButton().setOnClickListener(this); 
				
		return itemView;
	}
	
	@Override
	public void onClick(View v) {
		if (v instanceof DownloadButton) {
			DownloadButton downloadButton = (DownloadButton) v;
			
			// get throws for an index outside the list. A null entry is skipped without reporting
			// or acting.
			AdvertiseItem advertiseItem = advertiseItems.get(downloadButton.getIndex());
			
			if(advertiseItem != null){
				// The click is reported before AdActionHandler handles it.
				ADSDK.getInstance(context).reportClick(advertiseItem);
				AdActionHandler.handleClick(context, advertiseItem);
			}
		}
	}

	public static class ItemViews {
		public ImageView icon = null;
		public TextView appName = null;
		public TextView description = null;
		public DownloadButton downloadButton = null;
	}

	/**
	 * Holds the target ImageView and sets whatever drawable the loader delivers on it.
	 */
	public static class ImageViewCallback implements DrawableCallbacks.DrawableListener {
		private ImageView imageView;

		public ImageViewCallback(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onLoaded(Drawable drawable) {
			imageView.setImageDrawable(drawable);
		}
	}
}
