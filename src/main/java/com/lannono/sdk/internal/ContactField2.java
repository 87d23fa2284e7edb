/*
 * Holds one contact value with its primary flag, verification status and field type, mapped to
 * JSON keys for Gson. A new instance is non-primary, NOT_REQUIRED and PERSONAL until setters
 * change it. Equality and hash code use all four mutable fields, so changing a field while the
 * object sits in a hashed collection leaves it under a stale hash.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.activation.model.FieldType;
import com.lannono.sdk.activation.model.VerificationStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactField2{

   @SuppressWarnings("unused")
   @SerializedName("value")
   @Expose
   private String mValue;
   @SuppressWarnings("unused")
   @SerializedName("primary")
   @Expose
   private boolean mPrimary;
   @SuppressWarnings("unused")
   @SerializedName("verificationStatus")
   @Expose
   private VerificationStatus mVerificationStatus;
   @SuppressWarnings("unused")
   @SerializedName("type")
   @Expose
   private FieldType mType;

   public ContactField2(final String value){
      mValue = value;
      mPrimary = false;
      mVerificationStatus = VerificationStatus.NOT_REQUIRED;
      mType = FieldType.PERSONAL;
   }

   @Override public boolean equals(final Object o){
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final ContactField2 that = (ContactField2)o;

      if (mPrimary != that.mPrimary) return false;
      // Requires a non-null mValue; the enum fields are compared with == because each constant is
      // a single instance.
      if (!mValue.equals(that.mValue)) return false;
      if (mType != that.mType) return false;
      return mVerificationStatus == that.mVerificationStatus;
   }

   public FieldType getType(){
      return mType;
   }

   public String getValue(){
      return mValue;
   }

   public VerificationStatus getVerificationStatus(){
      return mVerificationStatus;
   }

   @Override public int hashCode(){
      // Calling hashCode on mValue needs it non-null, as in equals.
      int result = mValue.hashCode();
      // Combines fields with the usual multiply-by-31 scheme; a null enum adds 0, consistent with
      // equals treating two nulls as equal.
      result = 31 * result + (mType != null ? mType.hashCode() : 0);
      result = 31 * result + (mPrimary ? 1 : 0);
      result = 31 * result + (mVerificationStatus != null ? mVerificationStatus.hashCode() : 0);
      return result;
   }

   public boolean isPrimary(){
      return mPrimary;
   }

   public void setPrimary(final boolean primary){
      mPrimary = primary;
   }

   public void setType(final FieldType type){
      mType = type;
   }

   public void setValue(final String value){
      mValue = value;
   }

   public void setVerificationStatus(final VerificationStatus verificationStatus){
      mVerificationStatus = verificationStatus;
   }
}
