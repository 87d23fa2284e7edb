/*
 * Holds behavior settings for a pin event, a swipe event and any number of other events keyed by
 * type, and is mapped to JSON by Gson. Only the @Expose fields are included when Gson is built to
 * exclude fields without that annotation.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class EventConfig {

    @SerializedName("otherEvents") @Expose
    private Map<String, BehaviorData> mOtherEvents;
    @SerializedName("pinEvent") @Expose
    private BehaviorData mPinEvent;
    @SerializedName("swipeEvent") @Expose
    private BehaviorData mSwipeEvent;

    /**
     * Null until setOtherEvent is first called or the JSON contains otherEvents.
     */
    public Map<String, BehaviorData> getOtherEvents() {
        return mOtherEvents;
    }

    public BehaviorData getPinEvent() {
        return mPinEvent;
    }

    public BehaviorData getSwipeEvent() {
        return mSwipeEvent;
    }

    /**
     * Creates the map on first use; putting the same type again replaces the earlier entry.
     */
    public void setOtherEvent(String type, BehaviorData otherEvent) {
        if (this.mOtherEvents == null) {
            this.mOtherEvents = new HashMap<>();
        }
        this.mOtherEvents.put(type, otherEvent);
    }

    public void setPinEvent(BehaviorData mPinEvent) {
        this.mPinEvent = mPinEvent;
    }

    public void setSwipeEvent(BehaviorData mSwipeEvent) {
        this.mSwipeEvent = mSwipeEvent;
    }

}
