/*
 * Holds device attributes as a plain bean with getters and setters. toJsonString turns them into a
 * flat JSON object with snake_case keys, and toString returns that same JSON text.
 */
package mobi.zendanix.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.zendanix.sdk.json.JsonSerializable;

public class DeviceInfo implements JsonSerializable {
	private String deviceId;
	private int platform;// 1,android
	private String mac;
	private String imei;
	private String imsi;
	private String model;
	private int osVersion;
	private int networkType;// 1,wifi;2,2g;3,3g;4,代理;5,others
	private int screenWidth;
	private int screenHeight;
	private String fingerPrint;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(int osVersion) {
		this.osVersion = osVersion;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getFingerPrint() {
		return fingerPrint;
	}

	public void setFingerPrint(String fingerPrint) {
		this.fingerPrint = fingerPrint;
	}

	@Override
	public String toJsonString() {
		// Each field maps to one key. JSONObject.put with a null value removes the key, so unset
		// String fields are left out of the output, while unset int fields appear as 0.
		JSONObject jso = new JSONObject();
		// A JSONException is swallowed here, so the method returns the keys added before the
		// failure rather than throwing.
		try {
			jso.put("device_id", deviceId);
			jso.put("platform", platform);
			jso.put("mac", mac);
			jso.put("imei", imei);
			jso.put("imsi", imsi);
			jso.put("model", model);
			jso.put("os_version", osVersion);
			jso.put("network_type", networkType);
			jso.put("screen_width", screenWidth);
			jso.put("screen_height", screenHeight);
			jso.put("finger_print", fingerPrint);
		} catch (JSONException ex) {

		}
		return jso.toString();
	}

	@Override
	public String toString() {
		// Logging or concatenating a DeviceInfo therefore prints its JSON form.
		return this.toJsonString();
	}
}
