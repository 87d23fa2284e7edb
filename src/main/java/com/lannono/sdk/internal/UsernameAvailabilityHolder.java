/*
 * Gson-serialised wrapper around a UsernameAvailability state, stored under the key "state", with
 * equality based only on that state.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.activation.model.UsernameAvailability;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UsernameAvailabilityHolder {
  @Expose
  @SerializedName("state")
  private final UsernameAvailability mState;

  public UsernameAvailabilityHolder(final UsernameAvailability state) {
    this.mState = state;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    // The getClass test means a subclass instance is never equal to this class, even when it holds
    // the same state.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    UsernameAvailabilityHolder that = (UsernameAvailabilityHolder) o;

    // Compares states with ==, so two holders whose state is null are equal, which matches
    // hashCode returning 0 for null.
    return mState == that.mState;
  }

  public UsernameAvailability getState() {
    return mState;
  }

  @Override
  public int hashCode() {
    return mState != null ? mState.hashCode() : 0;
  }
}
