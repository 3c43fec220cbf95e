/*
 * Immutable notice about one download, carrying its id, its stage (start, downloading, complete or
 * error) and a progress value, and passed to DownloadListener.onEvent.
 */
package mobi.zendanix.sdk.download;

public class DownloadEvent {
	public enum Status {
		START, DOWNLOADING, COMPLETE, ERROR
	}

	private int id;
	private Status status;
	// 百分比
	private int progress;

	public DownloadEvent(int id, Status status, int progress) {
		this.id = id;
		this.status = status;
		this.progress = progress;
	}

	public int getId() {
		return id;
	}

	public Status getStatus() {
		return status;
	}

	public int getProgress() {
		return progress;
	}
}
