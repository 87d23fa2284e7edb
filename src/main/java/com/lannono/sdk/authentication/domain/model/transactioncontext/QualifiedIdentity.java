/*
 * Pairs an identifier with the namespace it belongs to, serialised by Gson under the keys
 * "namespace" and "id".
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * QualifiedIdentity.
 * <p>
 * Describes an organisational identity issued by the namespace owner.
 */
public class QualifiedIdentity {
    @Expose
    @SerializedName("id")
    private String mId;
    @Expose
    @SerializedName("namespace")
    private String mNamespace;

    /**
     * Namespace comes first, then id; both are Strings, so swapped arguments still compile.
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
