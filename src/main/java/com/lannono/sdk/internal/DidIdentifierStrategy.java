/*
 * Composite check whose result is the inherited composite evaluation with "did-" in front. A
 * CheckFailedException from that evaluation is logged as a warning and rethrown as an
 * AssertionError.
 */
package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

public abstract class DidIdentifierStrategy extends CheckEvaluator.CompositeCheck {
    private static final String tag = "";

    @Override
    public final String evaluate() {
        try {
            return "did-" + super.evaluate();
        } catch (CheckEvaluator.CheckFailedException e) {
            DependencyProvider.getInstance().getLogger().warn(tag, "This should never happen. The last strategy shouldn't throw!", e);
            throw new AssertionError(e);
        }
    }
}
