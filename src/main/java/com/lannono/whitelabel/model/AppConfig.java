/*
 * Holds app settings read by Gson, which fills each field from the JSON key named in its
 * annotation; the getters only read them back.
 */
package com.lannono.whitelabel.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

  @SerializedName("HOCKEY_APP_ID")
  private String hockeyAppId;
  @SerializedName("FIRST_TIME_APPLICATION_SCREEN")
  private String firstTimeScreen;
  /**
   * A missing key leaves this false and the string fields null, since Gson keeps Java defaults for
   * absent keys.
   */
  @SerializedName("SHARE_ACTIVITY")
  private boolean shareActivityEnabled;
  @SerializedName("SDN")
  private String sdn;

  public String getFirstTimeScreen() {
    return firstTimeScreen;
  }

  public String getHockeyAppId() {
    return hockeyAppId;
  }

  public boolean isShareActivityEnabled() {
    return shareActivityEnabled;
  }

  public String getSdn() {
    return sdn;
  }
}
