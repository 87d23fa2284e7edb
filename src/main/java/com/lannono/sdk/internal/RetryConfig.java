/*
 * Gson-mapped holder of a retry interval and a retry type string; fields that are never set stay
 * at 0 and null.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RetryConfig {
  @Expose
  @SerializedName("retryInterval")
  long mRetryInterval;
  @Expose
  @SerializedName("type")
  String mType;

  public long getRetryInterval() {
    return mRetryInterval;
  }

  public String getType() {
    return mType;
  }

  public void setRetryInterval(final long retryInterval) {
    mRetryInterval = retryInterval;
  }

  public void setType(final String type) {
    mType = type;
  }
}
