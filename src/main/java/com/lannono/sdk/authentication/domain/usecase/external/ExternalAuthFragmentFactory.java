/*
 * Single-method factory turning a Bundle of arguments into a BehaviorTrackingFragment.
 */
package com.lannono.sdk.authentication.domain.usecase.external;

import android.os.Bundle;

import com.lannono.sdk.authentication.ui.common.view.BehaviorTrackingFragment;

public interface ExternalAuthFragmentFactory {
    BehaviorTrackingFragment create(Bundle args);
}
