/*
 * Routes an ad click by URL type: 1 hands the item to the shared downloader, 2 opens its URL
 * through a view intent, and any other value is ignored.
 */
package mobi.zendanix.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.download.DownloadBase;

public class AdActionHandler {

	public static void handleClick(final Context context,
			final AdvertiseItem item) {
		if (item.getUrlType() == 1) {
			DownloadBase.getInstance(context).download(item);
		} else if (item.getUrlType() == 2) {
			Uri uri = Uri.parse(item.getUrl());
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

}
