/*
 * AndroidX ViewModel holding the pattern authenticator, the behaviour tracker and a
 * MutableLiveData of PatternState; the LiveData has no value until code in the same package sets
 * one.
 */
package com.lannono.sdk.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.authentication.domain.usecase.path.PatternAuthenticator;
import com.lannono.sdk.authentication.ui.pattern.PatternState;

public class PatternViewModel extends ViewModel {
        final BehaviorTracker behaviorTracker;
        final PatternAuthenticator patternAuthenticator;
    final androidx.lifecycle.MutableLiveData<PatternState> patternState;

    public PatternViewModel(final PatternAuthenticator ptnAtntctr, final BehaviorTracker bhvrTrckr) {
        this.patternState = new MutableLiveData<>();
        this.patternAuthenticator = ptnAtntctr;
        this.behaviorTracker = bhvrTrckr;
    }
}
