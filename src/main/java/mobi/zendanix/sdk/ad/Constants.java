/*
 * Gathers the SDK's shared key names, ad type codes, request protocol numbers and broadcast action
 * names as compile-time constants.
 */
package mobi.zendanix.sdk.ad;

public class Constants {

	public static final String META_APP_ID = "APP_ID";

	public static final String NS = "http://www.910app.com/android";

	/**
	 * These lowercase keys are separate strings from META_APP_ID, so APP_ID and META_APP_ID cannot
	 * stand in for each other.
	 */
	public static final String DEVICE_ID = "device_id";
	public static final String APP_ID = "app_id";
	public static final String LAST_ACTIVE_DATE = "last_active_date";

	/**
	 * Ad type codes run 1 to 5 with no gaps, and none of them is zero.
	 */
	public static final int AD_TYPE_BANNER = 1;
	public static final int AD_TYPE_COVER_SCREEN = 2;
	public static final int AD_TYPE_EXIT = 3;
	public static final int AD_TYPE_RECOMMEND_APPS = 4;
	public static final int AD_TYPE_PUSH = 5;

	/**
	 * Only the zero result is named here.
	 */
	public static final int CODE_SUCCESS = 0;

	public static final String PROTOCOL_KEY = "protocol";

	// 客户端协议
	public static final int PROTOCOL_INIT = 10000;
	/**
	 * Protocol numbers run without gaps from 10000 to 10012, with each ad kind and report event on
	 * its own value, so a new protocol needs an unused number.
	 */
	public static final int PROTOCOL_ACTIVATE = 10001;
	public static final int PROTOCOL_BANNER = 10002;
	public static final int PROTOCOL_COVER_SCREEN = 10003;
	public static final int PROTOCOL_EXIT_AD = 10004;
	public static final int PROTOCOL_PUSH_AD = 10005;
	public static final int PROTOCOL_APP_WALL = 10006;
	public static final int PROTOCOL_REPORT_VIEW = 10007;
	public static final int PROTOCOL_REPORT_CLICK = 10008;
	public static final int PROTOCOL_REPORT_DOWNLOAD = 10009;
	public static final int PROTOCOL_REPORT_INSTALL = 10010;
	public static final int PROTOCOL_APP_INFO = 10011;
	public static final int PROTOCOL_REPORT_DOWNLOAD_COMPLETE = 10012;

	// 广告播出播出类型
	public static final String ACTION_START = "start";
	public static final String ACTION_DOWNLOAD = "download";

	/**
	 * The three broadcast action names share one prefix and differ only in their middle segment.
	 */
	public static final String BANNER_READY_ACTION = "com.910app.action.banner.ready";
	
	public static final String SDK_READY_ACTION = "com.910app.action.sdk.ready";
	
	public static final String PUSH_READY_ACTION = "com.910app.action.push.ready";

}
