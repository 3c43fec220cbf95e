/*
 * Downloads ad APK files, shows their progress in system notifications, opens the package
 * installer when a download finishes, and reports download, completion and install to the ad SDK.
 * enqueue files each request under its URL and a generated id, then starts a DownloadTask that
 * reports back through onEvent. That id keys pause, resume, cancel and each notification.
 * Requests, tasks and notifications are dropped on COMPLETE or ERROR, but the ad item stays keyed
 * by package name until PackageReceiver sees that package installed.
 */
package mobi.zendanix.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.Md5Util;
import mobi.zendanix.sdk.util.StorageUtils;

public class DownloadManager extends DownloadBase implements DownloadListener {
	// ////////////////////////////////////////////////////////////
	// STATIC
	// ////////////////////////////////////////////////////////////

	private static final Lock lock = new ReentrantLock();
	private static DownloadManager instance;

	/**
	 * Creates the instance on the first call only, so later contexts are ignored. The static lock
	 * is also held by enqueue, so creation and registration never interleave. Keeping the
	 * application context lets the long-lived instance and its registered receiver outlive the
	 * calling component.
	 */
	public static DownloadManager getInstance(Context context) {
		try {
			lock.lock();
			if (instance == null) {
				instance = new DownloadManager(context.getApplicationContext());
			}
		} finally {
			lock.unlock();
		}
		return instance;
	}

	// ////////////////////////////////////////////////////////////
	// FIELD
	// ////////////////////////////////////////////////////////////
	private Context context;

	private NotificationManager notificationManager;

	/**
	 * One entry per URL in progress, so enqueue can hand back the existing id instead of
	 * downloading the same URL twice.
	 */
	private Map<String, DownloadRequest> requestsByUrl;
	/**
	 * Filled by enqueue and drained by PackageReceiver. Entries outlive their download so that a
	 * later install can still be reported.
	 */
	private Map<String, AdvertiseItem> installItemsByPackage;
	/**
	 * Lets onEvent resolve an event to its request; an id missing here makes onEvent ignore the
	 * event.
	 */
	private Map<Integer, DownloadRequest> requestsById;
	private Map<Integer, Notification> notifications;
	private Map<Integer, DownloadTask> tasks;

	private PackageReceiver packageReceiver;

	private ADSDK adSdk;

	/**
	 * Looked up among the platform's own resources. getIdentifier yields 0 for a name it cannot
	 * find, and a zero layoutId turns progress notifications off.
	 */
	private int layoutId, progressId, progressPercentId;

	// ////////////////////////////////////////////////////////////
	// CONSTRUCT
	// ////////////////////////////////////////////////////////////
	private DownloadManager(Context context) {
		this.context = context;

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		layoutId = context.getResources().getIdentifier(
				"alert_dialog_progress", "layout", "android");
		progressId = context.getResources().getIdentifier("progress", "id",
				"android");
		progressPercentId = context.getResources().getIdentifier(
				"progress_percent", "id", "android");

		requestsByUrl = new ConcurrentHashMap<String, DownloadRequest>();
		installItemsByPackage = new ConcurrentHashMap<String, AdvertiseItem>();
		requestsById = new ConcurrentHashMap<Integer, DownloadRequest>();
		notifications = new ConcurrentHashMap<Integer, Notification>();
		tasks = new ConcurrentHashMap<Integer, DownloadTask>();

		packageReceiver = new PackageReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// Package-added broadcasts carry "package:<name>" data, so the filter must name that
		// scheme to match them.
		this.context.registerReceiver(packageReceiver, filter);

		adSdk = ADSDK.getInstance(context);
	}

	// ////////////////////////////////////////////////////////////
	// OVERRIDE
	// ////////////////////////////////////////////////////////////
	@Override
	protected Context getContext() {
		return context;
	}

	/**
	 * Returns 0 for a null request, and -1 when any step throws, including a request without an
	 * advertise item. Otherwise it returns the download id. A URL already in progress returns its
	 * existing id and starts no second task.
	 */
	@Override
	public long enqueue(DownloadRequest request) {
		if (request == null) {
			return 0;
		}

		int id = 0;
		try {
			lock.lock();

			// Stored before the duplicate check, so enqueueing a URL again still refreshes the
			// item reported on install.
			installItemsByPackage.put(request.getAdvertiseItem().getPackageName(),
					request.getAdvertiseItem());

			DownloadRequest r = requestsByUrl.get(request.getUrl());

			// 未在下载
			if (r == null) {
				// 产生唯一标识
				id = (int) (Math.random() * Integer.MAX_VALUE);
				request.setId(id);

				// The default path is <storage dir>/download/<MD5 of URL>.apk, so one URL always
				// maps to the same file name.
				if (request.getSavePath() == null) {// 用户没有设置保存路径，默认设置
					File dirFile = new File(StorageUtils.getStorageDir(context),
							"/download/");
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					String filePath = dirFile.getAbsolutePath()
							+ File.separator + Md5Util.md5(request.getUrl())
							+ ".apk";
					request.setSavePath(filePath);
				}

				// 放入集合
				requestsByUrl.put(request.getUrl(), request);
				// Both maps are filled before the task starts, so the task's first events already
				// find the request.
				requestsById.put(request.getId(), request);
				adSdk.reportDownload(request.getAdvertiseItem());

				DownloadTask task = new DownloadTask(this);
				tasks.put(id, task);
				task.start(new DownloadRequest[]{request});
			} else {
				// 正在下载中
				id = r.getId();
			}

		} catch (Exception ex) {
			return -1;
		} finally {
			lock.unlock();
		}
		return id;
	}

