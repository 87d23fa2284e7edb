/*
 * Gives the SDK's screen code the ids of views declared in its own layouts, as int fields read
 * from the generated R.id class. A view id renamed in a layout breaks the build at its field here.
 * Each field keeps the exact id name, whether camelCase or snake_case.
 */
package com.lannono.sdk;

/**
 * View ids of the SDK's own layouts (src/main/res/layout).
 */
public final class ViewIds {

  /**
   * Fields are sorted by id name in ASCII order, with capitals before lowercase, which is why
   * keyZero comes before keypadContainer and statusView before status_text.
   */
  public static final int appIcon = R.id.appIcon;

  /**
   * auth_view, cs_progress_indicator, focus_holder, options_button, reject_button and status_text
   * keep snake_case names, as written in their layout XML.
   */
  public static final int auth_view = R.id.auth_view;

  public static final int cancelButton = R.id.cancelButton;

  public static final int card = R.id.card;

  public static final int closeButton = R.id.closeButton;

  public static final int confirmButton = R.id.confirmButton;

  public static final int container = R.id.container;

  public static final int cs_progress_indicator = R.id.cs_progress_indicator;

  public static final int description = R.id.description;

  public static final int descriptionView = R.id.descriptionView;

  public static final int dialogButton = R.id.dialogButton;

  public static final int dismissButton = R.id.dismissButton;

  public static final int firstLabelText = R.id.firstLabelText;

  public static final int firstValueText = R.id.firstValueText;

  public static final int focus_holder = R.id.focus_holder;

  public static final int footer = R.id.footer;

  public static final int forgotButton = R.id.forgotButton;

  public static final int icon = R.id.icon;

  /**
   * The ten keypad keys have one id per digit, keyZero to keyNine, listed alphabetically rather
   * than in digit order.
   */
  public static final int keyEight = R.id.keyEight;

  public static final int keyFive = R.id.keyFive;

  public static final int keyFour = R.id.keyFour;

  public static final int keyNine = R.id.keyNine;

  public static final int keyOne = R.id.keyOne;

  public static final int keySeven = R.id.keySeven;

  public static final int keySix = R.id.keySix;

  public static final int keyThree = R.id.keyThree;

  public static final int keyTwo = R.id.keyTwo;

  public static final int keyZero = R.id.keyZero;

  public static final int keypadContainer = R.id.keypadContainer;

  public static final int logo = R.id.logo;

  public static final int merchant = R.id.merchant;

  public static final int message = R.id.message;

  public static final int options_button = R.id.options_button;

  public static final int patternDescription = R.id.patternDescription;

  public static final int patternLockView = R.id.patternLockView;

  public static final int patternTitle = R.id.patternTitle;

  /**
   * The payment ids (items, logo, timestamp, title, type, value) are apart from the plain title,
   * titleText and titleView ids, and a screen uses whichever ids its layout declares.
   */
  public static final int paymentItems = R.id.paymentItems;

  public static final int paymentLogo = R.id.paymentLogo;

  public static final int paymentTimestamp = R.id.paymentTimestamp;

  public static final int paymentTitle = R.id.paymentTitle;

  public static final int paymentType = R.id.paymentType;

  public static final int paymentValue = R.id.paymentValue;

  public static final int primary = R.id.primary;

  public static final int progressText = R.id.progressText;

  /**
   * rejectButton and reject_button are two distinct ids; a lookup finds a view only with the one
   * spelled as in that layout.
   */
  public static final int rejectButton = R.id.rejectButton;

  public static final int reject_button = R.id.reject_button;

  public static final int responseOne = R.id.responseOne;

  public static final int responseTwo = R.id.responseTwo;

  public static final int secondLabelText = R.id.secondLabelText;

  public static final int secondValueText = R.id.secondValueText;

  public static final int secondary = R.id.secondary;

  public static final int statusView = R.id.statusView;

  public static final int status_text = R.id.status_text;

  public static final int submitButton = R.id.submitButton;

  public static final int subtitle = R.id.subtitle;

  public static final int title = R.id.title;

  public static final int titleText = R.id.titleText;

  public static final int titleView = R.id.titleView;

  public static final int touchFeedback = R.id.touchFeedback;

  public static final int valueText = R.id.valueText;

  /**
   * waitDetails and waitTitle name views, while the waitDefault fields in StringIds name texts, so
   * the two groups are not interchangeable.
   */
  public static final int waitDetails = R.id.waitDetails;

  public static final int waitTitle = R.id.waitTitle;

  /** Row of PIN slots inside keypadContainer (ItemListView). */
  public static final int x = R.id.x;

}
