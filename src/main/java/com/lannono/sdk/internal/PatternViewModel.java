package com.lannono.sdk.internal;

import androidx.lifecycle.c0;
import androidx.lifecycle.v;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.authentication.domain.usecase.path.PatternAuthenticator;
import com.lannono.sdk.authentication.ui.pattern.PatternState;

public class PatternViewModel extends c0 {
        final BehaviorTracker behaviorTracker;
        final PatternAuthenticator patternAuthenticator;
    final androidx.lifecycle.v<PatternState> patternState;

    public PatternViewModel(final PatternAuthenticator ptnAtntctr, final BehaviorTracker bhvrTrckr) {
        this.patternState = new v<>();
        this.patternAuthenticator = ptnAtntctr;
        this.behaviorTracker = bhvrTrckr;
    }
}
