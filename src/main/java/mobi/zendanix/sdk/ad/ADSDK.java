/*
 * Singleton entry point that initialises against the ad server, then fetches and keeps ad lists by
 * type and reports ad events back. A host calls start with the ad types it wants. start records
 * them and runs init when the network is up; otherwise it registers a connectivity receiver that
 * calls start again. On success it broadcasts readiness and calls prepareAdvertise, which requests
 * each missing list and fills the fields read by the getters. The static STATE moves from
 * NOT_INITIALIZED through INITIALIZING to INITIALIZED and gates init, the receiver and
 * showRecommendApps; destory empties the lists and resets it.
 */
package mobi.zendanix.sdk.ad;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.ad.coverscreen.CoverScreenLauncher;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.object.AdvertiseResponse;
import mobi.zendanix.sdk.ad.object.InitResponse;
import mobi.zendanix.sdk.ad.push.PushService;
import mobi.zendanix.sdk.ad.recommend.RecommendAppsActivity;
import mobi.zendanix.sdk.ad.request.RequestFactory;
import mobi.zendanix.sdk.ad.ui.DetailActivity;
import mobi.zendanix.sdk.resource.DrawableCallbacks;
import mobi.zendanix.sdk.resource.DrawableLoader;
import mobi.zendanix.sdk.server.ResponseCallback;
import mobi.zendanix.sdk.server.ServerClient;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.support.notification.NotificationBuilder;
import mobi.zendanix.sdk.util.AppPreferences;
import mobi.zendanix.sdk.util.DeviceCollector;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.MetaDataUtil;
import mobi.zendanix.sdk.util.StringUtil;

public class ADSDK {

	private static ADSDK instance;
	private static final String URL = "http://ad.adsdk.example/";

	/**
	 * Static, so it is shared across the process rather than held per instance; init moves it
	 * forward and destory puts it back to NOT_INITIALIZED.
	 */
	public static State STATE = State.NOT_INITIALIZED;

	private List<AdvertiseItem> banners;
	private List<AdvertiseItem> coverScreens;
	private List<AdvertiseItem> exitAds;
	private List<AdvertiseItem> appWall;
	private Context context;

	/**
	 * Ad ids whose view report got a response; reportView skips any id mapped to TRUE, and destory
	 * sets the map to null.
	 */
	private Map<Integer, Boolean> viewedItems;

	private String deviceId;
	private int appId;
	private int bannerInterval;
	private String pushTimeList;

	/**
	 * Ad types requested through start, kept without duplicates; the network receiver passes them
	 * back into start when it retries.
	 */
	private List<Integer> adTypes = new ArrayList<Integer>(7);

	private NetworkReceiver networkReceiver;

	private ADSDK(Context context) {
		this.context = context;
		viewedItems = new HashMap<Integer, Boolean>();

		// appId comes from manifest metadata with 0 as default; deviceId is the stored value, or
		// empty until init saves the one the server returns.
		appId = MetaDataUtil.getInt(context, Constants.META_APP_ID, 0);
		deviceId = AppPreferences.obtain(context).getString(
				Constants.DEVICE_ID, "");
	}

