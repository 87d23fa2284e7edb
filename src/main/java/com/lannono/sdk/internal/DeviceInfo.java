package com.lannono.sdk.internal;

import android.os.Build;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Holder of device information
 */

public class DeviceInfo
{
	/**
	 * Every field is captured once, when the instance is built. deviceTime is epoch milliseconds
	 * as text and does not update afterwards.
	 */
	@a
	@c("deviceMake")
	private String mDeviceMake       = Build.MANUFACTURER;

	@a
	@c("deviceModel")
	private String mDeviceModel      = Build.MODEL;

	@a
	@c("deviceName")
	private String mDeviceName       = Build.DEVICE;

	@a
	@c("deviceVersion")
	private String mDeviceVersion    = Build.VERSION.INCREMENTAL;

	@a
	@c("deviceTime")
	private String mDeviceTime       = String.valueOf(System.currentTimeMillis());

	@a
	@c("os")
	private String mOs               = "Android";

	@a
	@c("osVersion")
	private String mOsVersion        = Build.VERSION.RELEASE;
}
