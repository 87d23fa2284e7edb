/*
 * Hands the SDK's screens drawable ids from the generated R.drawable class; camelCase fields read
 * snake_case resources, except default_logo, which keeps that name.
 */
package com.lannono.sdk;

/**
 * Drawables of the SDK's own screens.
 */
public final class DrawableRes {

  public static final int authenticateIcon = R.drawable.authenticate_icon;

  public static final int bindIcon = R.drawable.bind_icon;

  public static final int defaultIcon = R.drawable.default_icon;

  public static final int default_logo = R.drawable.default_logo;

  public static final int paymentLogoPlaceholder = R.drawable.payment_logo_placeholder;

}
