/*
 * Gives the app's drawable resource ids constant names so screens take their icons from one place.
 * backNavigationIconId, navigationIcon, ic_back and upIcon all point at the same back drawable, so
 * replacing that drawable changes all four.
 */
package com.lannono.whitelabel;

/**
 * The app's default drawables and values.
 */
public final class Defaults {
    public static final int backNavigationIconId = R.drawable.ic_back;
    public static final int navigationIcon = R.drawable.ic_back;
    public static final int defaultImage = R.drawable.activity_item_default_image;
    public static final int divider = R.drawable.activity_item_divider;
    /**
     * Icons come in pairs: a plain drawable and its _selected variant for the chosen state.
     */
    public static final int ic_activity = R.drawable.ic_activity;
    public static final int ic_activity_selected = R.drawable.ic_activity_selected;
    public static final int ic_passcode = R.drawable.ic_passcode;
    public static final int ic_passcode_selected = R.drawable.ic_passcode_selected;
    public static final int ic_profile = R.drawable.ic_profile;
    public static final int ic_profile_selected = R.drawable.ic_profile_selected;
    public static final int ic_settings = R.drawable.ic_settings;
    public static final int ic_settings_selected = R.drawable.ic_settings_selected;
    /**
     * These two are plain zeros, not resource ids.
     */
    public static final int DEFAULT_AVATAR_COLOR = 0;
    public static final int DEFAULT_AVATAR_SIZE = 0;
    public static final int animatedTick = R.drawable.animated_tick;
    public static final int ic_back = R.drawable.ic_back;
    public static final int upIcon = R.drawable.ic_back;
}
