/*
 * Abstract download entry point: getInstance hands out the DownloadManager implementation, and
 * download wraps an advertised item in a DownloadRequest, then passes it to the subclass's
 * enqueue, which returns a long id.
 */
package mobi.zendanix.sdk.download;

import android.content.Context;

import mobi.zendanix.sdk.ad.object.AdvertiseItem;

public abstract class DownloadBase {

	public static DownloadBase getInstance(Context context) {
		return DownloadManager.getInstance(context);
	}

	public long download(AdvertiseItem item) {
		return enqueue(new DownloadRequest(item));
	}

	protected abstract Context getContext();

	public abstract long enqueue(DownloadRequest request);
}
