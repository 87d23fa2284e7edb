package com.lannono.sdk;

/**
 * Sizes used by the SDK's own screens.
 */
public final class DimenIds {

  /** Gap between the fingerprint status icon and its text. */
  public static final int statusIconPadding = R.dimen.statusIconPadding;

  /** Width and height of the fingerprint status icons. */
  public static final int statusIconSize = R.dimen.statusIconSize;

}
