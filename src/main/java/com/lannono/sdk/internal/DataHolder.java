package com.lannono.sdk.internal;

/**
 * Per-presenter holder that BasePresenter creates for each instance; it carries no shared state.
 */
public final class DataHolder {
}
