package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * The pattern screen as the pattern authenticator shows it: a PatternAuthenticationFragment made
 * with the same options.
 */
public class PatternFragment extends PatternAuthenticationFragment {

    /**
     * Same options as PatternAuthenticationFragment.newInstance, which also sets the indicator
     * style the screens share.
     */
    @NonNull
    public static PatternFragment newInstance(final boolean hideForgotButton,
                                              final boolean bHandleBehaviorTracking,
                                              final PatternAuthenticatorViewModelFactory.IndicatorStyle indicatorStyle) {
        final PatternFragment fragment = new PatternFragment();
        fragment.setArguments(PatternAuthenticationFragment
                .newInstance(hideForgotButton, bHandleBehaviorTracking, indicatorStyle).getArguments());
        return fragment;
    }
}
