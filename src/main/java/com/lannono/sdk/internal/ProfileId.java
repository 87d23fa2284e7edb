package com.lannono.sdk.internal;

import f.b.c.y.c;

public class ProfileId {

    @c("id")
    private String mId;

    /**
     * Leaves the id null until it is set.
     */
    public ProfileId() {
    }

    public ProfileId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
