package com.lannono.sdk.authentication.domain.model.transactioncontext;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * QualifiedIdentity.
 * <p>
 * Describes an organisational identity issued by the namespace owner.
 */
public class QualifiedIdentity {
    @a
    @c("id")
    private String mId;
    @a
    @c("namespace")
    private String mNamespace;

    /**
     * Namespace comes before id. Both are Strings, so swapping them still compiles and goes
     * unnoticed.
     */
    public QualifiedIdentity(final String _namespace, final String _id) {
        mNamespace = _namespace;
        mId = _id;
    }

    public String getId() {
        return mId;
    }

    public String getNamespace() {
        return mNamespace;
    }

}
