/*
 * Gson-mapped pair of an app package name and an integer version, written to JSON under the keys
 * "package" and "version".
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {


    @SerializedName("package")
    @Expose
    private String mPackageName ;
    @SerializedName("version")
    @Expose
    private int mVersion;

    public AppVersionInfo(String packageName, int version) {
        mPackageName = packageName;
        mVersion = version;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersion() {
        return mVersion;
    }
}
