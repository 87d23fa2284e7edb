/*
 * Gathers the string resource ids of the SDK's screens as int fields read from the generated
 * R.string class. Next to them sit two plain slot counts for the PIN screens. Screens refer to
 * text through these fields, so a renamed or removed string resource breaks the build here, not at
 * run time. Several fields point at resources whose names differ only in spelling or case, and
 * each of those is its own resource.
 */
package com.lannono.sdk;

/**
 * Texts of the SDK's own screens.
 */
public final class StringIds {

  /** Number of PIN slots of the standard PIN screens (not a resource). */
  public static final int DEFAULT_LENGTH = 4;

  /** Number of PIN slots of the extended (security code) screen (not a resource). */
  public static final int EXTENDED_LENGTH = 6;

  /** Pattern set-up screen (BindingStyle): title, then description format (minimum dots). */
  public static final int A = R.string.A;

  public static final int B = R.string.B;

  /** Pattern confirm screen (SetupStyle): title, then description format (minimum dots). */
  public static final int E = R.string.E;

  public static final int F = R.string.F;

  /** PIN screen labels picked by the AuthenticatorFlowBase button modes (level, then type). */
  public static final int LEVEL_ALTERNATIVE = R.string.LEVEL_ALTERNATIVE;

  public static final int LEVEL_OTP = R.string.LEVEL_OTP;

  public static final int LEVEL_STANDARD = R.string.LEVEL_STANDARD;

  /**
   * The TYPE_ labels mirror the LEVEL_ ones for alternative, OTP and standard, and add EXTENDED,
   * which has no LEVEL_ counterpart, so a new level needs both a LEVEL_ and a TYPE_ string.
   */
  public static final int TYPE_ALTERNATIVE = R.string.TYPE_ALTERNATIVE;

  public static final int TYPE_EXTENDED = R.string.TYPE_EXTENDED;

  public static final int TYPE_OTP = R.string.TYPE_OTP;

  public static final int TYPE_STANDARD = R.string.TYPE_STANDARD;

  /**
   * authenticate_prompt and bind_prompt keep snake_case names, while defaultPrompt is camelCase;
   * all three are separate resources referenced by their exact names.
   */
  public static final int authenticate_prompt = R.string.authenticate_prompt;

  public static final int authenticatedMessage = R.string.authenticatedMessage;

  /**
   * The bind texts follow the same set as the default ones below: description, footer, primary,
   * secondary and title, with bind_prompt matching defaultPrompt.
   */
  public static final int bindDescription = R.string.bindDescription;

  public static final int bindFooter = R.string.bindFooter;

  public static final int bindPrimary = R.string.bindPrimary;

  public static final int bindSecondary = R.string.bindSecondary;

  public static final int bindTitle = R.string.bindTitle;

  public static final int bind_prompt = R.string.bind_prompt;

  public static final int defaultDescription = R.string.defaultDescription;

  public static final int defaultFooter = R.string.defaultFooter;

  public static final int defaultPrimary = R.string.defaultPrimary;

  public static final int defaultPrompt = R.string.defaultPrompt;

  public static final int defaultSecondary = R.string.defaultSecondary;

  public static final int defaultTitle = R.string.defaultTitle;

  /**
   * errorGeneric, genericError, genericErrorMessage and generic_error are four distinct resources,
   * so editing one text leaves the others unchanged.
   */
  public static final int errorGeneric = R.string.errorGeneric;

  /**
   * In the same way, errorNetwork, networkError, networkErrorMessage and network_error are four
   * distinct resources.
   */
  public static final int errorNetwork = R.string.errorNetwork;

  public static final int errorPatternInvalid = R.string.errorPatternInvalid;

  public static final int errorPatternMismatch = R.string.errorPatternMismatch;

  public static final int errorPinConsecutiveDigits = R.string.errorPinConsecutiveDigits;

  public static final int errorPinIdenticalDigits = R.string.errorPinIdenticalDigits;

  public static final int errorPinInvalid = R.string.errorPinInvalid;

  public static final int errorPinNonMatching = R.string.errorPinNonMatching;

  public static final int errorSecurityCodeInvalid = R.string.errorSecurityCodeInvalid;

  public static final int failureMessage = R.string.failureMessage;

  public static final int forgotPatternCancel = R.string.forgotPatternCancel;

  public static final int forgotPatternConfirm = R.string.forgotPatternConfirm;

  public static final int forgotPatternMessage = R.string.forgotPatternMessage;

  public static final int forgotPatternTitle = R.string.forgotPatternTitle;

  public static final int genericError = R.string.genericError;

  public static final int genericErrorMessage = R.string.genericErrorMessage;

  public static final int generic_error = R.string.generic_error;

  public static final int keypadLabel = R.string.keypadLabel;

  public static final int networkError = R.string.networkError;

  public static final int networkErrorMessage = R.string.networkErrorMessage;

  public static final int network_error = R.string.network_error;

  /**
   * patternTooShortError and patternTooLongError are separate from errorPatternInvalid and
   * errorPatternMismatch, and each is its own resource.
   */
  public static final int patternTooLongError = R.string.patternTooLongError;

  public static final int patternTooShortError = R.string.patternTooShortError;

  public static final int plainSubmitLabel = R.string.plainSubmitLabel;

  public static final int retryMessage = R.string.retryMessage;

  /** Pattern authentication screen (PlainStyle): title, then description format (minimum dots). */
  public static final int v = R.string.v;

  public static final int w = R.string.w;

  public static final int waitDefaultDetails = R.string.waitDefaultDetails;

  public static final int waitDefaultTitle = R.string.waitDefaultTitle;

  /**
   * The four waitDialog strings (title, message, positive, negative) sit beside the two
   * waitDefault ones, and each field points at the resource of the same name.
   */
  public static final int waitDialogMessage = R.string.waitDialogMessage;

  public static final int waitDialogNegative = R.string.waitDialogNegative;

  public static final int waitDialogPositive = R.string.waitDialogPositive;

  public static final int waitDialogTitle = R.string.waitDialogTitle;

}
