/*
 * Holds the activity items that Gson maps from a response's "activities" key; getActivities
 * returns that same list object, not a copy.
 */
package com.lannono.sdk.activityfeed.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActivityResponse {

  @SerializedName("activities")
  private final ArrayList<ActivityItem> mActivityItems;

  public ActivityResponse(ArrayList<ActivityItem> activityItems) {

    mActivityItems = activityItems;
  }

  public ArrayList<ActivityItem> getActivities() {
    return mActivityItems;
  }
}
