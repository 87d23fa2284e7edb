/*
 * Contract for the SDK's UI coordinator. It maps requirement types to requirement handlers, tracks
 * the active handler and delegates fragment display to an attachable SdkFragmentPresenter. It also
 * offers start, stop, finish and loading-indicator controls.
 */
package com.lannono.sdk.authentication.ui.common.presentation;

import androidx.fragment.app.Fragment;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.internal.RequirementHandler;

public interface UiPresenter {
    RequirementHandler getRequirementHandlerForRequirementType(RequirementType requirementType);

    RequirementHandler getActiveRequirementHandler();

    void setActiveRequirementHandler(RequirementHandler value);

    void setFragmentPresenter(SdkFragmentPresenter sdkFragmentPresenter);

    void clearFragmentPresenter();

    void removeLastFragment();

    Fragment getCurrentFragment();

    void start();

    boolean isPresenting();

    void showLoadingIndicator();

    void hideLoadingIndicator();

    void stop();

    void finish();

    boolean hasFragmentPresenter();

    void showFragment(Fragment value);

}
