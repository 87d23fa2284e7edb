/*
 * Holds app identity details for Gson under fixed JSON names. The SDK version is set inside the
 * constructor, and the other four values come from the caller.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @Expose @SerializedName("sdkVersion")               private final String mSdkVersion;
    @Expose @SerializedName("appName")                  private final String mAppName;
    @Expose @SerializedName("bundleId")                 private final String mBundleId;
    @Expose @SerializedName("appVersion")               private final String mAppVersion;
    @Expose @SerializedName("certificateHash")          private final String mCertificateHash;

    public AppInfo(String appName,
                   String bundleId,
                   String appVersion,
                   String certificateHash) {
        // Fixed here rather than passed in, so every instance reports the same SDK version
        // whatever the caller supplies.
        this.mSdkVersion = "5.8.2.1166632.86690351";
        this.mAppName = appName;
        this.mBundleId = bundleId;
        this.mAppVersion = appVersion;
        this.mCertificateHash = certificateHash;
    }
}