	public void pause(int downloadId) {
		DownloadTask task = tasks.get(downloadId);
		if (task != null) {
			task.pause();
		}
	}

	public void resume(int downloadId) {
		DownloadTask task = tasks.get(downloadId);
		if (task != null) {
			task.resume();
		}
	}

	public void cancel(int downloadId) {
		DownloadTask task = tasks.get(downloadId);
		if (task != null) {
			task.stop();
		}
	}

	@Override
	public void onEvent(DownloadEvent event) {
		DownloadRequest request = requestsById.get(event.getId());
		if (request == null) {
			return;
		}

		switch (event.getStatus()) {
		case START:
			// Skipped when layoutId is 0. DOWNLOADING then finds no notification, and ERROR has
			// nothing to update.
			if (layoutId != 0) {
				// 可以发通知
				Notification notification = new Notification(
						android.R.drawable.stat_sys_download, "开始下载"
								+ request.getName(), System.currentTimeMillis());
				RemoteViews contentView = new RemoteViews(
						context.getPackageName(), layoutId);
				contentView.setTextViewText(progressPercentId,
						request.getName() + "开始下载...");
				// The maximum is 100, so event progress is read as a percentage; progress 42 fills
				// 42 of 100.
				contentView.setProgressBar(progressId, 100, 0, false);
				notification.contentView = contentView;

				Intent notificationIntent = context.getPackageManager()
						.getLaunchIntentForPackage(context.getPackageName());
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, notificationIntent, 0);
				notification.contentIntent = contentIntent;

				notificationManager.notify(request.getId(), notification);

				notifications.put(request.getId(), notification);
			}
			break;
		case DOWNLOADING:
			Notification notify = notifications.get(request.getId());
			if (notify != null) {
				notify.contentView.setTextViewText(progressPercentId,
						request.getName() + "下载中..." + event.getProgress() + "%");
				notify.contentView.setProgressBar(progressId, 100,
						event.getProgress(), false);
				notificationManager.notify(request.getId(), notify);
			}
			break;
		// Clearing the maps makes later events for this id ignored and lets the URL be enqueued
		// again. installItemsByPackage is left as it is for the install report.
		case COMPLETE:
			// 上报下载完成
			adSdk.reportDownloadComplete(request.getAdvertiseItem());

			// 清理缓存
			requestsByUrl.remove(request.getUrl());
			requestsById.remove(request.getId());
			tasks.remove(request.getId());
			notifications.remove(request.getId());

			notificationManager.cancel(request.getId());

			// 跳转安装
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// Opens the saved file with the APK MIME type so that the system installer handles it.
			intent.setDataAndType(
					Uri.fromFile(new File(request.getSavePath())),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			break;
		// Clears the same maps as COMPLETE but keeps the notification, now showing the error and
		// dismissed when tapped.
		case ERROR:
			// 清理缓存
			requestsByUrl.remove(request.getUrl());
			tasks.remove(request.getId());
			requestsById.remove(request.getId());

			Notification errorNotify = notifications.remove(request.getId());

			if (errorNotify != null) {
				errorNotify.contentView.setTextViewText(progressPercentId, "下载"
						+ request.getName() + "发生错误！");
				errorNotify.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(request.getId(), errorNotify);

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		context.unregisterReceiver(packageReceiver);
		super.finalize();
	}

	// ////////////////////////////////////////////////////////////
	// TOOL
	// ////////////////////////////////////////////////////////////
	private class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Uri data = intent.getData();
			// For data "package:com.example" the scheme-specific part is "com.example", the same
			// key enqueue stored.
			String pkgName = data.getEncodedSchemeSpecificPart();

			Logger.debug("receive install:[" + pkgName + "]");

			// remove rather than get, so each stored item is reported installed at most once.
			AdvertiseItem item = installItemsByPackage.remove(pkgName);

			if (item != null) {
				adSdk.reportInstall(item);
			}
		}
	}
}
