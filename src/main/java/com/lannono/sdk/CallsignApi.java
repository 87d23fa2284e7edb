package com.lannono.sdk;

import com.lannono.sdk.activation.model.UsernameAvailability;
import com.lannono.sdk.activityfeed.model.ActivityResponse;
import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.model.PendingRequest;
import com.lannono.sdk.model.Profile;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

/**
 * Server-facing operations. CallsignSdk extends this interface, so the object from
 * CallsignSdkFactory.getSdk exposes every method here as well as the SDK lifecycle methods.
 * CallbackSdk offers callback versions of some of these.
 */
public interface CallsignApi {

  /**
   * Registers the account with the provided details.
   *
   * @param profile The provided details of the subscriber
   * @return a reactive source to subscribe to when calling this method
   */
  io.reactivex.Completable registerAccount(Profile profile);

  /**
   * Re-activates a subscriber.
   *
   * @param profile the subscriber details
   * @return a reactive source to subscribe to when calling this method
   */
  io.reactivex.Completable reactivateAccount(Profile profile);

  /**
   * Checks if an account registration is available.
   *
   * @param username the username to check for
   * @return a reactive source to subscribe to when calling this method
   */
  Single<UsernameAvailability> isRegistered(String username);

  /**
   * Gets the authenticators bound to the profile.
   *
   * @param refresh whether to refresh before fetching the result
   *
   * @return a reactive source to subscribe to when calling this method
   */
  Single<List<String>> getBoundAuthenticators(boolean refresh);

  /**
   * Initiates a transaction
   *
   * @param transactionRequest the transaction details
   * @return a reactive source to subscribe to when calling this method
   */
  io.reactivex.Completable initiateRequest(TransactionRequest transactionRequest);

  /**
   * Process a transaction by providing an id
   *
   * @param id - the id of transaction to be processed
   * @return a reactive source to subscribe to when calling this method
   */
  io.reactivex.Completable processRequest(String id);

  /**
   * Handles push notifications.
   *
   * @param data the data received with the push notification
   * @return a reactive source to subscribe to when calling this method
   */
  Single<Boolean> handlePushNotification(Map<String, String> data);

  /**
   * Fetches all the pending requests for processing.
   *
   * @return a reactive source to subscribe to when calling this method
   */
  Single<List<PendingRequest>> fetchPendingRequests();

  /**
   * Gets activity items of the subscriber
   *
   * @param limit number of items to fetch
   * @param newerThan timestamp bound of the items to fetch
   *
   * @return the activity response
   */
  Single<ActivityResponse> getLatestActivityItems(Integer limit, Long newerThan);

  /**
   * The Profile of the subscriber.
   *
   * @return a reactive source to subscribe to when calling this method containing {@link Profile}
   */
  Single<Profile> getSubscriber();
}
