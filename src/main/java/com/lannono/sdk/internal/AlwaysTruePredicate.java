/*
 * A ReadyCheck that has no state and reports ready on every call.
 */
package com.lannono.sdk.internal;

final class AlwaysTruePredicate implements ReadyCheck {
    @Override
    public final boolean isReady() {
        return true;
    }
}
