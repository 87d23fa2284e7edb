package com.lannono.sdk.internal;

import androidx.fragment.app.Fragment;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

import java.lang.ref.WeakReference;

public class RequirementFragmentHolder<F extends Fragment> {

    public WeakReference<F> fragmentRef;
    private final UiPresenter presenter;

    RequirementFragmentHolder(UiPresenter presenter) {
        fragmentRef = new WeakReference<>(null);
        this.presenter = presenter;
    }

    public final void show(
            AbstractAuthenticator handler,
            F fragment) {
        presenter.setActiveRequirementHandler(handler);
        fragmentRef = new WeakReference<>(fragment);
        presenter.showFragment(fragment);
    }

    /**
     * Same as show.
     */
    public final void showFragment(AbstractAuthenticator handler, F fragment) {
        show(handler, fragment);
    }

    /**
     * Same as show: the handler becomes the active requirement handler and its screen is shown.
     */
    public final void requestRequirement(AbstractAuthenticator handler, F fragment) {
        show(handler, fragment);
    }

    /**
     * Shows the PIN screen of an outcome. A PIN screen shown while the handler's previous PIN
     * screen is still current (a new PIN being confirmed) is the confirmation step.
     */
    @SuppressWarnings("unchecked")
    public final void submitOutcome(AbstractAuthenticator handler, AuthenticationOutcome outcome) {
        if (fragmentRef.get() instanceof AuthenticationOutcome) {
            outcome.setConfirmationStep(true);
        }
        show(handler, (F) outcome);
    }
}
