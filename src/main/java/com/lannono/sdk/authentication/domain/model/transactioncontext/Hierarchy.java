package com.lannono.sdk.authentication.domain.model.transactioncontext;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Hierarchy.
 * <p>
 * Describes an entry in a hierarchical structure, as used by callsign in transaction context details.
 */
public class Hierarchy {
    @a
    @c("subType")
    private Hierarchy mSubType;
    @a
    @c("value")
    private String mValue;

    /**
     * Levels nest through subType. A null subType ends the chain, so code walking it must stop on
     * null.
     */
    public Hierarchy(final String _value, final Hierarchy _subType) {
        mValue = _value;
        mSubType = _subType;
    }

    public Hierarchy getSubType() {
        return mSubType;
    }

    public String getValue() {
        return mValue;
    }
}
