/*
 * Supplies a list of advertisement items to an Android list view, building one AdItemView per row
 * and routing every row's download button to this adapter. Each row starts an asynchronous icon
 * load into its own ImageView. A click looks up the item by the row position stored on the button,
 * reports the click to the SDK, and then hands the item to the click handler.
 */
package mobi.zendanix.sdk.ad.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.AdActionHandler;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.resource.DrawableCallbacks;
import mobi.zendanix.sdk.resource.DrawableLoader;

public class AdvertiseAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private List<AdvertiseItem> advertiseItems;

    /**
     * Both arguments are required. The list is held by reference, so later changes to it show up
     * in getCount and getView.
     */
    public AdvertiseAdapter(Context context, List<AdvertiseItem> advertiseItems) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        if (advertiseItems == null) {
            throw new IllegalArgumentException("advertiseItems can not be null");
        }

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
        // Uses the item's own id as the row id, not its position.
        return advertiseItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvertiseItem item = advertiseItems.get(position);

        // A new row view is built on every call, and convertView is not reused.
        AdItemView itemView = new AdItemView(context);

        DrawableLoader.loadDrawableAsync(context, item.getImg(), new IconLoadCallback(itemView.getIcon()));

        itemView.getTitle().setText(item.getAppName());
        itemView.getDescription().setText(item.getDescription());
        // One listener serves all rows, so the position stored on the button is how onClick finds
        // the item again.
        itemView.getDownloadButton().setIndex(position);
        itemView.getDownloadButton().setOnClickListener(this);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof DownloadButton) {
            DownloadButton downloadButton = (DownloadButton) v;

            // get throws for an index outside the list, and a null entry is skipped without
            // reporting.
            AdvertiseItem item = advertiseItems.get(downloadButton.getIndex());
            if (item != null) {
                ADSDK.getInstance(context).reportClick(item);
                AdActionHandler.handleClick(context, item);
            }
        }
    }

    /**
     * Puts the loaded drawable into the ImageView given at construction, replacing the default
     * icon.
     */
    public static class IconLoadCallback implements DrawableCallbacks.DrawableListener {
        private ImageView imageView;

        public IconLoadCallback(ImageView imageView) {
            this.imageView = imageView;
        }


        @Override
        public void onLoaded(Drawable drawable) {
            imageView.setImageDrawable(drawable);
        }
    }
}
