/*
 * Parcelable settings for an authentication screen: a list of challenges, attempt and length
 * limits, five display or mode flags, buttons to hide and a timeout in seconds. The Parcel
 * constructor and writeToParcel must read and write fields in exactly the same order, or values
 * land in the wrong fields after a round trip. Most fields are final and set only by the
 * constructors. The nested Builder only holds default values of zero, false or null.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;

import java.util.ArrayList;
import java.util.List;

public final class AuthenticationOptions implements Parcelable {
  /**
   * Used by Parcel and Bundle to rebuild instances, for example by readTypedList or
   * getParcelableArrayList.
   */
  public static final Creator<AuthenticationOptions> CREATOR = new Creator() {
    @Override
    public final Object createFromParcel(Parcel in) {
      return new AuthenticationOptions(in);
    }

    @Override
    public final Object[] newArray(int size) {
      return new AuthenticationOptions[size];
    }
  };
  private final List<AuthenticatorChallengeData> challenges;
  public final int maxAttempts;

  public final int minLength;
  public final int maxLength;
  private final boolean authenticateEnabled;
  private final boolean showCancel;
  private final boolean showError;
  public final List<HideButton> hideButtons;
  public final int timeoutSeconds;
  private final boolean showRetry;
  private final boolean bindEnabled;

  /**
   * Flags come back as ints, where any nonzero value means true; bindEnabled is read before
   * showRetry to match the write order below.
   */
  protected AuthenticationOptions(Parcel in) {
    challenges = new ArrayList<>();
    in.readTypedList(challenges, AuthenticatorChallengeData.CREATOR);
    maxAttempts = in.readInt();
    minLength = in.readInt();
    maxLength = in.readInt();
    authenticateEnabled = in.readInt() != 0;
    showCancel = in.readInt() != 0;
    bindEnabled = in.readInt() != 0;
    showRetry = in.readInt() != 0;
    showError = in.readInt() != 0;

    hideButtons = new ArrayList<>();
    // HideButton's class loader is passed so that the list elements can be unmarshalled.
    in.readList(hideButtons, HideButton.class.getClassLoader());

    timeoutSeconds = in.readInt();
  }

  AuthenticationOptions(List<AuthenticatorChallengeData> challenges, int maxAttempts, int minLength, int maxLength, boolean authenticateEnabled, boolean showCancel, boolean bindEnabled, boolean showRetry, boolean showError, List<HideButton> hideButtons, int timeout) {
    // Challenges are copied into a new list, so later changes to the caller's list do not show up
    // here; hideButtons on the other hand keeps the caller's list itself.
    this.challenges = new ArrayList<>(challenges);
    this.maxAttempts = maxAttempts;
    this.minLength = minLength;
    this.maxLength = maxLength;
    this.authenticateEnabled = authenticateEnabled;
    this.showCancel = showCancel;
    this.bindEnabled = bindEnabled;
    this.showRetry = showRetry;
    this.showError = showError;
    this.hideButtons = hideButtons;
    this.timeoutSeconds = timeout;
  }

  public final boolean isAuthenticateEnabled() {
    return authenticateEnabled;
  }

  public final boolean isShowCancel() {
    return showCancel;
  }

  public final boolean isShowError() {
    return showError;
  }

  public final boolean isBindEnabled() {
    return bindEnabled;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  public final boolean isShowRetry() {
    return showRetry;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(challenges);
    dest.writeInt(maxAttempts);
    dest.writeInt(minLength);
    dest.writeInt(maxLength);
    // Each boolean is written as 1 or 0, matching the readInt() != 0 checks in the Parcel
    // constructor.
    dest.writeInt(authenticateEnabled ? 1 : 0);
    dest.writeInt(showCancel ? 1 : 0);
    dest.writeInt(bindEnabled ? 1 : 0);
    dest.writeInt(showRetry ? 1 : 0);
    dest.writeInt(showError ? 1 : 0);
    dest.writeList(hideButtons);
    dest.writeInt(timeoutSeconds);
  }

  /**
   * Holds default values only: all numbers start at 0, all flags at false, and hiddenButtons at
   * null.
   */
  public static final class Builder {
    List<AuthenticatorChallengeData> challenges = new ArrayList<>();
    int maxLength = 0;
    int timeoutSeconds = 0;
    int maxAttempts = 0;
    int minLength = 0;
    boolean buttonMode = false;
    boolean otpMode = false;
    boolean showRetry = false;
    boolean showError = false;
    boolean showCancel = false;
    List<HideButton> hiddenButtons;
  }
}
