package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Represents a PSD2 compliance requirement
 */
public class Psd2Requirement {

    @a
    @c("consent")
    private Consent mConsent;

    /**
     * The consent is stored as passed, with no null check.
     */
    public Psd2Requirement(final Consent consent) {
        mConsent = consent;
    }

    /**
     * Get the consent
     */
    public Consent getConsent() {
        return mConsent;
    }
}
