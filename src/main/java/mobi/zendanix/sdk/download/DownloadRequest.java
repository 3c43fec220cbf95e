/*
 * Describes one download built from an advertised item. The url and name are copied from the item
 * at construction. The id and save path start unset (0 and null) and are filled in later through
 * their setters.
 */
package mobi.zendanix.sdk.download;

import mobi.zendanix.sdk.ad.object.AdvertiseItem;

public class DownloadRequest {
	private AdvertiseItem advertiseItem;
	private String url;
	private String name;
	private int id;
	private String savePath;

	public DownloadRequest(AdvertiseItem advertiseItem) {
		this.advertiseItem = advertiseItem;
		this.url = advertiseItem.getUrl();
		this.name = advertiseItem.getAppName();
	}

	public AdvertiseItem getAdvertiseItem() {
		return advertiseItem;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
