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
}
