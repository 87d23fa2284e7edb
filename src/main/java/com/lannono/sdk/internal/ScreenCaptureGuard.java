/*
 * Immutable pairing of a screen-capture object with a flag saying whether it is enabled.
 */
package com.lannono.sdk.internal;

import com.lannono.util.ScreenCapture;

public final class ScreenCaptureGuard {
  public final ScreenCapture capture;
  public final boolean enabled;

  public ScreenCaptureGuard(ScreenCapture capture, boolean enabled){
    this.capture = capture;
    this.enabled = enabled;
  }
}
