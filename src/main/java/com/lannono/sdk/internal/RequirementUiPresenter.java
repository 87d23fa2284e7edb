package com.lannono.sdk.internal;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.util.DependencyProvider;

/**
 * Static access to the SDK's UI presenter, for screens that are not handed one.
 */
public final class RequirementUiPresenter {

    private RequirementUiPresenter() {
    }

    /**
     * Makes sure the SDK's dependencies exist before the presenter is read.
     */
    public static void ensureInitialized() {
        DependencyProvider.getInstance();
    }

    /**
     * The presenter that holds the active requirement handler.
     */
    public static UiPresenter getInstance() {
        return DependencyProvider.getInstance().getDefaultUiPresenter();
    }
}
