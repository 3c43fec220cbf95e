/*
 * Copies each request's URL to its save path on one background thread, handling the requests in
 * order. It reports START, DOWNLOADING percentages, then COMPLETE or ERROR, and onProgressUpdate
 * passes each event to the listener. pause, resume and stop only flip volatile flags, which the
 * copy loop checks after each read, so they take effect at the next chunk of up to 8192 bytes. A
 * failure in one request is logged and reported as ERROR, and the loop then moves on to the next
 * request.
 */
package mobi.zendanix.sdk.download;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import mobi.zendanix.sdk.server.ServerClient;
import mobi.zendanix.sdk.util.BackgroundTask;
import mobi.zendanix.sdk.util.Logger;

/**
 * 后台下载，事件在主线程通知监听者
 */
public class DownloadTask extends
		BackgroundTask<DownloadRequest, DownloadEvent, Void> {
	private DownloadListener listener;
	/**
	 * Both flags are volatile so the worker thread sees changes made by calls to pause, resume or
	 * stop from another thread.
	 */
	private volatile boolean paused;
	private volatile boolean stopped;

	public DownloadTask(DownloadListener listener) {
		this.listener = listener;
	}

	public void start(DownloadRequest[] requests) {
		execute(requests);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void stop() {
		stopped = true;
	}

	@Override
	protected Void doInBackground(DownloadRequest... requests) {
		for (DownloadRequest request : requests) {
			publishProgress(new DownloadEvent(request.getId(), DownloadEvent.Status.START, 0));
			try {
				HttpURLConnection connection = ServerClient.open(request.getUrl());
				long total = connection.getContentLength();
				InputStream is = connection.getInputStream();
				FileOutputStream fos = null;
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastProgress = 0;
				int len;
				try {
					fos = new FileOutputStream(request.getSavePath());
					while ((len = is.read(buffer)) != -1) {
						// While paused, the loop sleeps in 100 ms steps and keeps the connection
						// open. The stopped check lets stop end a paused task too.
						while (paused && !stopped) {
							Thread.sleep(100);
						}
						if (stopped) {
							// The throw reaches the catch below, so a stop is reported as ERROR
							// for this request. stopped is never reset, so each later request is
							// also ended after its first read.
							throw new InterruptedException("download stopped");
						}
						fos.write(buffer, 0, len);
						done += len;
						// The percentage is worked out in long before narrowing to int: 4096 of
						// 8192 bytes gives 50. When getContentLength returns -1 the value stays 0,
						// so no DOWNLOADING event is sent, only START and then COMPLETE.
						int progress = total > 0 ? (int) (done * 100 / total) : 0;
						// An event is sent only when the percentage rises, so a file sends at most
						// 100 DOWNLOADING events however many chunks it has.
						if (progress > lastProgress) {
							lastProgress = progress;
							publishProgress(new DownloadEvent(request.getId(),
									DownloadEvent.Status.DOWNLOADING, progress));
						}
					}
				} finally {
					// fos is null if opening the save path failed. The input stream and the
					// connection are closed in either case.
					if (fos != null) {
						fos.close();
					}
					is.close();
					connection.disconnect();
				}
				publishProgress(new DownloadEvent(request.getId(), DownloadEvent.Status.COMPLETE, 100));
			} catch (Exception ex) {
				Logger.logException(ex);
				publishProgress(new DownloadEvent(request.getId(), DownloadEvent.Status.ERROR,
						0));
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(DownloadEvent... events) {
		// Each publishProgress call above passes exactly one event, so only the first element is
		// forwarded.
		listener.onEvent(events[0]);
	}
}
