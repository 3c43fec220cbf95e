/*
 * Callback that receives a DownloadEvent about a download.
 */
package mobi.zendanix.sdk.download;

public interface DownloadListener {
	public void onEvent(DownloadEvent event);
}
