package com.lannono.sdk;

/**
 * Themes of the SDK's own screens.
 */
public final class StyleIds {

  public static final int bottomSheetTheme = R.style.bottomSheetTheme;

}
