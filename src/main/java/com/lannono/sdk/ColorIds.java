package com.lannono.sdk;

/**
 * Colours of the SDK's own screens.
 */
public final class ColorIds {

  /** Text colour of a filled PIN slot (ItemListView). */
  public static final int g = R.color.g;

  /** Text colour of an empty PIN slot (ItemListView). */
  public static final int h = R.color.h;

  public static final int progress_indicator = R.color.progress_indicator;

  public static final int snackbarErrorBackground = R.color.snackbarErrorBackground;

  public static final int snackbarErrorText = R.color.snackbarErrorText;

  public static final int textColorDefault = R.color.textColorDefault;

  public static final int textColorHighlight = R.color.textColorHighlight;

}
