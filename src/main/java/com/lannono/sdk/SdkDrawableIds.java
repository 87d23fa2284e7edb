package com.lannono.sdk;

/**
 * References to drawable resources for the SDK to support UI.
 */
public final class SdkDrawableIds {

  /**
   * Library R ids are not final, so these are not compile-time constants.
   */
  public static final int iconSmall = R.drawable.callsign_icon_90;

  public static final int iconLarge = R.drawable.callsign_icon_256;

}
