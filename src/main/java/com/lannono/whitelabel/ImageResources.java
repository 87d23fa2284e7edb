/*
 * Gives colour resources constant names; every entry here is an R.color id, ORGANISATION_LOGO and
 * placeholder included, not a drawable.
 */
package com.lannono.whitelabel;

/**
 * The app's drawables and colours.
 */
public final class ImageResources {
    public static final int ORGANISATION_LOGO = R.color.organisation_logo_background;
    public static final int avatarBackground = R.color.avatar_background;
    public static final int avatarBorder = R.color.avatar_border;
    public static final int avatarText = R.color.avatar_text;
    public static final int placeholder = R.color.avatar_placeholder;
    public static final int refreshColor = R.color.refresh_indicator;
    public static final int messageTextColor = R.color.checkmark_text;
}
