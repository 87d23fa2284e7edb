package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Mutable config. Fields are package-private, so same-package code can set them without going
 * through the setters.
 */
public class RetryConfig {
  @a
  @c("retryInterval")
  long mRetryInterval;
  @a
  @c("type")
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
