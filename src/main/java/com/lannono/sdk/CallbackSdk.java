package com.lannono.sdk;

import com.lannono.datacollector.CollectionDetails;
import com.lannono.sdk.activation.model.UsernameAvailability;
import com.lannono.sdk.activityfeed.model.ActivityItem;
import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.authentication.domain.usecase.external.ExternalAuthFragmentFactory;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.sdk.model.PendingRequest;
import com.lannono.sdk.model.Profile;

import java.util.List;
import java.util.Map;

// Access to SDK methods through onSuccess and onError callbacks instead of reactive types
public interface CallbackSdk {

  CallsignSdkState getState();

  /**
   * Success carries Void, so the value passed to onSuccess is always null.
   */
  void initializeWithSdn(String sdnPublicKey, OnSuccessCallback<Void> successCallback, OnErrorCallback errorCallback);

  /**
   * Takes the same limit and newerThan arguments as CallsignApi.getLatestActivityItems, but
   * delivers a plain list.
   */
  void getEarlierActivityItems(
    Integer limit,
    Long newerThan,
    OnSuccessCallback<List<ActivityItem>> successCallback,
    OnErrorCallback errorCallback
  );

  /**
   * Same arguments as getEarlierActivityItems; delivers the latest items.
   */
  void getLatestActivityItems(
    Integer limit,
    Long olderThan,
    OnSuccessCallback<List<ActivityItem>> successCallback,
    OnErrorCallback errorCallback
  );

  /**
   * Transactions waiting for this subscriber.
   */
  void fetchPendingRequests(OnSuccessCallback<List<PendingRequest>> successCallback, OnErrorCallback errorCallback);

  /**
   * A one-time passcode computed on the device.
   */
  void generatePasscode(OnSuccessCallback<String> successCallback, OnErrorCallback errorCallback);

  /**
   * Names of the authenticators bound on this device, external ones included on request.
   */
  void getBoundAuthenticators(boolean includeExternals, OnSuccessCallback<List<String>> successCallback, OnErrorCallback errorCallback);

  /**
   * The registered subscriber's profile.
   */
  void getSubscriber(OnSuccessCallback<Profile> successCallback, OnErrorCallback errorCallback);

  /**
   * Hands a push message's data to the SDK; success tells whether the SDK handled it.
   */
  void handlePushNotification(Map<String, String> data, OnSuccessCallback<Boolean> successCallback, OnErrorCallback errorCallback);

  /**
   * Starts a transaction; success comes when the matching transaction completes.
   */
  void initiateRequest(TransactionRequest request, OnSuccessCallback<Void> successCallback, OnErrorCallback errorCallback);

  /**
   * Whether the username is registered or still available.
   */
  void isRegistered(String username, OnSuccessCallback<UsernameAvailability> successCallback, OnErrorCallback errorCallback);

  /**
   * Logs the user out, without reporting the outcome.
   */
  void logoutUser();

  /**
   * Logs the user out.
   */
  @Deprecated
  void logoutUser(OnSuccessCallback<Void> successCallback, OnErrorCallback errorCallback);

  /**
   * Collects and sends the device information the details ask for.
   */
  void performDeviceInfoCollection(CollectionDetails details, OnSuccessCallback<Void> successCallback, OnErrorCallback errorCallback);

  /**
   * Processes the pending transaction with this id; success comes when it completes.
   */
  void processRequest(String id, OnSuccessCallback<Void> successCallback, OnErrorCallback errorCallback);

  /**
   * Reactivates an existing account on this device.
   */
  void reactivateAccount(Profile profile, OnSuccessCallback<Void> successCallback, OnErrorCallback errorCallback);

  /**
   * Registers a new account.
   */
  void registerAccount(Profile profile, OnSuccessCallback<Void> successCallback, OnErrorCallback errorCallback);

  /**
   * Registers an app-provided authenticator screen under a name.
   */
  void registerExternalAuthenticator(String name, ExternalAuthFragmentFactory factory);

  /**
   * Sends the device's push token to the service.
   */
  void setPushNotificationToken(String token);

  /**
   * Drops every callback still waiting for a result.
   */
  void unregisterCallbacks();

  /**
   * Wipes the SDK's data, without reporting the outcome.
   */
  void wipeData();

  /**
   * Wipes the SDK's data.
   */
  void wipeData(OnSuccessCallback<Void> successCallback, OnErrorCallback errorCallback);

}