	/**
	 * Synchronized so concurrent first calls build one instance; the application context is kept
	 * rather than the caller's, so a passed Activity is not retained, and later calls ignore their
	 * context.
	 */
	public synchronized static ADSDK getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null!");
		}

		if (instance == null) {
			instance = new ADSDK(context.getApplicationContext());
		}

		return instance;
	}

	public State getState() {
		return STATE;
	}

	public String getURL() {
		return URL;
	}

	public Context getContext() {
		return context;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getAppId() {
		return appId;
	}

	public List<AdvertiseItem> getBanners() {
		return banners;
	}

	public List<AdvertiseItem> getCoverScreens() {
		return coverScreens;
	}

	public List<AdvertiseItem> getExitAds() {
		return exitAds;
	}

	public List<AdvertiseItem> getAppWall() {
		return appWall;
	}

	public int getBannerInterval() {
		return bannerInterval;
	}

	public String getPushTimeList() {
		return pushTimeList;
	}

	/**
	 * Merges the given types into adTypes, skipping duplicates, so start(a, b) followed by
	 * start(b, c) leaves [a, b, c]; a null varargs array skips the merge but still runs init.
	 */
	public void start(Integer... adTypes) {
		if (adTypes != null) {
			for (int adType : adTypes) {
				if (!this.adTypes.contains(adType)) {
					this.adTypes.add(adType);
				}
			}
		}
		if (DeviceCollector.isNetworkConnected(context)) {
			init(new InitListener() {
				@Override
				public void onInit(boolean isInitialized) {
					if (isInitialized) {
						context.sendBroadcast(new Intent(
								Constants.SDK_READY_ACTION));
						prepareAdvertise();
					}
				}
			});
		} else {
			// Registered at most once; init's success path and destory unregister it and clear the
			// field, so a later offline start registers again.
			if(networkReceiver == null){
				networkReceiver = new NetworkReceiver();
				context.registerReceiver(networkReceiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
	}

	/**
	 * When connectivity returns and STATE is not INITIALIZED, retries start with the stored types;
	 * passing adTypes back in adds nothing because each type is already present.
	 */
	private class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DeviceCollector.isNetworkConnected(context)) {
				if (STATE != ADSDK.State.INITIALIZED) {
					start(adTypes.toArray(new Integer[adTypes.size()]));
				}
			}
		}

	}

	/**
	 * Runs the listener at once if already initialised. When NOT_INITIALIZED it switches to
	 * INITIALIZING and sends the request, so a call made while a request is pending does nothing
	 * and its listener is not invoked.
	 */
	public void init(final InitListener initListener) {
		if (STATE == State.INITIALIZED) {
			initListener.onInit(true);
		}
		if (STATE == State.NOT_INITIALIZED) {
			Logger.debug("init");
			STATE = State.INITIALIZING;

			ServerClient.send(RequestFactory.createInitRequest(this),
					new ResponseCallback<InitResponse>() {

						@Override
						public void onResponse(InitResponse initResponse) {
							// On success the banner interval and push schedule are replaced, but
							// the device id is taken from the server only when none was stored, so
							// an id saved earlier wins over later responses.
							if (ServerResponse.isOK(initResponse)) {
								bannerInterval = initResponse
										.getBannerInterval();
								pushTimeList = initResponse.getPushTimeList();

								if (StringUtil.isEmpty(deviceId)) {
									deviceId = initResponse.getDeviceId();
									AppPreferences.obtain(context).putString(
											Constants.DEVICE_ID, deviceId);
								}

								STATE = State.INITIALIZED;

								// The connectivity receiver has no further use once initialised.
								if (networkReceiver != null) {
									context.unregisterReceiver(networkReceiver);
									networkReceiver = null;
								}
							} else {
								// A failed response goes back to NOT_INITIALIZED so a later start
								// or network change can try again.
								STATE = State.NOT_INITIALIZED;
							}
							if (initListener != null) {
								initListener.onInit(STATE == State.INITIALIZED);
							}
						}

					});
		}
	}

	public void coverScreen(Activity activity) {
		CoverScreenLauncher.showCoverScreen(this, activity);
	}

	/**
	 * Opens the app wall only when initialised and the list fetched by prepareAdvertise has at
	 * least one item; otherwise nothing happens.
	 */
	public void showRecommendApps(Activity activity) {
		if (STATE == State.INITIALIZED && appWall != null
				&& appWall.size() > 0) {
			Intent intent = new Intent(activity, RecommendAppsActivity.class);
			activity.startActivity(intent);
		}
	}

	public void reportView(final AdvertiseItem advertiseItem) {
		try {
			// Map.get gives null for an unseen id, which is not Boolean.TRUE, so the first view is
			// sent; the id is marked only in the response callback, so a call made before that
			// response arrives sends again.
			if (advertiseItem != null && viewedItems != null
					&& viewedItems.get(advertiseItem.getId()) != Boolean.TRUE) {
				ServerClient.send(
						RequestFactory.requestReportView(this,
								advertiseItem), new ResponseCallback<ServerResponse>() {

							@Override
							public void onResponse(ServerResponse response) {
								viewedItems.put(advertiseItem.getId(),
										Boolean.TRUE);
								Logger.debug(advertiseItem.getAppName()
										+ " view reported.");
							}

						});
			}
		} catch (Exception ex) {
			// Exceptions while building or sending the report are logged, not passed to the
			// caller.
			Logger.logException(ex);
		}
	}

	public void reportClick(final AdvertiseItem advertiseItem) {
		try {
			if (advertiseItem != null) {
				ServerClient
						.send(RequestFactory.requestReportClick(this,
								advertiseItem), new ResponseCallback<ServerResponse>() {

							@Override
							public void onResponse(ServerResponse response) {
								Logger.debug(advertiseItem.getAppName()
										+ " click reported.");
							}

						});
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Unlike reportView and reportClick, this method and the two after it have no try/catch, so
	 * exceptions from building or sending the request reach the caller.
	 */
	public void reportDownload(final AdvertiseItem advertiseItem) {
		if (advertiseItem != null) {
			ServerClient
					.send(RequestFactory.requestReportDownload(this,
							advertiseItem), new ResponseCallback<ServerResponse>() {

						@Override
						public void onResponse(ServerResponse response) {
							Logger.debug(advertiseItem.getAppName()
									+ " download reported.");
						}

					});
		}
	}

	public void reportDownloadComplete(final AdvertiseItem advertiseItem) {
		if (advertiseItem != null) {
			ServerClient
					.send(RequestFactory.requestReportDownloadComplete(this,
							advertiseItem), new ResponseCallback<ServerResponse>() {

						@Override
						public void onResponse(ServerResponse response) {
							Logger.debug(advertiseItem.getAppName()
									+ " download complete reported.");
						}

					});
		}
	}

	public void reportInstall(final AdvertiseItem advertiseItem) {
		if (advertiseItem != null) {
			ServerClient
					.send(RequestFactory.requestReportInstall(this,
							advertiseItem), new ResponseCallback<ServerResponse>() {

						@Override
						public void onResponse(ServerResponse response) {
							Logger.debug(advertiseItem.getAppName()
									+ " install reported.");
						}
					});
		}
	}

	/**
	 * After this, reportView skips every item because viewedItems is null, and the next
	 * prepareAdvertise refetches every list because each field is null.
	 */
	public void destory() {
		if (banners != null) {
			banners.clear();
			banners = null;
		}
		if (coverScreens != null) {
			coverScreens.clear();
			coverScreens = null;
		}
		if (exitAds != null) {
			exitAds.clear();
			exitAds = null;
		}
		if (appWall != null) {
			appWall.clear();
			appWall = null;
		}
		if (viewedItems != null) {
			viewedItems.clear();
			viewedItems = null;
		}
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		STATE = State.NOT_INITIALIZED;
	}

	/**
	 * Asks the server for pushes after the last id seen, stored in preferences with "0" as the
	 * first default, and handles only the first returned item.
	 */
	public void showPush() {
		final AppPreferences ap = AppPreferences.obtain(context);
		final String lastId = ap.getString("last_push_id", "0");
		ServerClient.send(RequestFactory.requestPushMessages(this, lastId),
				new ResponseCallback<AdvertiseResponse>() {

					@Override
					public void onResponse(AdvertiseResponse advertise) {
						if (ServerResponse.isOK(advertise)
								&& advertise.getAdvertiseItems() != null
								&& advertise.getAdvertiseItems().size() != 0) {
							final AdvertiseItem push = advertise
									.getAdvertiseItems().get(0);
							// The id is saved before the install check, so a push for an already
							// installed app is still consumed and not requested again.
							ap.putString("last_push_id",
									String.valueOf(push.getId()));
							if (!DeviceCollector.isPackageInstalled(
									context, push.getPackageName())) {
								DrawableLoader
										.loadDrawableAsync(
												context,
												push.getImg(),
												new DrawableCallbacks.DrawableListener() {

													@Override
													public void onLoaded(
															Drawable drawable) {
														Bitmap icon = ((BitmapDrawable) drawable)
																.getBitmap();

														NotificationBuilder nBuilder = new NotificationBuilder(
																context)
																.setSmallIcon(android.R.drawable.ic_dialog_email)
																.setContentTitle(push.getAppName())
																.setContentText(push.getDescription());
														if (icon != null) {
															nBuilder.setLargeIcon(icon);
														}
														Intent intent = new Intent(
																context,
																DetailActivity.class);
														intent.putExtra("item",
																push);
														// The push id is both the PendingIntent request code
														// and the notification id, so pushes with different
														// ids get separate notifications while a repeated id
														// replaces the earlier one.
														PendingIntent pi = PendingIntent
																.getActivity(
																		context,
																		push.getId(),
																		intent,
																		0);
														nBuilder.setContentIntent(pi);
														nBuilder.setAutoCancel(true);

														NotificationManager notificationManager = (NotificationManager) context
																.getSystemService(Context.NOTIFICATION_SERVICE);

														notificationManager
																.notify(push.getId(),
																		nBuilder.build());
														// The view is reported only after the notification
														// is posted.
														reportView(push);
													}
												});
							}
						}
					}

				});
	}

	/**
	 * Fetches only lists not yet held. Banners and the app wall also refetch when empty, while
	 * cover screens and exit ads refetch only when null, so an empty list returned by the server
	 * is kept for those two.
	 */
	public void prepareAdvertise() {
		for (int type : adTypes) {
			if (type == Constants.AD_TYPE_BANNER) {
				if (banners != null && banners.size() != 0) {
					// Banners already held are announced again without a request.
					context.sendBroadcast(new Intent(
							Constants.BANNER_READY_ACTION));
				} else {
					ServerClient.send(
							RequestFactory.requestBannerList(this),
							new ResponseCallback<AdvertiseResponse>() {

								@Override
								public void onResponse(
										AdvertiseResponse advertise) {
									Logger.debug("BANNER:" + advertise);
									if (ServerResponse.isOK(advertise)) {
										// Filtering edits the response's list in place, so the
										// list stored next holds only the items that remain.
										preloadAdvertise(advertise);
										banners = advertise.getAdvertiseItems();
										context.sendBroadcast(new Intent(
												Constants.BANNER_READY_ACTION));
									}
								}

							});
				}
			} else if (type == Constants.AD_TYPE_COVER_SCREEN) {
				if (coverScreens == null) {
					ServerClient
							.send(RequestFactory.requestCoverScreenList(this),
									new ResponseCallback<AdvertiseResponse>() {

										@Override
										public void onResponse(
												AdvertiseResponse advertise) {
											Logger.debug("CoverScreen:"
													+ advertise);
											if (ServerResponse.isOK(advertise)) {
												preloadAdvertise(advertise);
												coverScreens = advertise
														.getAdvertiseItems();
											}
										}

									});
				}
			} else if (type == Constants.AD_TYPE_EXIT) {
				if (exitAds == null) {
					ServerClient.send(RequestFactory.requestExitAdList(this),
							new ResponseCallback<AdvertiseResponse>() {

								@Override
								public void onResponse(
										AdvertiseResponse advertise) {
									Logger.debug("EXIT:" + advertise);
									if (ServerResponse.isOK(advertise)) {
										preloadAdvertise(advertise);
										exitAds = advertise.getAdvertiseItems();
									}
								}
							});
				}
			} else if (type == Constants.AD_TYPE_RECOMMEND_APPS) {
				if (appWall == null || appWall.size() == 0) {
					ServerClient
							.send(RequestFactory.requestAppWallList(this),
									new ResponseCallback<AdvertiseResponse>() {

										@Override
										public void onResponse(
												AdvertiseResponse advertise) {
											Logger.debug("WALL:" + advertise);
											if (ServerResponse.isOK(advertise)) {
												// The app wall is filtered but its images are not
												// preloaded.
												filterItems(advertise, false);
												appWall = advertise
														.getAdvertiseItems();
											}
										}

									});
				}
			} else if (type == Constants.AD_TYPE_PUSH) {
				Logger.debug("Start push...");
				// The push type starts the push service on every prepareAdvertise call instead of
				// fetching a list.
				context.startService(new Intent(context, PushService.class));
			}
		}
	}

	private void preloadAdvertise(AdvertiseResponse advertise) {
		filterItems(advertise, true);
	}

	// Drops app ads whose package is already installed, optionally preloading the images of the rest.
	private void filterItems(AdvertiseResponse advertise, boolean preload) {
		if (advertise == null || advertise.getAdvertiseItems() == null) {
			return;
		}
		Iterator<AdvertiseItem> itr = advertise.getAdvertiseItems().iterator();
		while (itr.hasNext()) {
			AdvertiseItem item = itr.next();
			// Only items with URL type 1 are checked against installed packages; other items stay
			// and are preloaded when asked. Removal goes through the iterator, so the caller's
			// list shrinks in place without a ConcurrentModificationException.
			if (item.getUrlType() == 1
					&& DeviceCollector.isPackageInstalled(context,
							item.getPackageName())) {
				itr.remove();
				continue;
			} else {
				if (preload) {
					DrawableLoader.preload(context, item.getImg());
				}
			}
		}
	}

	public enum State {
		NOT_INITIALIZED, INITIALIZING, INITIALIZED
	}

	public interface InitListener {
		public void onInit(boolean isInitialized);
	}

}
