/*
 * Gathers a presenter's dependencies: the given value holder and UI presenter, a new DataHolder
 * for each instance, and the logger taken from the DependencyProvider singleton during
 * construction.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;

public class BasePresenter {
    public final Logger logger;
    public final ValueHolder repository;
    public final DataHolder dataHolder;
    public final UiPresenter presenter;
    public static final String tag = "oBTrYpNlYO5YDJ";

    public BasePresenter(ValueHolder singleton, UiPresenter presenter) {
        this.repository = singleton;
        this.presenter = presenter;
        this.dataHolder = new DataHolder();
        this.logger = DependencyProvider.getInstance().getLogger();
    }
}
