/*
 * Contract for a host that shows and removes fragments, reports the current one, and finishes.
 */
package com.lannono.sdk.authentication.ui.common.presentation;

import androidx.fragment.app.Fragment;

public interface SdkFragmentPresenter {

    boolean canShowFragments();

    void showFragment(Fragment fragment);

    void removeLastFragment();

    Fragment getCurrentFragment();

    void finish();
}
