/*
 * Gives the app's screen and row layouts constant names pointing at their R.layout ids. The names
 * do not always match the files: settings is activity_settings while fragment_settings has its own
 * entry, and gdpr and GDPR name different layouts.
 */
package com.lannono.whitelabel;

/**
 * Layouts of the app's screens (src/main/res/layout).
 */
public final class LayoutIds {
    public static final int FRAG_PROFILE = R.layout.fragment_profile;
    public static final int activityFeedItem = R.layout.activity_feed_item;
    public static final int activityItemDetail = R.layout.activity_item_detail;
    public static final int activityItems = R.layout.fragment_activity_items;
    public static final int activity_main = R.layout.activity_main;
    public static final int fragment_passcode = R.layout.fragment_passcode;
    public static final int fragment_privacy_consent = R.layout.fragment_privacy_consent;
    public static final int fragment_settings = R.layout.fragment_settings;
    public static final int fragment_terms_consent = R.layout.fragment_terms_consent;
    /**
     * gdpr and GDPR differ only in letter case yet point at separate layouts, the plain consent
     * screen and the onboarding one, so mixing them up inflates the wrong screen.
     */
    public static final int gdpr = R.layout.fragment_gdpr_consent;
    public static final int settings = R.layout.activity_settings;
    public static final int ENTER_PROFILE_DETAILS = R.layout.fragment_enter_profile_details;
    public static final int GDPR = R.layout.fragment_onboarding_gdpr;
    public static final int INITIAL = R.layout.fragment_initial;
    public static final int activity_webview = R.layout.activity_webview;
    public static final int fragment_registration = R.layout.fragment_registration;
    public static final int legalTermsLayout = R.layout.fragment_legal_terms;
    public static final int reactivationLayout = R.layout.fragment_reactivation;
    public static final int tickBackground = R.layout.layout_tick_background;
}
