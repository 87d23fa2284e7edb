package com.lannono.sdk.activityfeed.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a single Activity Item of the subscriber
 */
public class ActivityItem implements Parcelable {

  /**
   * The annotation strings must match the JSON keys; the Java field names can change freely.
   */
  @SerializedName("transactionId")
  private String mTransactionId;

  @SerializedName("result")
  private ResultType mResult;

  /**
   * A primitive long, so a missing JSON value gives 0 rather than null.
   */
  @SerializedName("completedTimestamp")
  private long mCompletedTimestamp;

  @SerializedName("organisationId")
  private String mOrganisationId;

  @SerializedName("organisationDisplayName")
  private String mOrganisationDisplayName;

  @SerializedName("activityType")
  private String mActivityType;

  /**
   * A mapping of activity details that define the content of the activity.
   */
  @SerializedName("activityDetails")
  private HashMap<String, String> mActivityDetails;

  /**
   * Fields are read in exactly the order writeToParcel writes them. Changing one side without the
   * other misreads every later field.
   */
  private ActivityItem(Parcel in) {
    mTransactionId = in.readString();
    // The enum and the details map go through Serializable; a null is written and read back as
    // null.
    mResult = (ResultType) in.readSerializable();

    mCompletedTimestamp = in.readLong();
    mOrganisationId = in.readString();
    mOrganisationDisplayName = in.readString();
    mActivityType = in.readString();
    mActivityDetails = new HashMap<>();
    mActivityDetails = (HashMap<String, String>) in.readSerializable();
  }

  /**
   * Constructor of the activity item.
   *
   * @param transactionId unique identifier of one transaction.
   * @param result result of the transaction.
   * @param completedTimestamp completed timestamp of the transaction.
   * @param organisationId unique identifier of organisation.
   * @param organisationDisplayName name of the organisation.
   * @param activityType type of the transaction.
   * @param activityDetails the transaction details.
   */
  public ActivityItem(String transactionId, ResultType result, long completedTimestamp, String organisationId, String organisationDisplayName, String activityType, HashMap<String, String> activityDetails) {

    mTransactionId = transactionId;
    mResult = result;
    mCompletedTimestamp = completedTimestamp;
    mOrganisationId = organisationId;
    mOrganisationDisplayName = organisationDisplayName;
    mActivityType = activityType;
    mActivityDetails = activityDetails;
  }

  /**
   * Parcelable requires a public static field named CREATOR to rebuild instances.
   */
  public static final Creator<ActivityItem> CREATOR = new Creator<ActivityItem>() {
    @Override
    public ActivityItem createFromParcel(Parcel in) {
      return new ActivityItem(in);
    }

    @Override
    public ActivityItem[] newArray(int size) {
      return new ActivityItem[size];
    }
  };

  public String getTransactionId() {

    return mTransactionId;
  }

  public ResultType getResult() {

    return mResult;
  }

  /**
   * The timestamp of the completion of the transaction.
   *
   * @return completion timestamp
   */
  public long getCompletedTimestamp() {

    return mCompletedTimestamp;
  }

  /**
   * The unique identifier of the organisation
   *
   * @return unique identifier of org
   */
  public String getOrganisationId() {

    return mOrganisationId;
  }

  /**
   * The display name of the organisation involved in this transaction.
   *
   * @return the org name
   */
  public String getOrganisationDisplayName() {

    return mOrganisationDisplayName;
  }

  /**
   * Type of activity.
   *
   * @return the activity type
   */
  public String getActivityType() {

    return mActivityType;
  }

  /**
   * Details of this transaction.
   *
   * @return details about this transaction
   */
  public Map<String, String> getActivityDetails() {

    return mActivityDetails;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in the Parcel constructor.
    dest.writeString(mTransactionId);
    dest.writeSerializable(mResult);

    dest.writeLong(mCompletedTimestamp);
    dest.writeString(mOrganisationId);
    dest.writeString(mOrganisationDisplayName);
    dest.writeString(mActivityType);
    dest.writeSerializable(mActivityDetails);
  }
}
