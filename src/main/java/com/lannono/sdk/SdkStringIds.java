package com.lannono.sdk;

/**
 * References to string resources for the SDK to support UI.
 */
public final class SdkStringIds {

  /**
   * Library R ids are not final, so these are not compile-time constants.
   */
  public static final int firstResId = R.string.button_go;

  public static final int secondResId = R.string.module_contact_push_notification_channel_title;

  /**
   * Theme of the SDK's progress dialog (ProgressDialogFragment); a style, not a string.
   */
  public static final int progressDialogStyle = R.style.progressDialogStyle;

}
