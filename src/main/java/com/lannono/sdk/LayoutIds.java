/*
 * Hands the SDK's screens their layout ids from the generated R.layout class, for inflating. Most
 * fields are camelCase forms of snake_case resource names. A layout file that is renamed or
 * removed breaks the build at its field here.
 */
package com.lannono.sdk;

/**
 * Layouts of the SDK's own screens.
 */
public final class LayoutIds {

  public static final int activityNotification = R.layout.activity_notification;

  public static final int bioAuthLayout = R.layout.bio_auth_layout;

  public static final int cancelTransactionSheet = R.layout.cancel_transaction_sheet;

  public static final int fragmentPattern = R.layout.fragment_pattern;

  public static final int fragmentPaymentDetails = R.layout.fragment_payment_details;

  /**
   * fragment_authentication and swipe_confirm_view keep the resource name as the field name, so
   * callers must use these exact spellings.
   */
  public static final int fragment_authentication = R.layout.fragment_authentication;

  public static final int interventionFragment = R.layout.intervention_fragment;

  public static final int itemRow = R.layout.item_row;

  /** One PIN slot shown as a check box (ItemListView). */
  public static final int l = R.layout.l;

  /** One PIN slot shown as a digit (ItemListView). */
  public static final int m = R.layout.m;

  public static final int pinAuthenticator = R.layout.pin_authenticator;

  public static final int progressDialog = R.layout.progress_dialog;

  public static final int requirementBottomSheet = R.layout.requirement_bottom_sheet;

  public static final int swipe_confirm_view = R.layout.swipe_confirm_view;

  public static final int waitFragment = R.layout.wait_fragment;

}
