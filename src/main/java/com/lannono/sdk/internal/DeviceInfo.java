/*
 * Snapshots the device make, model, device name, incremental build, current epoch milliseconds as
 * text, and OS release, each under the JSON key in its @SerializedName. Every value is captured
 * once, when the object is constructed, and mOs is always "Android".
 */
package com.lannono.sdk.internal;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holder of device information
 */

public class DeviceInfo
{
	@Expose
	@SerializedName("deviceMake")
	private String mDeviceMake       = Build.MANUFACTURER;

	@Expose
	@SerializedName("deviceModel")
	private String mDeviceModel      = Build.MODEL;

	@Expose
	@SerializedName("deviceName")
	private String mDeviceName       = Build.DEVICE;

	@Expose
	@SerializedName("deviceVersion")
	private String mDeviceVersion    = Build.VERSION.INCREMENTAL;

	@Expose
	@SerializedName("deviceTime")
	private String mDeviceTime       = String.valueOf(System.currentTimeMillis());

	@Expose
	@SerializedName("os")
	private String mOs               = "Android";

	@Expose
	@SerializedName("osVersion")
	private String mOsVersion        = Build.VERSION.RELEASE;
}
