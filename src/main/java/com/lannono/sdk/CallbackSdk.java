package com.lannono.sdk;

import com.lannono.sdk.activityfeed.model.ActivityItem;
import com.lannono.sdk.common.domain.state.CallsignSdkState;

import java.util.List;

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

}
