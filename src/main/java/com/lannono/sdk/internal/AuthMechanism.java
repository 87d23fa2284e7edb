/*
 * Gson-mapped description of one authentication mechanism: its type and mode are fixed when the
 * object is built, and its display name and factor types are read-only here.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.authentication.AuthMechanismFactorType;
import com.lannono.arocontroller.authentication.model.MechanismMode;
import com.lannono.arocontroller.authentication.model.MechanismType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The type and mode are final and set only by the constructor. The display name and factor types
 * have no setters, so they stay null unless something fills them by reflection, such as Gson
 * deserialization.
 */
@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class AuthMechanism {

    @Expose
    @SerializedName("mechanismType")
    private final MechanismType mAuthMechanismType;

    @Expose
    @SerializedName("mode")
    private final MechanismMode mMode;

    @Expose
    @SerializedName("displayName")
    private String mDisplayName;

    @Expose
    @SerializedName("factorTypes")
    private List<AuthMechanismFactorType> mFactorTypes;

    public AuthMechanism(final MechanismType aAuthMechanismType, final MechanismMode aMode) {
        mAuthMechanismType = aAuthMechanismType;
        mMode = aMode;
    }

    public MechanismType getAuthMechanismType() {
        return mAuthMechanismType;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    // Returns the list held in the field itself, not a copy, so changes a caller makes to it show
    // up in this object.
    public List<AuthMechanismFactorType> getFactorTypes() {
        return mFactorTypes;
    }

    public MechanismMode getMode() {
        return mMode;
    }

}
