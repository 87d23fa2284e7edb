package com.lannono.sdk;

import com.lannono.sdk.common.domain.state.CallsignSdkState;

import io.reactivex.Single;

/**
 * The interface definition of the CallSign SDK methods.
 *
 * This interface supports the following requirements as entry-points:
 * - "Initialization" - {@link #initializeWithSdn}
 * - "Push Notification" - {@link #setPushNotificationToken}
 * - "Passcode Generation" - {@link #generatePasscode}
 * - "Observe" - {@link #observe}
 * - "Wipe CallSign data" - {@link #wipeData}
 *
 * Access to CallSign SDN API is provided in {@link CallsignApi} comprises the following requirements
 * - "Account Manager" - {@link #registerAccount}, {@link #isRegistered}, {@link #reactivateAccount}.
 * - "Transaction Manager" - {@link #initiateRequest}, {@link #processRequest}, {@link #fetchPendingRequests}
 * - "Push Notification Manager" - {@link #handlePushNotification}
 * - "Activity Manager" - {@link #getLatestActivityItems}
 * - "Subscriber Manager" - {@link #getSubscriber}
 * - "Authenticator Manager" - {@link #getBoundAuthenticators}
 */
public interface CallsignSdk extends CallsignApi {

  /**
   * Initializes the SDK.
   *
   * @param sdnPublicKey the SDN public key supplied for initialization
   *
   * @return a reactive source to subscribe to when calling this method
   */
  io.reactivex.Completable initializeWithSdn(String sdnPublicKey);

  /**
   * Sets the push notification token.
   *
   * @param token the PN token to be used
   *
   * @return a reactive source to subscribe to when calling this method
   */
  io.reactivex.Completable setPushNotificationToken(String token);

  /**
   * Generates a Passcode
   *
   * @return a reactive source to subscribe to when calling this method
   */
  Single<String> generatePasscode();

  /**
   * A generic stream to observe events occurring on the CallSign SDK
   *
   * @param valueClass the class targeted to be observed
   *
   * @return a reactive source to subscribe to when calling this method
   */
  <T> io.reactivex.Observable<T> observe(Class<T> valueClass);

  /**
   * Retrieves the current state of the SDK
   *
   * @return {@link CallsignSdkState}
   */
  CallsignSdkState getState();

  /**
   * Wipes all stored data
   *
   * @return a reactive source to subscribe to when calling this method
   */
  io.reactivex.Completable wipeData();

}
