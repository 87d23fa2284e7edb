package com.lannono.sdk.activityitems.paging;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class MapJsonCodec {

  private static final Gson gson = new Gson();
  /**
   * The TypeToken keeps the generic type, so Gson builds a HashMap<String, String>.
   */
  private static final Type mapType = new TypeToken<HashMap<String, String>>() {}.getType();

  /**
   * Takes in a string-string map and converts the map to a json string
   */
  @TypeConverter
  public final String encode(final HashMap<String, String> map) {
    return gson.toJson(map);
  }

  /**
   * Takes in a json string and converts the json to a string-string map
   */
  @TypeConverter
  public final HashMap<String, String> decode(final String json) {
    // Gson returns null for a null or empty json string.
    return gson.fromJson(json, mapType);
  }
}
